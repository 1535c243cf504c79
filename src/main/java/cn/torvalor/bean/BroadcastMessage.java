/*
 * Holds one broadcast payload. Public fields are read directly, and private fields are reached
 * through getters and setters. Besides sender, receiver, room and top-user details, it carries
 * data for substituting text and images into the message: index lists, ReplaceItem lists, string
 * maps and a content-map id. vipRank is public and also has accessors, and both paths read and
 * write the same field.
 */
package cn.torvalor.bean;

import cl.base.ReplaceItem;

import java.util.HashMap;
import java.util.List;

public class BroadcastMessage {
  public String type;
  public String angelUid;// 天使uid
  public String angelNickName;// 天使昵称
  public String uid;
  public String img;
  public String content;
  public String route;
  public String angelAvatar;
  public int angelGender;
  public int angelLevel;
  public int diamond;
  public int rid;
  public String roomName;
  public int roomType;
  public String name;
  public String topUid;
  public String topNickName;
  public String topAvatar;
  public int topGender;
  public String nickName;
  public String avatar;
  public int gender;
  public int age;
  public int boardtype;
  public long time; // 时间
  public String receiverName;
  public String receiverAvatar;
  public int receiverGender;
  public String sendAvatar;

  public int snatchTime;
  public int surplusTime;
  public int redPacketId;
  public String fly;
  public int vipRank;// vip等级
  /**
   * The getter returns the stored list itself, so a caller's edits to it show up in this message.
   */
  private List<String> priorityUids;

  /**
   * Keeps its underscore name in both the field and its accessors, unlike the camel-case fields
   * around it.
   */
  private String screen_type;
  private String animVoice;
  private String andrPag;
  /**
   * An int rather than a boolean, so callers compare it against values.
   */
  private int isFirst;
  private long topTime;
  private String activityUrl; // 活动地址

  /**
   * Index lists and ReplaceItem lists are stored separately, and nothing here checks that their
   * lengths match.
   */
  private List<Integer> replaceTextIndex;
  private List<Integer> replaceAvatarIndex; // 替换头像的下标
  private List<ReplaceItem> replaceImageList;
  private List<ReplaceItem> replaceContentList;
  private String contentMapId;
  /**
   * These are HashMap<String, String>, whereas PagEffectBean holds textMap and imgMap as plain
   * strings.
   */
  private HashMap<String, String> textMap;
  private HashMap<String, String> imgMap;
  private HashMap<String, String> replaces;


  public String getActivityUrl() {
    return activityUrl;
  }

  public void setActivityUrl(String activityUrl) {
    this.activityUrl = activityUrl;
  }

  public int getIsFirst() {
    return isFirst;
  }

  public void setIsFirst(int isFirst) {
    this.isFirst = isFirst;
  }

  public String getScreen_type() {
    return screen_type;
  }

  public void setScreen_type(String screen_type) {
    this.screen_type = screen_type;
  }

  public String getAnimVoice() {
    return animVoice;
  }

  public void setAnimVoice(String animVoice) {
    this.animVoice = animVoice;
  }

  public int getVipRank() {
    return vipRank;
  }

  public void setVipRank(int vipRank) {
    this.vipRank = vipRank;
  }

  public List<String> getPriorityUids() {
    return priorityUids;
  }

  public void setPriorityUids(List<String> priorityUids) {
    this.priorityUids = priorityUids;
  }

  /**
   * The getter and setter for topTime sit apart in the class but act on the same long field.
   */
  public long getTopTime() {
    return topTime;
  }

  public HashMap<String, String> getTextMap() {
    return textMap;
  }

  public void setTextMap(HashMap<String, String> textMap) {
    this.textMap = textMap;
  }

  public HashMap<String, String> getImgMap() {
    return imgMap;
  }

  public void setImgMap(HashMap<String, String> imgMap) {
    this.imgMap = imgMap;
  }

  public void setTopTime(long topTime) {
    this.topTime = topTime;
  }

  public void setAndrPag(String andrPag) {
    this.andrPag = andrPag;
  }

  public String getAndrPag() {
    return andrPag;
  }

  public void setReplaceTextIndex(List<Integer> replaceTextIndex) {
    this.replaceTextIndex = replaceTextIndex;
  }

  public List<Integer> getReplaceTextIndex() {
    return replaceTextIndex;
  }

  public List<Integer> getReplaceAvatarIndex() {
    return replaceAvatarIndex;
  }

  public void setReplaceAvatarIndex(List<Integer> replaceAvatarIndex) {
    this.replaceAvatarIndex = replaceAvatarIndex;
  }

  public List<ReplaceItem> getReplaceImageList() {
    return replaceImageList;
  }

  public void setReplaceImageList(List<ReplaceItem> replaceImageList) {
    this.replaceImageList = replaceImageList;
  }

  public List<ReplaceItem> getReplaceContentList() {
    return replaceContentList;
  }

  public void setReplaceContentList(List<ReplaceItem> replaceContentList) {
    this.replaceContentList = replaceContentList;
  }

  public String getContentMapId() {
    return contentMapId;
  }

  public void setContentMapId(String contentMapId) {
    this.contentMapId = contentMapId;
  }

  public HashMap<String, String> getReplaces() {
    return replaces;
  }

  public void setReplaces(HashMap<String, String> replaces) {
    this.replaces = replaces;
  }
}
