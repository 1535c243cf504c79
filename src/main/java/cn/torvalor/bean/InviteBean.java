/*
 * Holds one invitation or room list entry as plain fields with getter and setter pairs. The
 * inviting or owning user comes first, then the room fields, then a second set of guest fields,
 * then a list of speakers as UserInfoBean objects. The speaker list is stored and returned as the
 * same object, not copied, so a change through either reference shows in both.
 */
package cn.torvalor.bean;

import java.util.ArrayList;

/**
 * An invitation into a room (and a room of the room lists): the room, the user who invites or
 * owns it, the guest, the speakers, and whether the invite was cancelled.
 */
public class InviteBean {
    private String uid;
    private String nickName;
    private String avatar;
    private int gender;
    private String age;
    private String height;
    private String location;
    /**
     * roomType is a string while role is an int; both keep whatever values the producer sets.
     */
    private String roomType;
    private int role;
    /**
     * inRoom and cancel are false until set, so an invite filled without them reads as not
     * cancelled and not in a room.
     */
    private boolean inRoom;
    private boolean cancel;
    /**
     * The guest id is gusetUid in both the field and its accessors, while the other guest fields
     * use the guest prefix; code that maps fields by name must match each exactly.
     */
    private String gusetUid;
    private String guestNickName;
    private String guestAvatar;
    private String guestAge;
    private String guestLocation;
    /**
     * speaker is null when never set, so callers check it before iterating.
     */
    private ArrayList<UserInfoBean> speaker;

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

    /**
     * gender is an int, unlike age and height, which are strings.
     */
    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getRoomType() {
        return roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public boolean isInRoom() {
        return inRoom;
    }

    public void setInRoom(boolean inRoom) {
        this.inRoom = inRoom;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public String getGusetUid() {
        return gusetUid;
    }

    public void setGusetUid(String gusetUid) {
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

    public String getGuestAge() {
        return guestAge;
    }

    public void setGuestAge(String guestAge) {
        this.guestAge = guestAge;
    }

    public String getGuestLocation() {
        return guestLocation;
    }

    public void setGuestLocation(String guestLocation) {
        this.guestLocation = guestLocation;
    }

    public ArrayList<UserInfoBean> getSpeaker() {
        return speaker;
    }

    public void setSpeaker(ArrayList<UserInfoBean> speaker) {
        this.speaker = speaker;
    }
}
