/*
 * Serializable data holder for a user's VIP and rank values, with a getter and a setter for each
 * of its six fields and no other logic.
 */
package cl.base;

import java.io.Serializable;

public class UserVipInfo implements Serializable {
    private String vipShow;
    private int vipRank;
    private int id;
    /**
     * Held as a String, not a number, so it is stored and returned exactly as set.
     */
    private String treasure;
    private int rankTagId;
    private int rankMedalId;

    /**
     * Leaves the two String fields null and the four int fields 0 until they are set; the setters
     * do no validation.
     */
    public UserVipInfo() {
    }

    public String getVipShow() {
        return vipShow;
    }

    public void setVipShow(String vipShow) {
        this.vipShow = vipShow;
    }

    public int getVipRank() {
        return vipRank;
    }

    public void setVipRank(int vipRank) {
        this.vipRank = vipRank;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTreasure() {
        return treasure;
    }

    public void setTreasure(String treasure) {
        this.treasure = treasure;
    }

    public int getRankTagId() {
        return rankTagId;
    }

    public void setRankTagId(int rankTagId) {
        this.rankTagId = rankTagId;
    }

    public int getRankMedalId() {
        return rankMedalId;
    }

    public void setRankMedalId(int rankMedalId) {
        this.rankMedalId = rankMedalId;
    }
}
