/*
 * Wraps the base response with what a caller needs on entering a group chat: the name, the owner,
 * the admin ids, a ban time and recent records, each behind a plain getter and setter.
 */
package cn.torvalor.bean;

import java.util.ArrayList;

/** The answer of entering a group chat: the group, its owner and admins, the talk ban and the last messages. */
public class GroupChatInfo extends BaseResponse {
    private String name;
    private OwnerInfo ownerInfo;
    /**
     * admin is a list of ids as strings, so a caller can test whether a given uid is in it; the
     * list is null when never set.
     */
    private ArrayList<String> admin;
    /**
     * forbidTime is a long and reads 0 when unset.
     */
    private long forbidTime;
    private ArrayList<ChatMessage3> records;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public OwnerInfo getOwnerInfo() {
        return ownerInfo;
    }

    public void setOwnerInfo(OwnerInfo ownerInfo) {
        this.ownerInfo = ownerInfo;
    }

    public ArrayList<String> getAdmin() {
        return admin;
    }

    public void setAdmin(ArrayList<String> admin) {
        this.admin = admin;
    }

    public long getForbidTime() {
        return forbidTime;
    }

    public void setForbidTime(long forbidTime) {
        this.forbidTime = forbidTime;
    }

    public ArrayList<ChatMessage3> getRecords() {
        return records;
    }

    public void setRecords(ArrayList<ChatMessage3> records) {
        this.records = records;
    }
}
