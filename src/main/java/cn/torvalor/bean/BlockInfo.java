/*
 * Pairs a user id with an int type; the type's values are not checked here, and it is 0 by
 * default.
 */
package cn.torvalor.bean;

/** A user blocked (or blocking), and how. */
public class BlockInfo {
    private String uid;
    private int type;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
