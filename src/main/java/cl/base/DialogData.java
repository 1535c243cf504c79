/*
 * Plain holder, not Serializable unlike its neighbours, pairing an agreement's shown name with the
 * address of its text; both fields stay null until set.
 */
package cl.base;

/**
 * The carrier's privacy agreement shown before one-key log-in.
 */
public class DialogData {

    private String protocolName;
    private String protocolUrl;

    public String getProtocolName() {
        return protocolName;
    }

    public void setProtocolName(String protocolName) {
        this.protocolName = protocolName;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }

    public void setProtocolUrl(String protocolUrl) {
        this.protocolUrl = protocolUrl;
    }
}
