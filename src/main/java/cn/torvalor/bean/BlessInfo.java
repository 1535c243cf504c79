/*
 * Holds a bless response: a raw Gson JsonObject for the bless data, an end flag, counts, two URLs
 * and an error code, each exposed through a plain getter and setter pair.
 */
package cn.torvalor.bean;

import com.google.gson.JsonObject;

public class BlessInfo {
    /**
     * Kept as a raw JsonObject, so callers must read its members by key; no typed mapping is
     * applied.
     */
    private JsonObject bless;
    private boolean end;
    private int blessNum;
    private String lightUrl;
    private String prayUrl;
    private int inviteCount;
    /**
     * Error code; as an int field it reads 0 unless set.
     */
    private int error;

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public int getBlessNum() {
        return blessNum;
    }

    public void setBlessNum(int blessNum) {
        this.blessNum = blessNum;
    }

    public String getLightUrl() {
        return lightUrl;
    }

    public void setLightUrl(String lightUrl) {
        this.lightUrl = lightUrl;
    }

    public String getPrayUrl() {
        return prayUrl;
    }

    public void setPrayUrl(String prayUrl) {
        this.prayUrl = prayUrl;
    }

    public JsonObject getBless() {
        return bless;
    }

    public void setBless(JsonObject bless) {
        this.bless = bless;
    }

    public int getInviteCount() {
        return inviteCount;
    }

    public void setInviteCount(int inviteCount) {
        this.inviteCount = inviteCount;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }
}
