/*
 * Plain mutable bean of who drew a reward and what it was, stored and returned without checks.
 */
package cn.torvalor.bean;

/** A reward someone drew (shown in the gift marquee): rewardId 1 roses, 2 cash, 3 a gift. */
public class RewardInfo {
    private String nickName;
    private String avatar;
    private int rewardId;
    /**
     * giftId is an int that stays 0 when unset, and nothing here ties it to rewardId, so a reader
     * must check rewardId before using it.
     */
    private int giftId;
    /**
     * rewardAmount is a String, unlike the int field of the same name in RewardRecordBean, so it
     * needs parsing before arithmetic.
     */
    private String rewardAmount;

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

    public int getRewardId() {
        return rewardId;
    }

    public void setRewardId(int rewardId) {
        this.rewardId = rewardId;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public String getRewardAmount() {
        return rewardAmount;
    }

    public void setRewardAmount(String rewardAmount) {
        this.rewardAmount = rewardAmount;
    }
}
