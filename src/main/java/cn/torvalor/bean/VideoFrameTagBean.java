package cn.torvalor.bean;

/** A user on a seat changed the video frame. */
public class VideoFrameTagBean {
    private String uid;
    private String videoFrameTag;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getVideoFrameTag() {
        return videoFrameTag;
    }

    public void setVideoFrameTag(String videoFrameTag) {
        this.videoFrameTag = videoFrameTag;
    }
}
