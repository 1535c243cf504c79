/*
 * Keeps one row of the message list or chat page as a mutable holder whose used fields depend on
 * msgType, so a looker row and a message share one class. Each accessor reads or writes a single
 * field with no check, and fields that don't apply to a row stay null, 0 or false. Several names
 * and avatars appear twice, once for the row's user and once for the other side, and nothing here
 * keeps the two sets consistent.
 */
package cn.torvalor.bean;

import java.util.List;

/**
 * A private message (or a "who looked at me" row) as the message list and the chat page keep it:
 * the user, the other side, the sender, the kind (msgType 1001 looker, 1002 message) and the
 * fields of gift, lover, charge and card messages; ext1..ext9 hold the extra texts.
 */
public class ChatMessage {
    /**
     * uid, otherId and sendId are separate fields; nothing here derives sendId from the other two,
     * so code telling who sent a message compares them itself.
     */
    private String uid;
    private String otherId;
    private String sendId;
    /**
     * Null unless set; no accessor ties it to msgType.
     */
    private String lookerId;
    private String gid;
    private String rid;
    /**
     * msgType and messageType are two distinct ints with no link here: setting one leaves the
     * other as it was, and both start at 0.
     */
    private int msgType;
    private int messageType;
    /**
     * type and typeStatus are Strings, compared as text by readers; both null when absent.
     */
    private String type;
    private String typeStatus;
    private String nickName;
    private String avatar;
    private int gender;
    /**
     * age is an int here, while BlackListUser keeps age as a String; 0 when never set.
     */
    private int age;
    private String location;
    private String headId;
    private String headType;
    /**
     * vipType and vipEndTime are both Strings, so an end time must be parsed before any
     * comparison.
     */
    private String vipType;
    private String vipEndTime;
    private String otherNickName;
    private String otherAvatar;
    private String content;
    /**
     * time is a long, 0 until set; the class gives it no unit.
     */
    private long time;
    /**
     * timeShow's getter is named getTimeShow, not isTimeShow; code or tools that look up the
     * getter by name must use that form.
     */
    private boolean timeShow;
    /**
     * giftId is an int and 0 when unset, while the gift's amounts below are Strings.
     */
    private int giftId;
    private String giftName;
    /**
     * giftAmount, costAmount, chargeAmount and chargePoint are Strings, so arithmetic on them
     * needs parsing first and fails on null or non-numeric text.
     */
    private String giftAmount;
    private String costAmount;
    private String chargeType;
    private String chargeAmount;
    private String chargePoint;
    /**
     * h5Url and toastUrl are kept as given strings; nothing here checks them.
     */
    private String h5Url;
    private String roomCardId;
    private String loverName;
    /**
     * loverStatus and loverConfigId are ints defaulting to 0, so a row that never sets them reads
     * 0 for both.
     */
    private int loverStatus;
    private int loverConfigId;
    /**
     * Public field with no getter or setter, unlike the rest; readers use it directly and it
     * starts false.
     */
    public boolean isRedPacket;
    private String title;
    private String titleColor;
    private String rewardColor;
    /**
     * getRewardText returns the stored list itself, so a caller's changes show in this message.
     */
    private List<String> rewardText;
    private String toastUrl;
    /**
     * checkFinish is an int, 0 until set.
     */
    private int checkFinish;
    /**
     * Untyped slot for any object; readers must cast it to what they expect, and a wrong cast
     * throws ClassCastException.
     */
    private Object dataObj;
    /**
     * itemType is an int kept beside dataObj, 0 by default.
     */
    private int itemType;
    /**
     * Fields exist for ext1, ext7, ext8 and ext9, each a String that stays null until set.
     */
    private String ext1;
    private String ext7;
    private String ext8;
    private String ext9;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOtherId() {
        return otherId;
    }

    public void setOtherId(String otherId) {
        this.otherId = otherId;
    }

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public String getLookerId() {
        return lookerId;
    }

    public void setLookerId(String lookerId) {
        this.lookerId = lookerId;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeStatus() {
        return typeStatus;
    }

    public void setTypeStatus(String typeStatus) {
        this.typeStatus = typeStatus;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getHeadId() {
        return headId;
    }

    public void setHeadId(String headId) {
        this.headId = headId;
    }

    public String getHeadType() {
        return headType;
    }

    public void setHeadType(String headType) {
        this.headType = headType;
    }

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public String getVipEndTime() {
        return vipEndTime;
    }

    public void setVipEndTime(String vipEndTime) {
        this.vipEndTime = vipEndTime;
    }

    public String getOtherNickName() {
        return otherNickName;
    }

    public void setOtherNickName(String otherNickName) {
        this.otherNickName = otherNickName;
    }

    public String getOtherAvatar() {
        return otherAvatar;
    }

    public void setOtherAvatar(String otherAvatar) {
        this.otherAvatar = otherAvatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftAmount() {
        return giftAmount;
    }

    public void setGiftAmount(String giftAmount) {
        this.giftAmount = giftAmount;
    }

    public String getCostAmount() {
        return costAmount;
    }

    public void setCostAmount(String costAmount) {
        this.costAmount = costAmount;
    }

    public String getChargeType() {
        return chargeType;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public String getChargeAmount() {
        return chargeAmount;
    }

    public void setChargeAmount(String chargeAmount) {
        this.chargeAmount = chargeAmount;
    }

    public String getChargePoint() {
        return chargePoint;
    }

    public void setChargePoint(String chargePoint) {
        this.chargePoint = chargePoint;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public String getRoomCardId() {
        return roomCardId;
    }

    public void setRoomCardId(String roomCardId) {
        this.roomCardId = roomCardId;
    }

    public String getLoverName() {
        return loverName;
    }

    public void setLoverName(String loverName) {
        this.loverName = loverName;
    }

    public int getLoverStatus() {
        return loverStatus;
    }

    public void setLoverStatus(int loverStatus) {
        this.loverStatus = loverStatus;
    }

    public int getLoverConfigId() {
        return loverConfigId;
    }

    public void setLoverConfigId(int loverConfigId) {
        this.loverConfigId = loverConfigId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getRewardColor() {
        return rewardColor;
    }

    public void setRewardColor(String rewardColor) {
        this.rewardColor = rewardColor;
    }

    public List<String> getRewardText() {
        return rewardText;
    }

    public void setRewardText(List<String> rewardText) {
        this.rewardText = rewardText;
    }

    public String getToastUrl() {
        return toastUrl;
    }

    public void setToastUrl(String toastUrl) {
        this.toastUrl = toastUrl;
    }

    public int getCheckFinish() {
        return checkFinish;
    }

    public void setCheckFinish(int checkFinish) {
        this.checkFinish = checkFinish;
    }

    public Object getDataObj() {
        return dataObj;
    }

    public void setDataObj(Object dataObj) {
        this.dataObj = dataObj;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt7() {
        return ext7;
    }

    public void setExt7(String ext7) {
        this.ext7 = ext7;
    }

    public String getExt8() {
        return ext8;
    }

    public void setExt8(String ext8) {
        this.ext8 = ext8;
    }

    public String getExt9() {
        return ext9;
    }

    public void setExt9(String ext9) {
        this.ext9 = ext9;
    }

    public boolean getTimeShow() {
        return timeShow;
    }

    public void setTimeShow(boolean timeShow) {
        this.timeShow = timeShow;
    }
}
