/*
 * Holds one trend as plain fields with getters and setters, and computes nothing from them. Counts
 * and lists live side by side, so the comment count is not tied to the size of the comments list
 * this bean holds, and the like count is not tied to the like flag.
 */
package cn.torvalor.bean;

import java.util.ArrayList;

/**
 * A trend (moment) of the square: author, text, pictures or video, like and comment counts. The
 * trend detail answer is a TrendBean too, with error set.
 */
public class TrendBean {
    /**
     * TrendBean does not extend BaseResponse, so it keeps its own error code, which stays 0 until
     * set.
     */
    private int error;
    private String _id;
    private String uid;
    private String nickName;
    private String avatar;
    private int gender;
    /**
     * An int here, while TrendCommentBean and SpeakerRanks keep age as a String.
     */
    private int age;
    private String location;
    private String marital2;
    private String rid;
    private String roomType;
    private String content;
    /**
     * Pictures and video are independent fields; both can be set at once, and each is null until
     * set.
     */
    private ArrayList<String> pictures;
    private String video;
    private int topicId;
    private long createTime;
    /**
     * The like count; the flag isLike shares the setter name setLike, and the argument type
     * decides which one is written.
     */
    private int like;
    private boolean isLike;
    private int comment;
    /**
     * Null until set; the getter hands back this stored list, not a copy.
     */
    private ArrayList<TrendCommentBean> comments;
    private boolean friend;
    /**
     * An int defaulting to 0, so a trend never given a check value reads as 0.
     */
    private int check;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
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

    public String getMarital2() {
        return marital2;
    }

    public void setMarital2(String marital2) {
        this.marital2 = marital2;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getRoomType() {
        return roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<String> getPictures() {
        return pictures;
    }

    public void setPictures(ArrayList<String> pictures) {
        this.pictures = pictures;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getLike() {
        return like;
    }

    /**
     * Overload for the count: setLike(3) stores 3 in like and leaves isLike untouched.
     */
    public void setLike(int like) {
        this.like = like;
    }

    public boolean isLike() {
        return isLike;
    }

    /**
     * Overload for the flag: setLike(true) sets isLike and leaves the count as it was, so a toggle
     * has to update both itself.
     */
    public void setLike(boolean isLike) {
        this.isLike = isLike;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public ArrayList<TrendCommentBean> getComments() {
        return comments;
    }

    public void setComments(ArrayList<TrendCommentBean> comments) {
        this.comments = comments;
    }

    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    public int getCheck() {
        return check;
    }

    public void setCheck(int check) {
        this.check = check;
    }
}
