/*
 * Carries one user's profile and related state: identity and avatar, age, location and height kept
 * as strings, video and speaker fields, headwear id and type, a burst object, an amount and a mute
 * flag. Every private field has a plain getter and setter with no checks, so values are stored and
 * returned as given.
 */
package cn.torvalor.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class UserInfoBean implements Serializable {

  /**
   * Reports eight fields under the label BAU and leaves out isOwner, mute, headId and the other
   * later fields.
   */
  @Override
  public String toString() {
    return "BAU{" +
            "uid='" + uid + '\'' +
            ", avatar='" + avatar + '\'' +
            ", nickName='" + nickName + '\'' +
            ", gender=" + gender +
            ", age='" + age + '\'' +
            ", location='" + location + '\'' +
            ", rankAvatars=" + rankAvatars +
            ", time=" + time +
            '}';
  }

  private String uid;
  private String avatar;
  private String nickName;
  private int gender;
  /**
   * Age and height are strings, so callers parse them when they need numbers.
   */
  private String age;
  private String location;
  private ArrayList<String> rankAvatars;
  private long time;
  /**
   * The accessors are named isOwner and setOwner, which by the boolean getter convention gives the
   * property name owner.
   */
  private boolean isOwner;
  private String emceeUid;
  private int videoStatus;

  private String videoFrameTag;

  private String speakerType;

  private int totalAmount;//金额
  private String headId;
  private String height;

  private BurstBean burst;

  public BurstBean getBurst() {
    return burst;
  }

  public void setBurst(BurstBean burst) {
    this.burst = burst;
  }

  public boolean isOwner() {
    return isOwner;
  }

  public void setOwner(boolean owner) {
    isOwner = owner;
  }

  public String getEmceeUid() {
    return emceeUid;
  }

  public void setEmceeUid(String emceeUid) {
    this.emceeUid = emceeUid;
  }

  public String getVideoFrameTag() {
    return videoFrameTag;
  }

  public void setVideoFrameTag(String videoFrameTag) {
    this.videoFrameTag = videoFrameTag;
  }

  public String getSpeakerType() {
    return speakerType;
  }

  public void setSpeakerType(String speakerType) {
    this.speakerType = speakerType;
  }

  public int getVideoStatus() {
    return videoStatus;
  }

  public void setVideoStatus(int videoStatus) {
    this.videoStatus = videoStatus;
  }

  public int getTotalAmount() {
    return totalAmount;
  }

  public void setTotalAmount(int totalAmount) {
    this.totalAmount = totalAmount;
  }

  public String getHeadId() {
    return headId;
  }

  public void setHeadId(String headId) {
    this.headId = headId;
  }


  /**
   * Declared apart from headId and set on its own; nothing here ties the two values together.
   */
  private String headType;

  public String getHeadType() {
    return headType;
  }

  public void setHeadType(String headType) {
    this.headType = headType;
  }

  public String getHeight() {
    return height;
  }

  public void setHeight(String height) {
    this.height = height;
  }

  private boolean mute;// 是否闭麦

  public boolean isMute() {
    return mute;
  }

  public void setMute(boolean mute) {
    this.mute = mute;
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

  /**
   * Returns the stored list itself, so a caller's edits change this bean.
   */
  public ArrayList<String> getRankAvatars() {
    return rankAvatars;
  }

  public void setRankAvatars(ArrayList<String> rankAvatars) {
    this.rankAvatars = rankAvatars;
  }

  public long getTime() {
    return time;
  }

  public void setTime(long time) {
    this.time = time;
  }
}
