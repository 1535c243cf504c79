/*
 * Holds host statistics from a response: code and error values, host count and host time, and
 * their Tg-suffixed counterparts, each with a getter and setter.
 */
package cn.torvalor.bean;

public class HostStats {
    private int code;
    private int error;
    private int hostCount;
    private int hostTime;
    private int hostCountTg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getHostCount() {
        return hostCount;
    }

    public void setHostCount(int hostCount) {
        this.hostCount = hostCount;
    }

    public int getHostTime() {
        return hostTime;
    }

    public void setHostTime(int hostTime) {
        this.hostTime = hostTime;
    }

    public int getHostCountTg() {
        return hostCountTg;
    }

    public void setHostCountTg(int hostCountTg) {
        this.hostCountTg = hostCountTg;
    }

    public int getHostTimeTg() {
        return hostTimeTg;
    }

    public void setHostTimeTg(int hostTimeTg) {
        this.hostTimeTg = hostTimeTg;
    }

    /**
     * Declared after the accessors that use it, which Java allows, and it pairs with hostCountTg.
     */
    private int hostTimeTg;
}
