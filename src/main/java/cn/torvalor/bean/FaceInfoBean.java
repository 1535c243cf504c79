/*
 * Holds, on top of the base response, the values of one face verification order as strings, each
 * with a getter and setter that store and return it unchanged.
 */
package cn.torvalor.bean;

/** The order of a face verification: the values the face SDK is started with. */
public class FaceInfoBean extends BaseResponse {
    /**
     * All nine fields are strings, including version and the ids, so callers pass them on as text
     * without parsing.
     */
    private String uid;
    private String orderNo;
    private String appId;
    private String faceId;
    private String licence;
    private String nonce;
    /**
     * sign and nonce are stored as received, and nothing here computes or checks them.
     */
    private String sign;
    private String version;
    /**
     * msg is a free text field of its own, beside the order values.
     */
    private String msg;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getFaceId() {
        return faceId;
    }

    public void setFaceId(String faceId) {
        this.faceId = faceId;
    }

    public String getLicence() {
        return licence;
    }

    public void setLicence(String licence) {
        this.licence = licence;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
