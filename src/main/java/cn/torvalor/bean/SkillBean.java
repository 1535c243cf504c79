/*
 * Holds one skill use as plain fields, each behind a getter and setter that store or return it
 * unchanged. Nothing is computed or checked, so the bean reports exactly what was set, and its
 * primitives read 0 or false until then.
 */
package cn.torvalor.bean;

import java.util.ArrayList;

/** A skill used in a room: who used it, which skill, its effect texts, and what it did (kick, forbid talk). */
public class SkillBean {
    private String uid;
    private String nickName;
    private String avatar;
    private int gender;
    private int skillId;
    /**
     * Null until setEffectShow runs, so any loop over it needs a null check first.
     */
    private ArrayList<String> effectShow;
    /**
     * The field keeps its is prefix, but the accessors are isKickRoom() and setKickRoom(), so bean
     * introspection sees the property as kickRoom.
     */
    private boolean isKickRoom;
    /**
     * A long, so it holds values past the int range; 0 is both the default and a possible real
     * value, and the bean alone cannot tell them apart.
     */
    private long forbidTalkEndTime;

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

    public int getSkillId() {
        return skillId;
    }

    public void setSkillId(int skillId) {
        this.skillId = skillId;
    }

    /**
     * Returns the stored list itself, not a copy, so an add or clear by the caller changes this
     * bean.
     */
    public ArrayList<String> getEffectShow() {
        return effectShow;
    }

    public void setEffectShow(ArrayList<String> effectShow) {
        this.effectShow = effectShow;
    }

    public boolean isKickRoom() {
        return isKickRoom;
    }

    public void setKickRoom(boolean isKickRoom) {
        this.isKickRoom = isKickRoom;
    }

    public long getForbidTalkEndTime() {
        return forbidTalkEndTime;
    }

    public void setForbidTalkEndTime(long forbidTalkEndTime) {
        this.forbidTalkEndTime = forbidTalkEndTime;
    }
}
