package cn.torvalor.bean;

/** A user was forbidden to talk in the room for time hours. */
public class ForbidMessage {
    private String uid;
    private int time;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
