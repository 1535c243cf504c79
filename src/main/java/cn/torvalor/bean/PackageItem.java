/*
 * Stores one bag entry as plain int and long fields with getters and setters and no logic.
 */
package cn.torvalor.bean;

/** One entry of the user's bag: a gift or a skill prop, how many, and until when. */
public class PackageItem {
    private int type;
    /**
     * giftId and skillId are both present on every item. The class does not clear one when the
     * other is set, and nothing here ties type to which one is filled.
     */
    private int giftId;
    private int skillId;
    private int amount;
    /**
     * endTime is a long stored as given, with no unit fixed or checked here.
     */
    private long endTime;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public int getSkillId() {
        return skillId;
    }

    public void setSkillId(int skillId) {
        this.skillId = skillId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
