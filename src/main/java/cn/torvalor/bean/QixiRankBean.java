package cn.torvalor.bean;

import java.util.ArrayList;

public class QixiRankBean {
    private int income;
    private ArrayList<InviteBean2> records;
    private String notice;
    private String endTime;
    private String inviteCount;
    private int rewardStatus;
    private String startTime;

    public int getIncome() {
        return income;
    }

    public void setIncome(int income) {
        this.income = income;
    }

    public ArrayList<InviteBean2> getRecords() {
        return records;
    }

    public void setRecords(ArrayList<InviteBean2> records) {
        this.records = records;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getInviteCount() {
        return inviteCount;
    }

    public void setInviteCount(String inviteCount) {
        this.inviteCount = inviteCount;
    }

    public int getRewardStatus() {
        return rewardStatus;
    }

    public void setRewardStatus(int rewardStatus) {
        this.rewardStatus = rewardStatus;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
