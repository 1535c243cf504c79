/*
 * Describes one room entry for a list that shows several layouts: owner and guest details, counts,
 * avatars and a roomType string. Through MultiItemEntity, getItemType turns roomType into the int
 * item type that the adapter library uses to choose a layout, and the ROOM_LIST_TYPE constants
 * name some of those ints. Serializable lets the whole object, including its avatars list, go
 * through Java serialization.
 */
package cn.torvalor.bean;

import cl.app.utils.StringUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class RoomInfoBean implements Serializable, MultiItemEntity {

    /**
     * The numbers skip 3, 4 and 6, and getItemType compares nothing against these constants, so a
     * roomType of "3" simply yields item type 3 with no matching constant here.
     */
    public static final int ROOM_LIST_TYPE_THREE = 1;
    public static final int ROOM_LIST_TYPE_THREE_ZS = 2;
    public static final int ROOM_LIST_TYPE_ANGEL = 5;
    public static final int ROOM_LIST_TYPE_AUCTION = 7;
    public static final int ROOM_LIST_TYPE_SONG = 8;
    public static final int ROOM_LIST_TYPE_KTV = 9;

    /**
     * rid is a String, unlike the int owner and guest uids, so compare it with equals rather than
     * ==.
     */
    private String rid;
    private String name;
    private int ownerUid;
    private String ownerName;
    private String ownerAvatar;
    private int ownerGender;
    /**
     * Spelled gusetUid; its getter and setter keep that same spelling.
     */
    private int gusetUid;
    private String guestNickName;
    private String guestAvatar;
    private int guestAge;
    private String guestLocation;
    private int speakerCount;
    private String roomType;
    private int ownerLabor;// 主持人魅力值
    private int guestLabor;// 嘉宾魅力值
    private String guestHead;// 嘉宾头像
    private ArrayList<String> avatars;
    private int guestHeadId;
    private int redPacket;
    private String chatViewId;
    /**
     * A boxed Integer, so an unset value stays null, and unboxing getGoldTagId() into an int then
     * throws NullPointerException.
     */
    private Integer goldTagId;

    public Integer getGoldTagId() {
        return goldTagId;
    }

    public void setGoldTagId(Integer goldTagId) {
        this.goldTagId = goldTagId;
    }

    public String getChatViewId() {
        return chatViewId;
    }

    public void setChatViewId(String chatViewId) {
        this.chatViewId = chatViewId;
    }

    public int getRedPacket() {
        return redPacket;
    }

    public void setRedPacket(int redPacket) {
        this.redPacket = redPacket;
    }

    public int getGuestHeadId() {
        return guestHeadId;
    }

    public void setGuestHeadId(int guestHeadId) {
        this.guestHeadId = guestHeadId;
    }

    public ArrayList<String> getAvatars() {
        return avatars;
    }

    public void setAvatars(ArrayList<String> avatars) {
        this.avatars = avatars;
    }

    public int getOwnerLabor() {
        return ownerLabor;
    }

    public void setOwnerLabor(int ownerLabor) {
        this.ownerLabor = ownerLabor;
    }

    public int getGuestLabor() {
        return guestLabor;
    }

    public void setGuestLabor(int guestLabor) {
        this.guestLabor = guestLabor;
    }

    public String getGuestHead() {
        return guestHead;
    }

    public void setGuestHead(String guestHead) {
        this.guestHead = guestHead;
    }

    /**
     * Prints a block opened with "ZS{" that covers rid through roomType only. ownerLabor,
     * guestLabor, guestHead, avatars, guestHeadId, redPacket, chatViewId and goldTagId are left
     * out, so two objects that differ only in those fields print the same text.
     */
    @Override
    public String toString() {
        return "ZS{" +
                "rid='" + rid + '\'' +
                ", name='" + name + '\'' +
                ", ownerUid=" + ownerUid +
                ", ownerName='" + ownerName + '\'' +
                ", ownerAvatar='" + ownerAvatar + '\'' +
                ", ownerGender=" + ownerGender +
                ", gusetUid=" + gusetUid +
                ", guestNickName='" + guestNickName + '\'' +
                ", guestAvatar='" + guestAvatar + '\'' +
                ", guestAge=" + guestAge +
                ", guestLocation='" + guestLocation + '\'' +
                ", speakerCount=" + speakerCount +
                ", roomType=" + roomType +
                '}';
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOwnerUid() {
        return ownerUid;
    }

    public void setOwnerUid(int ownerUid) {
        this.ownerUid = ownerUid;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getOwnerAvatar() {
        return ownerAvatar;
    }

    public void setOwnerAvatar(String ownerAvatar) {
        this.ownerAvatar = ownerAvatar;
    }

    public int getOwnerGender() {
        return ownerGender;
    }

    public void setOwnerGender(int ownerGender) {
        this.ownerGender = ownerGender;
    }

    public int getGusetUid() {
        return gusetUid;
    }

    public void setGusetUid(int gusetUid) {
        this.gusetUid = gusetUid;
    }

    public String getGuestNickName() {
        return guestNickName;
    }

    public void setGuestNickName(String guestNickName) {
        this.guestNickName = guestNickName;
    }

    public String getGuestAvatar() {
        return guestAvatar;
    }

    public void setGuestAvatar(String guestAvatar) {
        this.guestAvatar = guestAvatar;
    }

    public int getGuestAge() {
        return guestAge;
    }

    public void setGuestAge(int guestAge) {
        this.guestAge = guestAge;
    }

    public String getGuestLocation() {
        return guestLocation;
    }

    public void setGuestLocation(String guestLocation) {
        this.guestLocation = guestLocation;
    }

    public int getSpeakerCount() {
        return speakerCount;
    }

    public void setSpeakerCount(int speakerCount) {
        this.speakerCount = speakerCount;
    }

    public String getRoomType() {
        return roomType;
    }

    /**
     * Changing roomType also changes getItemType's result, since that value is parsed again on
     * every call rather than cached.
     */
    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    /**
     * Parses roomType on each call. A null or empty value gives 0, and so does any text that
     * parseInt rejects, because the catch maps every exception to 0. For example, "8" yields 8,
     * matching ROOM_LIST_TYPE_SONG, while "8 " with a trailing space, "abc" or "99999999999"
     * beyond the int range all yield 0. A numeric value with no constant, such as "-1", is
     * returned as is.
     */
    @Override
    public int getItemType() {
        int itemType;
        try {
            if (!StringUtils.isEmpty(roomType)) {
                itemType = Integer.parseInt(roomType);
            } else {
                itemType = 0;
            }
        } catch (Exception e) {
            itemType = 0;
        }
        return itemType;
    }
}
