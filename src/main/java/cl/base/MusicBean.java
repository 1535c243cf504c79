/*
 * Plain serializable holder of one song entry in a queue or list, set and read through getters and
 * setters; text fields stay null and numbers 0 until set.
 */
package cl.base;

import java.io.Serializable;

/**
 * A song in a room's sing queue or song list: the song, who ordered it, and its length in seconds.
 */
public class MusicBean implements Serializable {

    /**
     * id and musicId are separate fields; nothing here ties one to the other, so a caller must use
     * the one its data carries.
     */
    private String id;
    private String musicId;
    private String uid;
    private String musicName;
    private String name;
    private String singer;
    private String poster;
    /**
     * A 64-bit code for the song, held apart from the text ids.
     */
    private long songCode;
    /**
     * Seconds, per the class note; a length in milliseconds converts with
     * TimeUtils.getSecondsByMilliseconds, which rounds to the nearest second, so 215600 ms gives
     * 216.
     */
    private long duration;
    /**
     * The order fields describe who added the song; orderGender is an int whose values are not
     * interpreted here.
     */
    private String orderAvatar;
    private int orderGender;
    private String orderNickName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public long getSongCode() {
        return songCode;
    }

    public void setSongCode(long songCode) {
        this.songCode = songCode;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getOrderAvatar() {
        return orderAvatar;
    }

    public void setOrderAvatar(String orderAvatar) {
        this.orderAvatar = orderAvatar;
    }

    public int getOrderGender() {
        return orderGender;
    }

    public void setOrderGender(int orderGender) {
        this.orderGender = orderGender;
    }

    public String getOrderNickName() {
        return orderNickName;
    }

    public void setOrderNickName(String orderNickName) {
        this.orderNickName = orderNickName;
    }
}
