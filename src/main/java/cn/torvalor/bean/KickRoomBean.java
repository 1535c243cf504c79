package cn.torvalor.bean;

/** A user was kicked out of the room. */
public class KickRoomBean {
    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
