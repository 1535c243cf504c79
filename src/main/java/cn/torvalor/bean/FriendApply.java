/*
 * Holds one friend application as plain fields with getter and setter pairs: the applicant's id,
 * name, avatar, age and location, and the id of the gift sent with it.
 */
package cn.torvalor.bean;

/** A friend application: who applies, with which gift. */
public class FriendApply {
    private String applyId;
    private String nickName;
    private String avatar;
    private String age;
    private String location;
    /**
     * giftId is an int while every other field is a string, so it reads 0 when never set.
     */
    private int giftId;

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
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

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }
}
