/*
 * Wraps the auction ranking as an ordered list of UserInfoBean entries, which is null until set.
 */
package cn.torvalor.bean;

import java.util.ArrayList;

public class AuctionRankResult {

    private ArrayList<UserInfoBean> auctionRank;

    public ArrayList<UserInfoBean> getAuctionRank() {
        return auctionRank;
    }

    public void setAuctionRank(ArrayList<UserInfoBean> auctionRank) {
        this.auctionRank = auctionRank;
    }
}
