/*
 * Records which user left and the reason text. Both are stored as given with no checking, and
 * either one stays null until it is set.
 */
package cn.torvalor.bean;

/** A user left the room, and why. */
public class LeaveBean {
    private String uid;
    private String reason;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
