/*
 * Holds the hearts total for one seat's user and the user who sent the most, as plain fields with
 * getter and setter pairs.
 */
package cn.torvalor.bean;

/** The hearts (gift amount) a seat of the angel room received, and the top sender. */
public class GiftAmountBean {
    private String uid;
    /**
     * topUid is a second id beside uid, and nothing here links the two.
     */
    private String topUid;
    private String nickName;
    private String avatar;
    private int gender;
    /**
     * totalAmount is an int that starts at 0 until set, so an absent total reads as zero.
     */
    private int totalAmount;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTopUid() {
        return topUid;
    }

    public void setTopUid(String topUid) {
        this.topUid = topUid;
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

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }
}
