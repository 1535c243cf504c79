/*
 * Plain serializable holder of one room entrance from the config, set and read through getters and
 * setters with no checks on any field.
 */
package cl.base;

import java.io.Serializable;

/**
 * An activity entrance shown in a room's banner, with start and end as text dates.
 */
public class EntranceBean implements Serializable {

    private String type;
    private String icon;
    /**
     * Stays 0 when the config gives none.
     */
    private int jumpType;
    private String jumpUrl;
    private String displayRole;
    /**
     * Start and end are kept as text, unlike ActiveItem's epoch milliseconds, so a reader has to
     * parse them before any comparison with the clock; nothing here does.
     */
    private String startTime;
    private String endTime;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getDisplayRole() {
        return displayRole;
    }

    public void setDisplayRole(String displayRole) {
        this.displayRole = displayRole;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Returned as stored, possibly null, with no parsing.
     */
    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
