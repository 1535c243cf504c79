/*
 * Subclasses such as BannerBean, BaseResponse2, BeansBean and CashControlBean add their own fields
 * on top of these, so a caller reads error, code or status through the same getters on any of
 * them. Each accessor reads or writes a single field with no check, so any value the answer leaves
 * out stays at the Java default: 0 for numbers and null for strings and the map.
 */
package cn.torvalor.bean;

import java.util.HashMap;

/**
 * Envelope of the backend's answers (HTTP and socket): error is 0 on success, code and status carry
 * the call's own state, and the plain answers carry a few fields of their own (time of a sent
 * message, lover type and config of a gift, reward of a game).
 */
public class BaseResponse {
    /**
     * error, code and status are independent fields; nothing here sets one from another, so a
     * caller that needs both checks error and code separately.
     */
    private int error;
    private int code;
    private String status;
    /**
     * time is a long, so values past the int limit of 2,147,483,647 fit; it is 0 when never set.
     */
    private long time;
    private String type;
    /**
     * getTypes returns this stored HashMap itself, not a copy, so changes a caller makes to it
     * show up in this response.
     */
    private HashMap<String, String> types;
    /**
     * loverConfigId, scene, goldMinerGiftId, rewardAmount and rewardId are plain ints, 0 when
     * absent, so a reader cannot tell an answer's 0 from a missing value.
     */
    private int loverConfigId;
    private String cancelToken;
    private int scene;
    private int goldMinerGiftId;
    private int rewardAmount;
    private int rewardId;
    private String avatar;
    private String content;
    private String nickName;
    /**
     * speakerHide is a String, not a boolean, so readers compare its text rather than test a flag.
     */
    private String speakerHide;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public HashMap<String, String> getTypes() {
        return types;
    }

    public void setTypes(HashMap<String, String> types) {
        this.types = types;
    }

    public int getLoverConfigId() {
        return loverConfigId;
    }

    public void setLoverConfigId(int loverConfigId) {
        this.loverConfigId = loverConfigId;
    }

    public String getCancelToken() {
        return cancelToken;
    }

    public void setCancelToken(String cancelToken) {
        this.cancelToken = cancelToken;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public int getGoldMinerGiftId() {
        return goldMinerGiftId;
    }

    public void setGoldMinerGiftId(int goldMinerGiftId) {
        this.goldMinerGiftId = goldMinerGiftId;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public void setRewardAmount(int rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public int getRewardId() {
        return rewardId;
    }

    public void setRewardId(int rewardId) {
        this.rewardId = rewardId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSpeakerHide() {
        return speakerHide;
    }

    public void setSpeakerHide(String speakerHide) {
        this.speakerHide = speakerHide;
    }
}
