/*
 * Models one lover record between a sender and a receiver, with each side's uid, avatar, name and
 * gender. It also stores the record id, three times, a gift id, a send type and a status drawn
 * from the STATUS constants. The display name falls back to a fixed default label when none is
 * set.
 */
package cn.torvalor.bean;

import cl.app.utils.StringUtils;

/**
 * 情侣
 */
public class LoverRecord {

    /**
     * Status codes 1 to 6 for loverStatus; the setter accepts any int, so values outside this set
     * pass through unchecked.
     */
    public final static int STATUS_APPLY = 1;// 申请
    public final static int STATUS_SUCCESS = 2;// 同意
    public final static int STATUS_REFUSE = 3;// 拒绝
    public final static int STATUS_DEL = 4;// 到期解除
    public final static int STATUS_REMOVE = 5;// 申请解除
    public final static int STATUS_UPGRADE = 6;// 升级
    private String recordId;
    /**
     * createTime is a long while agreeTime and endTime are Strings, so the three times cannot be
     * compared without parsing.
     */
    private long createTime;
    private String agreeTime;
    private String endTime;
    private String loverName;

    /**
     * Fields prefixed send describe the sending user and those prefixed rec the receiving one,
     * with the same four properties on each side.
     */
    private int sendUid;
    private String sendAvatar;
    private String sendName;
    private int sendGender;

    private int recUid;
    private String recAvatar;
    private String recName;
    private int recGender;
    /**
     * Compare this value against the STATUS constants; for example, an accepted application holds
     * STATUS_SUCCESS, value 2.
     */
    private int loverStatus;
    private int giftId;
    private int sendType;

    public String getLoverName() {
        // Returns the stored name when StringUtils.isNotEmpty accepts it, and otherwise a fixed
        // default label.
        return StringUtils.isNotEmpty(loverName) ? loverName : "情侣";
    }

    public void setLoverName(String loverName) {
        // The setter stores the value as given, so the fallback applies only when the name is
        // read.
        this.loverName = loverName;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public int getSendUid() {
        return sendUid;
    }

    public void setSendUid(int sendUid) {
        this.sendUid = sendUid;
    }

    public String getSendAvatar() {
        return sendAvatar;
    }

    public void setSendAvatar(String sendAvatar) {
        this.sendAvatar = sendAvatar;
    }

    public String getSendName() {
        return sendName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public int getSendGender() {
        return sendGender;
    }

    public void setSendGender(int sendGender) {
        this.sendGender = sendGender;
    }

    public int getRecUid() {
        return recUid;
    }

    public void setRecUid(int recUid) {
        this.recUid = recUid;
    }

    public String getRecAvatar() {
        return recAvatar;
    }

    public void setRecAvatar(String recAvatar) {
        this.recAvatar = recAvatar;
    }

    public String getRecName() {
        return recName;
    }

    public void setRecName(String recName) {
        this.recName = recName;
    }

    public int getRecGender() {
        return recGender;
    }

    public void setRecGender(int recGender) {
        this.recGender = recGender;
    }

    public int getLoverStatus() {
        return loverStatus;
    }

    public void setLoverStatus(int loverStatus) {
        this.loverStatus = loverStatus;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getAgreeTime() {
        return agreeTime;
    }

    public void setAgreeTime(String agreeTime) {
        this.agreeTime = agreeTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
