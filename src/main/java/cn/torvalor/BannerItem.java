package cn.torvalor;

import android.view.View;

/**
 * One page of a banner: a configured image (path is the full image url, type 2 with a url opens
 * a web page) or, when adsView is set, an ad view shown in place of the image.
 */
public class BannerItem {

    private int id;
    private String img;
    private String path;
    private int type;
    private String url;
    private View adsView;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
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

    public View getAdsView() {
        return adsView;
    }

    public void setAdsView(View adsView) {
        this.adsView = adsView;
    }
}
