/*
 * Holds one reward row tied to a gift: a gift id, a reward id, a reward amount and a description
 * text. All are plain get/set pairs with no checks, so zero or negative amounts pass through
 * unchanged.
 */
package cn.torvalor.bean;

public class GiftRewardBean {

    private int giftId;
    private int rewardId;
    private int rewardAmount;
    private String desc;

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public int getRewardId() {
        return rewardId;
    }

    public void setRewardId(int rewardId) {
        this.rewardId = rewardId;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public void setRewardAmount(int rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
