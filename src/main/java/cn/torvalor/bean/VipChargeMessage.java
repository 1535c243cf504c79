package cn.torvalor.bean;

/** A user of the room became VIP. */
public class VipChargeMessage {
    private String uid;
    private String vipType;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }
}
