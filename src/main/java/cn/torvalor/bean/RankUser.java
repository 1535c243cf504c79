/*
 * Plain mutable bean for one gift-rank entry, carrying the user's display data, a gift count and
 * the sender, receiver and previous top sponsor names. Every field is a String, int or boolean, so
 * default Java serialization of an instance needs nothing beyond the Serializable marker.
 */
package cn.torvalor.bean;

import java.io.Serializable;

/** A sender of a room's gift rank (the angel rank shown on the top bar), and the gift that made it. */
public class RankUser implements Serializable {
    private String uid;
    private String nickName;
    private String avatar;
    private int gender;
    /**
     * count is an int with no lower-bound check, so 0 and negative values are stored as given.
     */
    private int count;
    /**
     * The field is named isWhole but its accessors are isWhole() and setWhole(), so JavaBeans
     * introspection sees a property called whole, not isWhole.
     */
    private boolean isWhole;
    private int giftId;
    private String giftName;
    private String senderName;
    private String receiverName;
    /**
     * oldTopSponsorName is independent of nickName, senderName and receiverName; setting one never
     * updates another.
     */
    private String oldTopSponsorName;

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

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isWhole() {
        return isWhole;
    }

    public void setWhole(boolean isWhole) {
        this.isWhole = isWhole;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getOldTopSponsorName() {
        return oldTopSponsorName;
    }

    public void setOldTopSponsorName(String oldTopSponsorName) {
        this.oldTopSponsorName = oldTopSponsorName;
    }
}
