/*
 * Holds one broadcast entry as a plain mutable bean: each getter and setter stores or returns the
 * value as is, with no checks, conversions or derived values. Several people each get the same
 * name, avatar and gender trio: the sender, the receiver, the angel and the top user. After them
 * come the item's payload, the target room and display flags. Unset fields keep Java defaults:
 * strings and the list are null, numbers are 0 and flags are false, so readers must treat those as
 * absent.
 */
package cn.torvalor.bean;

import java.util.List;

/**
 * One item of the world broadcast queue (gift broadcasts, angel rank, red packets, rewards): who
 * sent it, the receiver, the room it leads to, and the flags of how it is shown.
 */
public class QrItem {
    /**
     * The two onWorld fields are free strings, and nothing in this class restricts their values.
     */
    private String onWorldType;
    private String onWorldFly;
    private int type;
    /**
     * The sender group is uid, nickName, avatar and gender; sendAvatar below is a separate field,
     * so it can differ from avatar and neither is filled from the other.
     */
    private String uid;
    private String nickName;
    private String avatar;
    private int gender;
    private String sendAvatar;
    private String receiverName;
    private String receiverAvatar;
    private int receiverGender;
    private String angelNickName;
    private String angelAvatar;
    private int angelGender;
    private int angelLevel;
    private String topNickName;
    private String topAvatar;
    private int topGender;
    private String content;
    private String img;
    private String name;
    /**
     * diamond and amount are ints while money is a String, so money needs parsing before any
     * arithmetic, and a text such as "1.50" keeps its formatting.
     */
    private int diamond;
    private int amount;
    private String money;
    private int rewardId;
    private String rewardName;
    /**
     * rid is the room id as a String and roomType is an int; RoomTypeMsg carries its roomType as a
     * String, so the two need conversion before they can be compared.
     */
    private String rid;
    private int roomType;
    /**
     * isFirst is an int, not a boolean, so a test must compare it against a number; its getter
     * getIsFirst uses the plain get form rather than the boolean is form.
     */
    private int isFirst;
    /**
     * priorityUids is kept and handed out as the same list object, so a caller that changes the
     * list returned by getPriorityUids changes this item too; it is null until set.
     */
    private List<String> priorityUids;
    /**
     * The boolean getters isMySelfRoom and isJumpAll use the is prefix, so JavaBeans introspection
     * names these properties mySelfRoom and jumpAll, matching the fields.
     */
    private boolean mySelfRoom;
    private boolean jumpAll;

    public String getOnWorldType() {
        return onWorldType;
    }

    public void setOnWorldType(String onWorldType) {
        this.onWorldType = onWorldType;
    }

    public String getOnWorldFly() {
        return onWorldFly;
    }

    public void setOnWorldFly(String onWorldFly) {
        this.onWorldFly = onWorldFly;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getSendAvatar() {
        return sendAvatar;
    }

    public void setSendAvatar(String sendAvatar) {
        this.sendAvatar = sendAvatar;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverAvatar() {
        return receiverAvatar;
    }

    public void setReceiverAvatar(String receiverAvatar) {
        this.receiverAvatar = receiverAvatar;
    }

    public int getReceiverGender() {
        return receiverGender;
    }

    public void setReceiverGender(int receiverGender) {
        this.receiverGender = receiverGender;
    }

    public String getAngelNickName() {
        return angelNickName;
    }

    public void setAngelNickName(String angelNickName) {
        this.angelNickName = angelNickName;
    }

    public String getAngelAvatar() {
        return angelAvatar;
    }

    public void setAngelAvatar(String angelAvatar) {
        this.angelAvatar = angelAvatar;
    }

    public int getAngelGender() {
        return angelGender;
    }

    public void setAngelGender(int angelGender) {
        this.angelGender = angelGender;
    }

    public int getAngelLevel() {
        return angelLevel;
    }

    public void setAngelLevel(int angelLevel) {
        this.angelLevel = angelLevel;
    }

    public String getTopNickName() {
        return topNickName;
    }

    public void setTopNickName(String topNickName) {
        this.topNickName = topNickName;
    }

    public String getTopAvatar() {
        return topAvatar;
    }

    public void setTopAvatar(String topAvatar) {
        this.topAvatar = topAvatar;
    }

    public int getTopGender() {
        return topGender;
    }

    public void setTopGender(int topGender) {
        this.topGender = topGender;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getRewardId() {
        return rewardId;
    }

    public void setRewardId(int rewardId) {
        this.rewardId = rewardId;
    }

    public String getRewardName() {
        return rewardName;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public int getIsFirst() {
        return isFirst;
    }

    public void setIsFirst(int isFirst) {
        this.isFirst = isFirst;
    }

    public List<String> getPriorityUids() {
        return priorityUids;
    }

    public void setPriorityUids(List<String> priorityUids) {
        this.priorityUids = priorityUids;
    }

    public boolean isMySelfRoom() {
        return mySelfRoom;
    }

    public void setMySelfRoom(boolean mySelfRoom) {
        this.mySelfRoom = mySelfRoom;
    }

    public boolean isJumpAll() {
        return jumpAll;
    }

    public void setJumpAll(boolean jumpAll) {
        this.jumpAll = jumpAll;
    }
}
