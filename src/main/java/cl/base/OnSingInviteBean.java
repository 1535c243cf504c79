/*
 * Holds the three string values of that push as mutable fields with a getter and setter each; any
 * value the push leaves out stays null.
 */
package cl.base;

/**
 * Push onSingInvite: a user invites the singer of a song.
 */
public class OnSingInviteBean {

    private String uid;
    private String musicId;
    private String musicName;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }
}
