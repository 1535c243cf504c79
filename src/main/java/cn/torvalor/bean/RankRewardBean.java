/*
 * Holds a rank reward snapshot: a bigReward string, an int status, an int countTime and a list of
 * RankItem entries.
 */
package cn.torvalor.bean;

import java.util.ArrayList;

public class RankRewardBean {

    private String bigReward;
    private int status;
    private int countTime;
    private ArrayList<RankItem> ranks;

    public String getBigReward() {
        return bigReward;
    }

    public void setBigReward(String bigReward) {
        this.bigReward = bigReward;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ArrayList<RankItem> getRanks() {
        return ranks;
    }

    /**
     * Keeps the given list reference, so later changes the caller makes to that list show up
     * through getRanks.
     */
    public void setRanks(ArrayList<RankItem> ranks) {
        this.ranks = ranks;
    }

    public int getCountTime() {
        return countTime;
    }

    public void setCountTime(int countTime) {
        this.countTime = countTime;
    }
}
