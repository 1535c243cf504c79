/*
 * Carries one group chat message as a plain, mutable bean with no logic. Each getter returns the
 * value its setter last stored, and fields never set keep the Java defaults of null, 0 or false.
 * Unlike ChatMessage2 it implements no interface, so it is neither Serializable nor a
 * MultiItemEntity.
 */
package cn.torvalor.bean;

/**
 * A message of a group chat: the sender, the text or the gift, and the display state the chat
 * page sets (gravity of the bubble, time shown, sender admin or owner).
 */
public class ChatMessage3 {
    private String uid;
    private String nickName;
    private String avatar;
    private int gender;
    private String headId;
    private String headType;
    private String vipType;
    /**
     * A String that no method in this class reads, unlike ChatMessage2's int messageType, which
     * picks a row type.
     */
    private String type;
    private String content;
    private long time;
    /**
     * Reads 0 until set, the same as gravity below.
     */
    private int giftId;
    private String giftName;
    private String giftPath;
    private String receiverName;
    /**
     * Stored exactly as given; setGravity does no range check.
     */
    private int gravity;
    /**
     * Stays false until the page sets it. Nothing here works it out from time.
     */
    private boolean showTime;
    /**
     * admin and owner are independent flags. Nothing in this class keeps them exclusive, so both
     * can be true at once.
     */
    private boolean admin;
    private boolean owner;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getGiftPath() {
        return giftPath;
    }

    public void setGiftPath(String giftPath) {
        this.giftPath = giftPath;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public boolean isOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }
}
