package cn.torvalor.bean;

public class QrItem {
    private String content;
    private int gender;
    private String receiverAvatar;
    private String avatar;
    private String onWorldType;
    private String img;
    private boolean mySelfRoom;
    private String nickName;
    private int receiverGender;
    private String angelNickName;
    private String topNickName;
    private String receiverName;
    private int type;
    private String rid;
    private int roomType;
    private String angelAvatar;
    private String angelGender;
    private String angelLevel;
    private String diamond;
    private boolean jumpAll;
    private String name;
    private String onWorldFly;
    private String topAvatar;
    private String topGender;
    private String uid;
    private int isFirst;
    private String priorityUids;
    private String sendAvatar;
    private String amount;
    private String money;
    private String rewardId;
    private String rewardName;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getReceiverAvatar() {
        return receiverAvatar;
    }

    public void setReceiverAvatar(String receiverAvatar) {
        this.receiverAvatar = receiverAvatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getOnWorldType() {
        return onWorldType;
    }

    public void setOnWorldType(String onWorldType) {
        this.onWorldType = onWorldType;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public boolean isMySelfRoom() {
        return mySelfRoom;
    }

    public void setMySelfRoom(boolean mySelfRoom) {
        this.mySelfRoom = mySelfRoom;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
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

    public String getTopNickName() {
        return topNickName;
    }

    public void setTopNickName(String topNickName) {
        this.topNickName = topNickName;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getAngelAvatar() {
        return angelAvatar;
    }

    public void setAngelAvatar(String angelAvatar) {
        this.angelAvatar = angelAvatar;
    }

    public String getAngelGender() {
        return angelGender;
    }

    public void setAngelGender(String angelGender) {
        this.angelGender = angelGender;
    }

    public String getAngelLevel() {
        return angelLevel;
    }

    public void setAngelLevel(String angelLevel) {
        this.angelLevel = angelLevel;
    }

    public String getDiamond() {
        return diamond;
    }

    public void setDiamond(String diamond) {
        this.diamond = diamond;
    }

    public boolean isJumpAll() {
        return jumpAll;
    }

    public void setJumpAll(boolean jumpAll) {
        this.jumpAll = jumpAll;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOnWorldFly() {
        return onWorldFly;
    }

    public void setOnWorldFly(String onWorldFly) {
        this.onWorldFly = onWorldFly;
    }

    public String getTopAvatar() {
        return topAvatar;
    }

    public void setTopAvatar(String topAvatar) {
        this.topAvatar = topAvatar;
    }

    public String getTopGender() {
        return topGender;
    }

    public void setTopGender(String topGender) {
        this.topGender = topGender;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getIsFirst() {
        return isFirst;
    }

    public void setIsFirst(int isFirst) {
        this.isFirst = isFirst;
    }

    public String getPriorityUids() {
        return priorityUids;
    }

    public void setPriorityUids(String priorityUids) {
        this.priorityUids = priorityUids;
    }

    public String getSendAvatar() {
        return sendAvatar;
    }

    public void setSendAvatar(String sendAvatar) {
        this.sendAvatar = sendAvatar;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getRewardId() {
        return rewardId;
    }

    public void setRewardId(String rewardId) {
        this.rewardId = rewardId;
    }

    public String getRewardName() {
        return rewardName;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }
}
