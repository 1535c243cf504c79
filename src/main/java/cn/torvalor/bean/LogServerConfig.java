/*
 * Holds four string settings, token, appid, server and logUrl, behind plain accessors, plus a
 * toString that prints all of them.
 */
package cn.torvalor.bean;

public class LogServerConfig {
    private String token;
    private String appid;
    private String server;
    private String logUrl;

    @Override
    public String toString() {
        // Builds the text under the label BDR with each field in single quotes; null fields print
        // as the word null, and the token value appears in the output exactly as stored.
        return "BDR{" +
                "token='" + token + '\'' +
                ", appid='" + appid + '\'' +
                ", server='" + server + '\'' +
                ", logUrl='" + logUrl + '\'' +
                '}';
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getLogUrl() {
        return logUrl;
    }

    public void setLogUrl(String logUrl) {
        this.logUrl = logUrl;
    }
}
