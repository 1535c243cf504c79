/*
 * Plain mutable bean holding the sender's display data and three timing values for one red packet,
 * stored and returned as set.
 */
package cn.torvalor.bean;

/** A red packet waiting in the room, as the room's enter answer lists them per packet. */
public class RedPacketUser {
    private String uid;
    private String nickName;
    private String avatar;
    private int gender;
    /**
     * time is a long while snatchTime and surplusTime are ints. The class fixes no unit for any of
     * them and derives none from another, so surplusTime is not recomputed when time changes.
     */
    private long time;
    private int snatchTime;
    private int surplusTime;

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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getSnatchTime() {
        return snatchTime;
    }

    public void setSnatchTime(int snatchTime) {
        this.snatchTime = snatchTime;
    }

    public int getSurplusTime() {
        return surplusTime;
    }

    public void setSurplusTime(int surplusTime) {
        this.surplusTime = surplusTime;
    }
}
