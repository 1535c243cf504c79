/*
 * Describes one reward by id, amount, gift id, a double-storage flag and a description, all
 * through plain getters and setters with no validation.
 */
package cn.torvalor.bean;

public class RewardConfig {

    private int rewardId;
    /**
     * An int with no range check, so zero or negative amounts pass through unchanged.
     */
    private int rewardAmount;
    private int giftId;
    private boolean slotDouble;//是否储存双倍
    private String desc;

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

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public boolean isSlotDouble() {
        return slotDouble;
    }

    public void setSlotDouble(boolean slotDouble) {
        this.slotDouble = slotDouble;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
