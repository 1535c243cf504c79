package cn.torvalor.bean;

public class BindMessage {
    private String loverConfigId;
    private String uid;
    private String avatar;
    private int gender;
    private String nickName;
    private int time;

    public String getLoverConfigId() {
        return loverConfigId;
    }

    public void setLoverConfigId(String loverConfigId) {
        this.loverConfigId = loverConfigId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
