/*
 * Plain mutable bean of one won reward with its name, amount and time, stored and returned without
 * checks.
 */
package cn.torvalor.bean;

/** A reward the user won (rewardId: the kind of reward; giftId: the gift, for gift rewards). */
public class RewardRecordBean {
    private int rewardId;
    private int giftId;
    private String name;
    /**
     * rewardAmount is an int here, and time is a long that is 0 until set; giftId is stored
     * whatever rewardId holds.
     */
    private int rewardAmount;
    private long time;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public void setRewardAmount(int rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
