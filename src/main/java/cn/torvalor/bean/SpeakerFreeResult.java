package cn.torvalor.bean;

/** The free seat (and share) chances left to the user. */
public class SpeakerFreeResult extends BaseResponse {
    private int speakerFree;
    private int speakerShare;

    public int getSpeakerFree() {
        return speakerFree;
    }

    public void setSpeakerFree(int speakerFree) {
        this.speakerFree = speakerFree;
    }

    public int getSpeakerShare() {
        return speakerShare;
    }

    public void setSpeakerShare(int speakerShare) {
        this.speakerShare = speakerShare;
    }
}
