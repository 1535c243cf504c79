/*
 * Holds the result of a login call: an error code, an auth token, a temporary token, a uid, three
 * boolean flags, and cancel and recover values. Every method except toString only reads or writes
 * one field.
 */
package cn.torvalor.bean;

public class LoginInfo {
    private int error;
    private String authToken;
    private String tempToken;
    private String uid;
    private boolean isRegister;
    private boolean newbie;
    private boolean phoneBind;
    /**
     * cancelTime and recoverTime are longs with no unit stated here; nothing in this class
     * converts or compares them.
     */
    private long cancelTime;
    private String cancelToken;
    private long recoverTime;

    /**
     * The accessors isRegister and setRegister wrap the field isRegister, so accessor-based tools
     * see the property as register.
     */
    public boolean isRegister() {
        return isRegister;
    }

    public void setRegister(boolean register) {
        isRegister = register;
    }

    public long getCancelTime() {
        return cancelTime;
    }

    public void setCancelTime(long cancelTime) {
        this.cancelTime = cancelTime;
    }

    public String getCancelToken() {
        return cancelToken;
    }

    public void setCancelToken(String cancelToken) {
        this.cancelToken = cancelToken;
    }

    public long getRecoverTime() {
        return recoverTime;
    }

    public void setRecoverTime(long recoverTime) {
        this.recoverTime = recoverTime;
    }

    public String getTempToken() {
        return tempToken;
    }

    public void setTempToken(String tempToken) {
        this.tempToken = tempToken;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isPhoneBind() {
        return phoneBind;
    }

    public void setPhoneBind(boolean phoneBind) {
        this.phoneBind = phoneBind;
    }

    /**
     * Prints only error, authToken and newbie under a fixed label. uid, tempToken, isRegister,
     * phoneBind and the cancel and recover fields do not appear.
     */
    @Override
    public String toString() {
        return "BDC{" +
                "error=" + error +
                ", authToken='" + authToken + '\'' +
                ", newbie=" + newbie +
                '}';
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public boolean isNewbie() {
        return newbie;
    }

    public void setNewbie(boolean newbie) {
        this.newbie = newbie;
    }
}
