/*
 * Holds one group member as plain fields with getter and setter pairs, including a boolean admin
 * flag.
 */
package cn.torvalor.bean;

/** A member of a group; admin marks the group's admins. */
public class GroupMember {
    private String uid;
    private String nickName;
    private String avatar;
    private int gender;
    /**
     * age is a string here, unlike the int age of FansRankBean.Fans, so the two types cannot share
     * age handling without conversion.
     */
    private String age;
    private String location;
    /**
     * admin is false unless set, so a member read without it counts as a non-admin through
     * isAdmin.
     */
    private boolean admin;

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

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }
}
