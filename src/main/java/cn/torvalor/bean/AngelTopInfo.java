/*
 * Carries display data for two users, an angel side and a top side, each with uid, nickname,
 * avatar and int gender. It also holds the angel's level and status, a guard flag, a
 * string-to-string replaces map, crownMusic and contentMapId. Every method is a plain getter or
 * setter that checks and derives nothing, so each field stays null, 0 or false until it is set.
 */
package cn.torvalor.bean;

import java.util.HashMap;

public class AngelTopInfo {
    private String angelAvatar;
    private int angelGender;
    private String angelLevel;
    private String angelNickName;
    private String angelStatus;
    private String angelUid;
    private String topAvatar;
    private int topGender;
    private String topNickName;
    private String topUid;
    private boolean guardStatus;
    /**
     * The getter returns this same map object, not a copy, so a caller that edits it changes what
     * every later reader of this object sees.
     */
    private HashMap<String,String> replaces;
    private String crownMusic;
    private String contentMapId;

    /**
     * The class has no setter for crownMusic, so outside code can only read it.
     */
    public String getCrownMusic() {
        return crownMusic;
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

    public boolean isGuardStatus() {
        return guardStatus;
    }

    public void setGuardStatus(boolean guardStatus) {
        this.guardStatus = guardStatus;
    }

    public String getAngelStatus() {
        return angelStatus;
    }

    public void setAngelStatus(String angelStatus) {
        this.angelStatus = angelStatus;
    }

    public String getAngelLevel() {
        return angelLevel;
    }

    public void setAngelLevel(String angelLevel) {
        this.angelLevel = angelLevel;
    }

    public String getAngelUid() {
        return angelUid;
    }

    public void setAngelUid(String angelUid) {
        this.angelUid = angelUid;
    }

    public String getAngelNickName() {
        return angelNickName;
    }

    public void setAngelNickName(String angelNickName) {
        this.angelNickName = angelNickName;
    }

    public String getAngelAvatar() {
        return angelAvatar;
    }

    public void setAngelAvatar(String angelAvatar) {
        this.angelAvatar = angelAvatar;
    }

    public int getAngelGender() {
        return angelGender;
    }

    public void setAngelGender(int angelGender) {
        this.angelGender = angelGender;
    }

    public String getTopUid() {
        return topUid;
    }

    public void setTopUid(String topUid) {
        this.topUid = topUid;
    }

    public String getTopNickName() {
        return topNickName;
    }

    public void setTopNickName(String topNickName) {
        this.topNickName = topNickName;
    }

    public String getTopAvatar() {
        return topAvatar;
    }

    public void setTopAvatar(String topAvatar) {
        this.topAvatar = topAvatar;
    }

    public int getTopGender() {
        return topGender;
    }

    public void setTopGender(int topGender) {
        this.topGender = topGender;
    }
}
