/*
 * Holds one black-listed user's id, name, avatar, gender and age; each accessor reads or writes
 * one field and nothing is checked.
 */
package cn.torvalor.bean;

/** A user of the black list. */
public class BlackListUser {
    private String uid;
    private String nickName;
    private String avatar;
    private int gender;
    /**
     * age is a String, not a number, so callers parse it before any comparison; null when absent.
     */
    private String age;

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

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }
}
