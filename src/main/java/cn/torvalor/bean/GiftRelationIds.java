/*
 * Groups three int ids for gift, time and relation. Each id defaults to 0 until set, and no check
 * ties the three ids together.
 */
package cn.torvalor.bean;

public class GiftRelationIds {

    private int giftId;
    private int timeId;
    private int relationId;

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public int getTimeId() {
        return timeId;
    }

    public void setTimeId(int timeId) {
        this.timeId = timeId;
    }

    public int getRelationId() {
        return relationId;
    }

    public void setRelationId(int relationId) {
        this.relationId = relationId;
    }
}
