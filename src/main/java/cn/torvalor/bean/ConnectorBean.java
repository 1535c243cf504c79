package cn.torvalor.bean;

/** The chat server to connect to: host and port. */
public class ConnectorBean extends BaseResponse {
    private String host;
    private String port;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }
}
