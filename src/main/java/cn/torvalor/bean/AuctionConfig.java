/*
 * Holds auction settings: a list of AuctionDuration entries, two page strings and a list of
 * RelationInfo entries. Each field is read and replaced through a plain getter and setter pair
 * with no checks, and all four start null until set.
 */
package cn.torvalor.bean;

import java.util.List;

public class AuctionConfig {
    private List<AuctionDuration> auctionTime;
    private String auctionIntroducePage;
    private String auctionRankPage;
    private List<RelationInfo> auctionRelation;

    public List<AuctionDuration> getAuctionTime() {
        return auctionTime;
    }

    public String getAuctionRankPage() {
        return auctionRankPage;
    }

    public void setAuctionRankPage(String auctionRankPage) {
        this.auctionRankPage = auctionRankPage;
    }

    /**
     * Stores the given list reference as is, so later changes by the caller show through
     * getAuctionTime.
     */
    public void setAuctionTime(List<AuctionDuration> auctionTime) {
        this.auctionTime = auctionTime;
    }

    public String getAuctionIntroducePage() {
        return auctionIntroducePage;
    }

    public void setAuctionIntroducePage(String auctionIntroducePage) {
        this.auctionIntroducePage = auctionIntroducePage;
    }

    public List<RelationInfo> getAuctionRelation() {
        return auctionRelation;
    }

    public void setAuctionRelation(List<RelationInfo> auctionRelation) {
        this.auctionRelation = auctionRelation;
    }
}
