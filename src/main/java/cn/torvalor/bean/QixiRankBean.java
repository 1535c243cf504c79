/*
 * Stores the event figures, notice texts, period bounds, reward status and invite records in plain
 * fields, with no logic.
 */
package cn.torvalor.bean;

import java.util.ArrayList;
import java.util.List;

/** The invite rank of the Qixi event: the user's invites and income, the notices, the period and the reward state. */
public class QixiRankBean {
    private int income;
    private int inviteCount;
    /**
     * notice is returned as the same list and is null until set.
     */
    private List<String> notice;
    /**
     * startTime and endTime are longs stored as given. Nothing here checks that the start comes
     * before the end.
     */
    private long startTime;
    private long endTime;
    /**
     * rewardStatus is an int that reads 0 when unset.
     */
    private int rewardStatus;
    /**
     * records is handed back as the same ArrayList, so a caller's changes to it show up here.
     */
    private ArrayList<InviteBean2> records;

    public int getIncome() {
        return income;
    }

    public void setIncome(int income) {
        this.income = income;
    }

    public int getInviteCount() {
        return inviteCount;
    }

    public void setInviteCount(int inviteCount) {
        this.inviteCount = inviteCount;
    }

    public List<String> getNotice() {
        return notice;
    }

    public void setNotice(List<String> notice) {
        this.notice = notice;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getRewardStatus() {
        return rewardStatus;
    }

    public void setRewardStatus(int rewardStatus) {
        this.rewardStatus = rewardStatus;
    }

    public ArrayList<InviteBean2> getRecords() {
        return records;
    }

    public void setRecords(ArrayList<InviteBean2> records) {
        this.records = records;
    }
}
