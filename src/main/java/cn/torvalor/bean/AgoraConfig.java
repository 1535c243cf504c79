/*
 * Holds two groups of string settings, an app ID, channel name and token, plus a stage app ID,
 * stage certificate and RTM token, each behind a plain getter and setter with no checks or
 * defaults, so every field stays null until it is set.
 */
package cn.torvalor.bean;

public class AgoraConfig {


    /**
     * The XS text lists only appID, channelName and token; stageAppID, stageAppCertificate and
     * rtmToken never appear in it.
     */
    @Override
    public String toString() {
        return "XS{" +
            "appID='" + appID + '\'' +
            ", channelName='" + channelName + '\'' +
            ", token='" + token + '\'' +
            '}';
    }

    private String stageAppCertificate;
    private String stageAppID;
    private String rtmToken;

    public String getStageAppCertificate() {
        return stageAppCertificate;
    }

    public void setStageAppCertificate(String stageAppCertificate) {
        this.stageAppCertificate = stageAppCertificate;
    }

    public String getStageAppID() {
        return stageAppID;
    }

    public void setStageAppID(String stageAppID) {
        this.stageAppID = stageAppID;
    }

    public String getRtmToken() {
        return rtmToken;
    }

    public void setRtmToken(String rtmToken) {
        this.rtmToken = rtmToken;
    }

    private String appID;
    private String channelName;
    private String token;

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
