package cn.torvalor.bean;

/** The emcee of an auction room changed. */
public class EmceeBean {
    private UserInfoBean emceeInfo;

    public UserInfoBean getEmceeInfo() {
        return emceeInfo;
    }

    public void setEmceeInfo(UserInfoBean emceeInfo) {
        this.emceeInfo = emceeInfo;
    }
}
