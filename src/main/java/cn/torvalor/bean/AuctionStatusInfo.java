package cn.torvalor.bean;

/** The auction state of the room changed, with the auction now running. */
public class AuctionStatusInfo {
    private int auctionStatus;
    private GiftRelationIds auctionInfo;

    public int getAuctionStatus() {
        return auctionStatus;
    }

    public void setAuctionStatus(int auctionStatus) {
        this.auctionStatus = auctionStatus;
    }

    public GiftRelationIds getAuctionInfo() {
        return auctionInfo;
    }

    public void setAuctionInfo(GiftRelationIds auctionInfo) {
        this.auctionInfo = auctionInfo;
    }
}
