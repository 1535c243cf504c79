package cn.torvalor.bean;

import java.util.List;

/** The banners of the mine page. */
public class BannerBean extends BaseResponse {
    private List<BannerList> bannerList;

    public List<BannerList> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<BannerList> bannerList) {
        this.bannerList = bannerList;
    }

    /** A banner: its picture, and the page it opens (type 2: a web page). */
    public static class BannerList {
        private String img;
        private int type;
        private String url;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
