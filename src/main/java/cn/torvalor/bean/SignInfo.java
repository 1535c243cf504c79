/*
 * Records three sign states, each a boolean flag with a long time, plus a general signTime and
 * error and code ints, with getters and setters for all of them. Visibility is mixed: mstSignTime,
 * yzhSignTime, signTime, error and code are public fields that can be changed without the setters,
 * while the rest are private.
 */
package cn.torvalor.bean;

public class SignInfo {


    private long hygSignTime;
    /**
     * The boolean fields carry an is prefix, but their setters drop it, as in setHygSign writing
     * isHygSign.
     */
    private boolean isHygSign;
    public long mstSignTime;
    private boolean isMstSign;
    private boolean isYzhSign;
    public long yzhSignTime;

    public long signTime;

    public long getHygSignTime() {
        return hygSignTime;
    }

    public void setHygSignTime(long hygSignTime) {
        this.hygSignTime = hygSignTime;
    }

    public boolean isHygSign() {
        return isHygSign;
    }

    public void setHygSign(boolean hygSign) {
        isHygSign = hygSign;
    }

    public long getMstSignTime() {
        return mstSignTime;
    }

    public void setMstSignTime(long mstSignTime) {
        this.mstSignTime = mstSignTime;
    }

    public boolean isMstSign() {
        return isMstSign;
    }

    public void setMstSign(boolean mstSign) {
        isMstSign = mstSign;
    }

    public boolean isYzhSign() {
        return isYzhSign;
    }

    public void setYzhSign(boolean yzhSign) {
        isYzhSign = yzhSign;
    }

    public long getYzhSignTime() {
        return yzhSignTime;
    }

    public void setYzhSignTime(long yzhSignTime) {
        this.yzhSignTime = yzhSignTime;
    }

    public long getSignTime() {
        return signTime;
    }

    public void setSignTime(long signTime) {
        this.signTime = signTime;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int error;
    public int code;

}
