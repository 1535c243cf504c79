/*
 * Tracks one selectable gift entry in a gift picker. It holds the gift's info, id and type, a
 * total amount and an end time, the package items behind it, and how many times to send it.
 * Clearing the selection through setSelect resets that send count to 1.
 */
package cn.torvalor.bean;

import cl.base.GiftInfo2;

import java.util.List;

public class GiftSelectItem {

    private int type;



    /**
     * 礼物id
     */
    private int giftId;

    private int totalAmount;
    /**
     * 发送礼物的次数
     */
    private int sendTotalAmount = 1;

    /**
     * The setter stores the caller's list as is, and the getter returns that same reference.
     */
    private List<PackageItem> curGiftList;
    /**
     * 礼物有效期
     */
    private long curEndTime;
    /**
     * 选中条目的礼物信息
     */
    private GiftInfo2 gift;
    /**
     * 选中的当前条目
     */
    private boolean isSelect;
    public int getSendTotalAmount() {
        return sendTotalAmount;
    }

    public void setSendTotalAmount(int sendTotalAmount) {
        this.sendTotalAmount = sendTotalAmount;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
        // Selecting keeps the current count and only deselecting resets it; for example, a count
        // of 5 followed by setSelect(false) leaves 1.
        if(!isSelect){
            sendTotalAmount= 1;
        }
    }
    public long getCurEndTime() {
        return curEndTime;
    }

    public void setCurEndTime(long curEndTime) {
        this.curEndTime = curEndTime;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public GiftInfo2 getGift() {
        return gift;
    }

    public void setGift(GiftInfo2 gift) {
        this.gift = gift;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
    public List<PackageItem> getCurGiftList() {
        return curGiftList;
    }

    public void setCurGiftList(List<PackageItem> curGiftList) {
        this.curGiftList = curGiftList;
    }
}
