/*
 * Final, plain mutable bean for one reply: author display data, text, pictures, a replyNickName, a
 * timestamp and like data. Because it is final, it cannot be subclassed.
 */
package cn.torvalor.bean;

import java.util.ArrayList;

/** A reply to a comment. */
public final class ReplyBean {
    /**
     * _id is a separate String from commentId; its accessors keep the underscore as get_id and
     * set_id.
     */
    private String _id;
    private String commentId;
    private String uid;
    private String avatar;
    private String nickName;
    private int gender;
    /**
     * age is a String while gender is an int, so age needs parsing for any numeric use.
     */
    private String age;
    private String location;
    private String content;
    /**
     * pictures is stored and returned as the same ArrayList and is null until set, so changes made
     * through getPictures alter this reply.
     */
    private ArrayList<String> pictures;
    private String replyNickName;
    private long createTime;
    /**
     * like is a count and isLike is a flag, and both are set through methods named setLike. Java
     * picks the overload by argument type: setLike(3) sets the count and setLike(true) sets the
     * flag, which are read back with getLike() and isLike().
     */
    private int like;
    private boolean isLike;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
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

    public String getReplyNickName() {
        return replyNickName;
    }

    public void setReplyNickName(String replyNickName) {
        this.replyNickName = replyNickName;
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

    public void setLike(int like) {
        this.like = like;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean isLike) {
        this.isLike = isLike;
    }
}
