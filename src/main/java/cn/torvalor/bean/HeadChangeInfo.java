/*
 * Holds one frame change as four strings with getter and setter pairs: who changed it, the frame
 * type and id, and a video frame tag.
 */
package cn.torvalor.bean;

/** A user changed the avatar frame (or the video frame) while in a room. */
public class HeadChangeInfo {
    private String uid;
    private String headType;
    private String headId;
    /**
     * headType and headId are strings, not ints, so comparing them with numeric ids needs parsing.
     */
    private String videoFrameTag;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getHeadType() {
        return headType;
    }

    public void setHeadType(String headType) {
        this.headType = headType;
    }

    public String getHeadId() {
        return headId;
    }

    public void setHeadId(String headId) {
        this.headId = headId;
    }

    public String getVideoFrameTag() {
        return videoFrameTag;
    }

    public void setVideoFrameTag(String videoFrameTag) {
        this.videoFrameTag = videoFrameTag;
    }
}
