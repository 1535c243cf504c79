/*
 * Holds one seat departure as a room id, a user id and a seat index.
 */
package cn.torvalor.bean;

/** A user left (or was taken off) a seat. */
public class SpeakerOffBean {
    private String rid;
    private String uid;
    /**
     * Defaults to 0, so an unset index cannot be told apart from seat 0.
     */
    private int index;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
