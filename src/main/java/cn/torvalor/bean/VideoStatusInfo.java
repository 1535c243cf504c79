/*
 * Pairs a user's uid string with an int video status through plain getters and setters; the status
 * defaults to 0.
 */
package cn.torvalor.bean;

public class VideoStatusInfo {

    private String uid;//用户uid
    private int videoStatus;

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
}
