/*
 * Wraps a list of RankItem entries; the list is null until setRanks is called.
 */
package cn.torvalor.bean;

import java.util.ArrayList;

public class RankListResult {

    private ArrayList<RankItem> ranks;

    public ArrayList<RankItem> getRanks() {
        return ranks;
    }

    public void setRanks(ArrayList<RankItem> ranks) {
        this.ranks = ranks;
    }
}
