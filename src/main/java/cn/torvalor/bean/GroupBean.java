/*
 * Holds one group of a group list as plain fields with getter and setter pairs, each storing and
 * returning its value unchanged.
 */
package cn.torvalor.bean;

/** A group of the group lists. */
public class GroupBean {
    private String gid;
    private String name;
    private String avatar;
    private String introduction;
    private String location;
    /**
     * count is a string, so sorting or summing member counts needs parsing first.
     */
    private String count;
    /**
     * msgType is the only int field and reads 0 when never set; its meaning is defined by the code
     * that sets and reads it.
     */
    private int msgType;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}
