/*
 * Serializable data for one speaker seat. It holds seat fields such as index, status and type,
 * plus the occupant's uid, stream, profile, mute and video state. The getters and setters read and
 * write the fields directly, and resetSpeaker clears the occupant part while keeping the seat
 * part.
 */
package cn.torvalor;

import cn.torvalor.bean.BurstBean;

import java.io.Serializable;
import java.util.ArrayList;

public class SpeakerInfo implements Serializable {

    /**
     * Selection state; resetSpeaker leaves it unchanged.
     */
    private boolean isSelect;
    /**
     * Seat position. Like speakerStatus, speakerType, showCutLineDiamond, rankAvatars and burst,
     * it is kept across resetSpeaker.
     */
    private int speakerIndex;
    private int speakerStatus;
    private long showCutLineDiamond;
    private ArrayList<String> rankAvatars;
    private String speakerType;
    private String headId;
    private String uid;
    private int totalAmount;
    private int gender;
    private String streamId;
    private String streamName;
    private String streamAvatar;
    private String age;
    private String cdAge;
    private String location;
    /**
     * Public as well as behind isSpeakerMute and setSpeakerMute, so it can be changed without
     * going through the setter.
     */
    public boolean speakerMute;
    private int videoStatus;
    private BurstBean burst;

    public BurstBean getBurst() {
        return burst;
    }

    public void setBurst(BurstBean burst) {
        this.burst = burst;
    }

    public String getHeadId() {
        return headId;
    }

    public void setHeadId(String headId) {
        this.headId = headId;
    }

    public String getSpeakerType() {
        return speakerType;
    }

    public void setSpeakerType(String speakerType) {
        this.speakerType = speakerType;
    }

    public ArrayList<String> getRankAvatars() {
        return rankAvatars;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getRankAvatars.
     */
    public void setRankAvatars(ArrayList<String> rankAvatars) {
        this.rankAvatars = rankAvatars;
    }

    public long getShowCutLineDiamond() {
        return showCutLineDiamond;
    }

    public void setShowCutLineDiamond(long showCutLineDiamond) {
        this.showCutLineDiamond = showCutLineDiamond;
    }

    public int getSpeakerStatus() {
        return speakerStatus;
    }

    public void setSpeakerStatus(int speakerStatus) {
        this.speakerStatus = speakerStatus;
    }

    public int getSpeakerIndex() {
        return speakerIndex;
    }

    public void setSpeakerIndex(int speakerIndex) {
        this.speakerIndex = speakerIndex;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getVideoStatus() {
        return videoStatus;
    }

    public void setVideoStatus(int videoStatus) {
        this.videoStatus = videoStatus;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Returns the occupant fields to the values of a new instance: null strings, 0 for gender,
     * totalAmount and videoStatus, and false for speakerMute. A seat with speakerIndex 3 and a uid
     * keeps index 3 but has a null uid afterwards.
     */
    public void resetSpeaker() {
        uid = null;
        streamId = null;
        streamName = null;
        streamAvatar = null;
        age = null;
        gender = 0;
        cdAge = null;
        location = null;
        speakerMute = false;
        totalAmount = 0;
        videoStatus = 0;
        headId = null;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getStreamName() {
        return streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public String getStreamAvatar() {
        return streamAvatar;
    }

    public void setStreamAvatar(String streamAvatar) {
        this.streamAvatar = streamAvatar;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCdAge() {
        return cdAge;
    }

    public void setCdAge(String cdAge) {
        this.cdAge = cdAge;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public boolean isSpeakerMute() {
        return speakerMute;
    }

    public void setSpeakerMute(boolean speakerMute) {
        this.speakerMute = speakerMute;
    }
}
