/*
 * Stores one broadcast event as plain fields and adds a single check, isNotValid, which a caller
 * can use to drop an event before showing it. The text itself is not held here; it is referred to
 * by contentMapId, with replaces and the two index lists carrying what fills it in. Nothing is
 * copied, so the collection getters hand back the stored objects themselves.
 */
package cn.torvalor.bean;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

/**
 * A love-level event of the world broadcast: the pair (sender and receiver avatars), the text by
 * its content map id with its replacements, the PAG effect and the users it is shown to first.
 */
public class LoveLevelEvent {
    private String type;
    /**
     * showRange is stored as given; no range of values is checked here.
     */
    private int showRange;
    private String uid;
    private String avatar;
    private int gender;
    private String receiverAvatar;
    private int receiverGender;
    /**
     * contentMapId must be above zero for isNotValid to pass. The int defaults to 0, so an event
     * whose id was never set counts as invalid.
     */
    private int contentMapId;
    /**
     * The declared type is HashMap, so the setter accepts only a HashMap and not any Map. The
     * format of its keys and values is not checked here.
     */
    private HashMap<String, String> replaces;
    /**
     * The avatar and text index lists are set independently of replaces. Nothing here checks that
     * their entries point at anything that exists.
     */
    private List<Integer> replaceAvatarIndex;
    private List<Integer> replaceTextIndex;
    private String pag;
    /**
     * priorityUids is returned as the same list and is null when unset. A reader must handle null
     * before iterating it.
     */
    private List<String> priorityUids;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getShowRange() {
        return showRange;
    }

    public void setShowRange(int showRange) {
        this.showRange = showRange;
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

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getReceiverAvatar() {
        return receiverAvatar;
    }

    public void setReceiverAvatar(String receiverAvatar) {
        this.receiverAvatar = receiverAvatar;
    }

    public int getReceiverGender() {
        return receiverGender;
    }

    public void setReceiverGender(int receiverGender) {
        this.receiverGender = receiverGender;
    }

    public int getContentMapId() {
        return contentMapId;
    }

    public void setContentMapId(int contentMapId) {
        this.contentMapId = contentMapId;
    }

    public HashMap<String, String> getReplaces() {
        return replaces;
    }

    public void setReplaces(HashMap<String, String> replaces) {
        this.replaces = replaces;
    }

    public List<Integer> getReplaceAvatarIndex() {
        return replaceAvatarIndex;
    }

    public void setReplaceAvatarIndex(List<Integer> replaceAvatarIndex) {
        this.replaceAvatarIndex = replaceAvatarIndex;
    }

    public List<Integer> getReplaceTextIndex() {
        return replaceTextIndex;
    }

    public void setReplaceTextIndex(List<Integer> replaceTextIndex) {
        this.replaceTextIndex = replaceTextIndex;
    }

    public String getPag() {
        return pag;
    }

    public void setPag(String pag) {
        this.pag = pag;
    }

    public List<String> getPriorityUids() {
        return priorityUids;
    }

    public void setPriorityUids(List<String> priorityUids) {
        this.priorityUids = priorityUids;
    }

    /**
     * An event without a type or without its text can't be shown.
     */
    public boolean isNotValid() {
        // For example, type "gift" with contentMapId 3 is valid, while a null type, or a
        // contentMapId of 0 or -1, is invalid. TextUtils.isEmpty treats null and the empty string
        // alike, so no separate null check is needed first.
        return TextUtils.isEmpty(type) || contentMapId <= 0;
    }
}
