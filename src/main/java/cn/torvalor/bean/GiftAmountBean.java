package cn.torvalor.bean;

public class GiftAmountBean {
    private String totalAmount;
    private String uid;
    private String avatar;
    private String gender;
    private String nickName;
    private String topUid;

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getTopUid() {
        return topUid;
    }

    public void setTopUid(String topUid) {
        this.topUid = topUid;
    }
}
