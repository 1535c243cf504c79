package cn.torvalor.bean;

import java.util.ArrayList;

public class GroupChatInfo extends BaseResponse {
    private OwnerInfo ownerInfo;
    private String admin;
    private String name;
    private int forbidTime;
    private ArrayList<ChatMessage3> records;

    public OwnerInfo getOwnerInfo() {
        return ownerInfo;
    }

    public void setOwnerInfo(OwnerInfo ownerInfo) {
        this.ownerInfo = ownerInfo;
    }

    public String getAdmin() {
        return admin;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getForbidTime() {
        return forbidTime;
    }

    public void setForbidTime(int forbidTime) {
        this.forbidTime = forbidTime;
    }

    public ArrayList<ChatMessage3> getRecords() {
        return records;
    }

    public void setRecords(ArrayList<ChatMessage3> records) {
        this.records = records;
    }
}
