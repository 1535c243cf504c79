/*
 * Holds one applicant as profile fields plus a speaker flag, with plain getters and setters and no
 * checks. Age, location and diamond are strings while gender is an int, so a missing age or
 * diamond reads as null but a missing gender reads as zero.
 */
package cn.torvalor.bean;

/** A user applying for a seat (or cancelling the application). */
public class ApplyUser {
    /**
     * Nothing here checks that uid is present or unique.
     */
    private String uid;
    private String nickName;
    private String avatar;
    private int gender;
    private String age;
    private String location;
    private String diamond;
    /**
     * False unless set.
     */
    private boolean speakerApply;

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

    public String getDiamond() {
        return diamond;
    }

    public void setDiamond(String diamond) {
        this.diamond = diamond;
    }

    public boolean isSpeakerApply() {
        return speakerApply;
    }

    public void setSpeakerApply(boolean speakerApply) {
        this.speakerApply = speakerApply;
    }
}
