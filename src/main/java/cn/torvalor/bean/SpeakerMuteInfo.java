/*
 * Holds one mute change for a seat as a user id, a seat index and a flag.
 */
package cn.torvalor.bean;

/** The microphone of a seat was muted or opened. */
public class SpeakerMuteInfo {
    private String uid;
    private int index;
    /**
     * Defaults to false, so an info whose flag was never set reads as an opened microphone.
     */
    private boolean mute;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }
}
