/*
 * Extends BaseResponse with a host, key, security token, authorization string and expiry time,
 * each read and written through a plain getter and setter that stores the value as given.
 */
package cn.torvalor.bean;

public class CosCredential extends BaseResponse {


    private String cosHost;
    private String cosKey;
    private String securityToken;
    /**
     * A long with no unit stated here; it reads 0 until set, and nothing in this class checks or
     * interprets it.
     */
    private long expiredTime;
    private String authorization;

    public String getAuthorization() {
        return authorization;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public String getCosKey() {
        return cosKey;
    }

    public void setCosKey(String cosKey) {
        this.cosKey = cosKey;
    }

    public String getCosHost() {
        return cosHost;
    }

    public void setCosHost(String cosHost) {
        this.cosHost = cosHost;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }
}
