/*
 * Carries one bind notice: the other user's id, name, avatar and gender, a lover config id and a
 * time; each accessor reads or writes a single field.
 */
package cn.torvalor.bean;

/** A lover bind notice: who bound with the user, the lover config and when. */
public class BindMessage {
    private String uid;
    private String nickName;
    private String avatar;
    private int gender;
    /**
     * Same name and int type as loverConfigId in BaseResponse and ChatMessage; 0 when absent.
     */
    private int loverConfigId;
    /**
     * time is a long, so values past 2,147,483,647 fit; 0 when never set.
     */
    private long time;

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

    public int getLoverConfigId() {
        return loverConfigId;
    }

    public void setLoverConfigId(int loverConfigId) {
        this.loverConfigId = loverConfigId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
