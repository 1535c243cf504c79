/*
 * Holds share-poster data from a response: an error code, background and poster images, three
 * content lines, a share image, a share id and share text, each through a getter and setter.
 */
package cn.torvalor.bean;

public class SharePosterInfo {
    private int error;
    /**
     * bgImg and posterBgImg are distinct image strings held side by side, and neither defaults to
     * the other.
     */
    private String bgImg;
    /**
     * Three separate content fields rather than a list, so adding a line means adding a new field
     * and accessor pair.
     */
    private String content1;
    private String content2;
    private String content3;
    private String posterBgImg;
    private String shareImg;
    private String shareId; //分享的ID
    /**
     * Text to share, kept apart from the poster's content lines.
     */
    private String shareContent;

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public String getContent1() {
        return content1;
    }

    public void setContent1(String content1) {
        this.content1 = content1;
    }

    public String getContent2() {
        return content2;
    }

    public void setContent2(String content2) {
        this.content2 = content2;
    }

    public String getContent3() {
        return content3;
    }

    public void setContent3(String content3) {
        this.content3 = content3;
    }

    public String getPosterBgImg() {
        return posterBgImg;
    }

    public void setPosterBgImg(String posterBgImg) {
        this.posterBgImg = posterBgImg;
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }
}
