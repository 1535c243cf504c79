/*
 * Carries one chest result: an error code, the user's uid, nick name and avatar, a status, the
 * chest id, reward text and a reward flag, a rank list, a damage value and a count time. Two
 * fields, totalDrop and rewards, keep raw Gson JsonObject trees rather than typed beans, so
 * callers read their members by key. Every accessor only reads or writes its own field; nothing is
 * computed or validated.
 */
package cn.torvalor.bean;

import com.google.gson.JsonObject;

import java.util.ArrayList;

public class ChestResult {
    /**
     * The int fields and the boolean stay 0 or false when never set, so an unset error cannot be
     * told apart from an explicit 0.
     */
    private int error;
    private JsonObject totalDrop;
    private String uid;
    private String nickName;
    private String avatar;
    private int status;
    private int chestId;
    private String rewardContent;
    private ArrayList<RankItem> ranks;
    private JsonObject rewards;
    /**
     * Held as a String, not a number; callers must parse it themselves.
     */
    private String damage;
    private boolean reward;
    private int countTime;


    public boolean isReward() {
        return reward;
    }

    public void setReward(boolean reward) {
        this.reward = reward;
    }

    public int getChestId() {
        return chestId;
    }

    public void setChestId(int chestId) {
        this.chestId = chestId;
    }

    public String getRewardContent() {
        return rewardContent;
    }

    public void setRewardContent(String rewardContent) {
        this.rewardContent = rewardContent;
    }

    public void setTotalDrop(JsonObject totalDrop) {
        this.totalDrop = totalDrop;
    }

    public JsonObject getTotalDrop() {
        return totalDrop;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ArrayList<RankItem> getRanks() {
        return ranks;
    }

    /**
     * Requires the concrete ArrayList type and stores the reference as given.
     */
    public void setRanks(ArrayList<RankItem> ranks) {
        this.ranks = ranks;
    }

    public JsonObject getRewards() {
        return rewards;
    }

    public void setRewards(JsonObject rewards) {
        this.rewards = rewards;
    }

    public String getDamage() {
        return damage;
    }

    public void setDamage(String damage) {
        this.damage = damage;
    }

    public int getCountTime() {
        return countTime;
    }

    public void setCountTime(int countTime) {
        this.countTime = countTime;
    }
}
