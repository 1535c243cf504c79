/*
 * Stores the parts of one multiplied gift as strings, with plain accessors and no logic.
 */
package cn.torvalor.bean;

/** A multiplied (crit) gift: the multiple, its picture and texts. */
public class MultiGiftInfo {
    private String giftId;
    /**
     * Even the multiple is a string, so a caller that needs it as a number must parse it and
     * handle text that is not numeric.
     */
    private String multi;
    private String multiType;
    /**
     * The text fields and the two image fields are set independently. Nothing here requires any of
     * them to be present, so each may be null.
     */
    private String multContent;
    private String img;
    private String tipImg;
    private String tipContent;

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getMulti() {
        return multi;
    }

    public void setMulti(String multi) {
        this.multi = multi;
    }

    public String getMultiType() {
        return multiType;
    }

    public void setMultiType(String multiType) {
        this.multiType = multiType;
    }

    public String getMultContent() {
        return multContent;
    }

    public void setMultContent(String multContent) {
        this.multContent = multContent;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTipImg() {
        return tipImg;
    }

    public void setTipImg(String tipImg) {
        this.tipImg = tipImg;
    }

    public String getTipContent() {
        return tipContent;
    }

    public void setTipContent(String tipContent) {
        this.tipContent = tipContent;
    }
}
