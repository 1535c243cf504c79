/*
 * Describes a gift event between two users: matching sender and receiver groups of uid, nick name,
 * avatar and int gender, plus a pag string, a music string, a lover config id and a list of avatar
 * indexes. Each accessor reads or writes one field with no checks or conversion, and the sender
 * and receiver groups are never cross-checked against each other.
 */
package cn.torvalor.bean;

import java.util.List;

public class GiftMessage {
    private String sendUid;
    private String sendNickName;
    private String sendAvatar;
    /**
     * The int genders stay 0 until set; the class gives the values no meaning of its own.
     */
    private int sendGender;
    private String receiveUid;
    private String receiveNickName;
    private String receiveAvatar;
    private int receiveGender;
    private String pag;
    private String music;
    private int loverConfigId;
    /**
     * Holds boxed Integer elements, so the list may contain nulls that throw NullPointerException
     * if unboxed to int.
     */
    private List<Integer> replaceAvatarIndex;

    public String getPag() {
        return pag;
    }

    public void setPag(String pag) {
        this.pag = pag;
    }

    public String getMusic() {
        return music;
    }

    public void setMusic(String music) {
        this.music = music;
    }

    public List<Integer> getReplaceAvatarIndex() {
        return replaceAvatarIndex;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list show through the getter.
     */
    public void setReplaceAvatarIndex(List<Integer> replaceAvatarIndex) {
        this.replaceAvatarIndex = replaceAvatarIndex;
    }

    /**
     * Accepts any int, including negatives; loverConfigId stays 0 when never set.
     */
    public void setLoverConfigId(int loverConfigId) {
        this.loverConfigId = loverConfigId;
    }

    public int getLoverConfigId() {
        return loverConfigId;
    }

    public String getSendUid() {
        return sendUid;
    }

    public void setSendUid(String sendUid) {
        this.sendUid = sendUid;
    }

    public String getSendNickName() {
        return sendNickName;
    }

    public void setSendNickName(String sendNickName) {
        this.sendNickName = sendNickName;
    }

    public String getSendAvatar() {
        return sendAvatar;
    }

    public void setSendAvatar(String sendAvatar) {
        this.sendAvatar = sendAvatar;
    }

    public int getSendGender() {
        return sendGender;
    }

    public void setSendGender(int sendGender) {
        this.sendGender = sendGender;
    }

    public String getReceiveUid() {
        return receiveUid;
    }

    public void setReceiveUid(String receiveUid) {
        this.receiveUid = receiveUid;
    }

    public String getReceiveNickName() {
        return receiveNickName;
    }

    public void setReceiveNickName(String receiveNickName) {
        this.receiveNickName = receiveNickName;
    }

    public String getReceiveAvatar() {
        return receiveAvatar;
    }

    public void setReceiveAvatar(String receiveAvatar) {
        this.receiveAvatar = receiveAvatar;
    }

    public int getReceiveGender() {
        return receiveGender;
    }

    public void setReceiveGender(int receiveGender) {
        this.receiveGender = receiveGender;
    }
}
