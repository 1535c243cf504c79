package cn.torvalor.bean;

public class EmceeBean {
    private UserInfoBean emceeInfo;

    public UserInfoBean getEmceeInfo() {
        return emceeInfo;
    }

    public void setEmceeInfo(UserInfoBean emceeInfo) {
        this.emceeInfo = emceeInfo;
    }
}
