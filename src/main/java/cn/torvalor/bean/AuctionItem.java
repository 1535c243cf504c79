/*
 * Holds one auction choice with an id, a title and a select flag, plus an image, a gift price and
 * a gift amount for choices that show a gift. The short constructor leaves img null and both gift
 * numbers zero, so a choice built that way carries no gift data.
 */
package cn.torvalor.bean;

/** One choice of the auction panels (relation, duration or bid amount); select marks the chosen one. */
public class AuctionItem {
    private int id;
    private String title;
    /**
     * Changed only through setSelect after construction. Nothing here clears the other items when
     * one is selected, so keeping a single pick across a list is up to the caller.
     */
    private boolean select;
    private String img;
    private int giftPrice;
    private int giftAmount;

    public AuctionItem(int id, String title, boolean select) {
        this.id = id;
        this.title = title;
        this.select = select;
    }

    /**
     * Sets every field, whereas the three-argument constructor covers only id, title and select.
     */
    public AuctionItem(int id, String title, boolean select, String img, int giftPrice, int giftAmount) {
        this.id = id;
        this.title = title;
        this.select = select;
        this.img = img;
        this.giftPrice = giftPrice;
        this.giftAmount = giftAmount;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getGiftPrice() {
        return giftPrice;
    }

    public void setGiftPrice(int giftPrice) {
        this.giftPrice = giftPrice;
    }

    public int getGiftAmount() {
        return giftAmount;
    }

    public void setGiftAmount(int giftAmount) {
        this.giftAmount = giftAmount;
    }
}
