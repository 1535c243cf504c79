package cn.torvalor.bean;

public class SkillBean {
    private String effectShow;
    private String skillId;
    private String uid;
    private boolean isKickRoom;

    public String getEffectShow() {
        return effectShow;
    }

    public void setEffectShow(String effectShow) {
        this.effectShow = effectShow;
    }

    public String getSkillId() {
        return skillId;
    }

    public void setSkillId(String skillId) {
        this.skillId = skillId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isKickRoom() {
        return isKickRoom;
    }

    public void setKickRoom(boolean isKickRoom) {
        this.isKickRoom = isKickRoom;
    }
}
