/*
 * Stores the owner's profile, head frame, vip type, group id, ranking avatars, video frame tag and
 * song request gift id in plain fields, with no logic.
 */
package cn.torvalor.bean;

import java.util.ArrayList;

/** The room owner as the room's enter answer gives it. */
public class OwnerInfo {
    private String uid;
    private String nickName;
    private String avatar;
    private int gender;
    /**
     * age is a string here, so it must be parsed before any numeric use.
     */
    private String age;
    private String location;
    /**
     * headId and headType are strings set independently, and nothing checks that they match.
     */
    private String headId;
    private String headType;
    private String vipType;
    /**
     * gid is stored as given and may be null.
     */
    private String gid;
    /**
     * rankAvatars is returned as the same list, in the order it was set, and is null until set.
     */
    private ArrayList<String> rankAvatars;
    private String videoFrameTag;
    /**
     * requestSongGiftId is an int that reads 0 when unset, so 0 and "no gift set" look the same.
     */
    private int requestSongGiftId;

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

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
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

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public ArrayList<String> getRankAvatars() {
        return rankAvatars;
    }

    public void setRankAvatars(ArrayList<String> rankAvatars) {
        this.rankAvatars = rankAvatars;
    }

    public String getVideoFrameTag() {
        return videoFrameTag;
    }

    public void setVideoFrameTag(String videoFrameTag) {
        this.videoFrameTag = videoFrameTag;
    }

    public int getRequestSongGiftId() {
        return requestSongGiftId;
    }

    public void setRequestSongGiftId(int requestSongGiftId) {
        this.requestSongGiftId = requestSongGiftId;
    }
}
