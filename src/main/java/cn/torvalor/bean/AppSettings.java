/*
 * Holds app-wide settings: flags, links, start-screen texts and time, an ad config, a login-page
 * block, a UI choice, a verification-code sign key, a gray-shade switch, an anti-fraud image and a
 * customer-service switch. Most members are plain getter/setter pairs that pass values through
 * unchanged. The one exception is isMessageListNew, which ignores its stored field. The nested
 * LoginPage groups the settings for the guest-mode login screen.
 */
package cn.torvalor.bean;

import cl.base.AdsConfig;

import java.util.ArrayList;

public class AppSettings {

    private boolean testStatus;
    private boolean toastStatus;
    private boolean isNewMessageList;
    /**
     * The AdsConfig instance is stored and returned by reference; this class never reads inside
     * it.
     */
    private AdsConfig publicity;
    private String serviceUrl;
    private String privacyUrl;
    /**
     * An int that defaults to 0 when no value is set; this class gives no meaning to any
     * particular value.
     */
    private int error;
    private String startHead;
    private String startTail;
    /**
     * Stored and returned as given; no unit or range is enforced here.
     */
    private int startTime;
    private LoginPage loginPage;
    //主页UI
    private String indexUI;
    private String codeSign;//获取验证码的sign key
    private boolean isMainGrayShade;//主页灰色装饰展示
    private String swindlePic;//防诈骗图片
    private boolean isEnableCSByChannel;//根据渠道开启在线客服
    public void setPublicity(AdsConfig publicity) {
        this.publicity = publicity;
    }
    public AdsConfig getPublicity() {
        return publicity;
    }

    public boolean isEnableCSByChannel() {
        return isEnableCSByChannel;
    }

    public void setEnableCSByChannel(boolean enableCSByChannel) {
        isEnableCSByChannel = enableCSByChannel;
    }

    // 始终使用新版消息列表，忽略服务端下发的值
    public boolean isMessageListNew() {
        return true;
    }

    public void setMessageListNew(boolean newMessageList) {
        isNewMessageList = newMessageList;
    }

    public boolean isMainGrayShade() {
        return isMainGrayShade;
    }

    public void setMainGrayShade(boolean isMainGrayShade) {
        this.isMainGrayShade = isMainGrayShade;
    }

    public String getSwindlePic() {
        return swindlePic;
    }

    public void setSwindlePic(String swindlePic) {
        this.swindlePic = swindlePic;
    }

    public String getCodeSign() {
        return codeSign;
    }

    public void setCodeSign(String codeSign) {
        this.codeSign = codeSign;
    }

    public String getIndexUI() {
        return indexUI;
    }

    public void setIndexUI(String indexUI) {
        this.indexUI = indexUI;
    }

    /**
     * Nested settings for the login screen, reached through getLoginPage, which is null until
     * setLoginPage is called.
     */
    public static class LoginPage{
        private int matchNum;//游客模式搜索次数
        private String dotType;//游客模式点击风格
		private String titleImg;
		private int type;
        /**
         * Holds an ordered list of image strings; getImgs hands back this same list, so changes
         * made by a caller are visible to every later reader.
         */
        private ArrayList<String> imgs;

        public int getMatchNum() {
            return matchNum;
        }

        public void setMatchNum(int matchNum) {
            this.matchNum = matchNum;
        }

        public String getDotType() {
            return dotType;
        }

        public void setDotType(String dotType) {
            this.dotType = dotType;
        }

        public String getTitleImg() {
			return titleImg;
		}

		public void setTitleImg(String titleImg) {
			this.titleImg = titleImg;
		}

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public ArrayList<String> getImgs() {
            return imgs;
        }

        public void setImgs(ArrayList<String> imgs) {
            this.imgs = imgs;
        }
    }

    public LoginPage getLoginPage() {
        return loginPage;
    }

    public void setLoginPage(LoginPage loginPage) {
        this.loginPage = loginPage;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public String getStartHead() {
        return startHead;
    }

    public void setStartHead(String startHead) {
        this.startHead = startHead;
    }

    public String getStartTail() {
        return startTail;
    }

    public void setStartTail(String startTail) {
        this.startTail = startTail;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public boolean isTestStatus() {
        return testStatus;
    }

    public void setTestStatus(boolean testStatus) {
        this.testStatus = testStatus;
    }

    public boolean isToastStatus() {
        return toastStatus;
    }

    public void setToastStatus(boolean toastStatus) {
        this.toastStatus = toastStatus;
    }

    @Override
    public String toString() {
        // Prints only the two flags under the label "BAX", so logs built from this string show
        // none of the other settings.
        return "BAX{" +
                "testStatus=" + testStatus +
                ", toastStatus=" + toastStatus +
                '}';
    }


}
