package cn.torvalor.bean;

public class SpeakerFreeResult extends BaseResponse {
    private String speakerFree;
    private String speakerShare;

    public String getSpeakerFree() {
        return speakerFree;
    }

    public void setSpeakerFree(String speakerFree) {
        this.speakerFree = speakerFree;
    }

    public String getSpeakerShare() {
        return speakerShare;
    }

    public void setSpeakerShare(String speakerShare) {
        this.speakerShare = speakerShare;
    }
}
