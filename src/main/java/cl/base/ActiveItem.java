/*
 * Plain serializable holder of one config activity, set and read through getters and setters;
 * ActiveCampaign.isActiveEndByType picks one from a list by type and checks its end time.
 */
package cl.base;

import java.io.Serializable;

/**
 * A running activity as the config lists it, with start and end in epoch milliseconds.
 */
public class ActiveItem implements Serializable {

    private int id;
    /**
     * Matched by equals in ActiveCampaign.isActiveEndByType; if a list holds several items of one
     * type, only the first one found is checked.
     */
    private String type;
    private String displayRole;
    private long startTime;
    /**
     * The activity counts as over only once the clock is strictly past this, so an equal time
     * still counts as running; left unset it is 0 and reads as ended.
     */
    private long endTime;
    private String url;
    private String icon;
    private int jumpType;
    private String jumpUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDisplayRole() {
        return displayRole;
    }

    public void setDisplayRole(String displayRole) {
        this.displayRole = displayRole;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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
}
