/*
 * Describes one PAG effect: picture, name, id, two PAG resource paths, music, duration and three
 * mapping strings. Getters return stored values as they are, except the two PAG paths, which gain
 * the AppConfig.CND_ENTER prefix when non-empty.
 */
package cn.torvalor.bean;

import cl.app.utils.StringUtils;

import cn.torvalor.utils.AppConfig;

import java.io.Serializable;

public class PagEffectBean implements Serializable {
    private String pic;
    private String name;

    private String effectId;
    private String appAniPag;
    private String appBannerPag;

    private String music;
    private int pagDuration;
    /**
     * The three mapping fields are plain strings, not maps.
     */
    private String imgMap;
    private String textMap;
    private String contentMap;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEffectId() {
        return effectId;
    }

    public void setEffectId(String effectId) {
        this.effectId = effectId;
    }

    /**
     * Example: a stored a.pag reads back as CND_ENTER followed by a.pag, and null or empty is
     * returned unchanged. The setter stores the raw value, so passing a getter result back in
     * would add the prefix twice.
     */
    public String getAppAniPag() {
        if (StringUtils.isNotEmpty(appAniPag)) {
            return AppConfig.CND_ENTER + appAniPag;
        }
        return appAniPag;
    }

    public void setAppAniPag(String appAniPag) {
        this.appAniPag = appAniPag;
    }

    /**
     * Adds the prefix under the same rule as getAppAniPag.
     */
    public String getAppBannerPag() {
        if (StringUtils.isNotEmpty(appBannerPag)) {
            return AppConfig.CND_ENTER + appBannerPag;
        }
        return appBannerPag;
    }

    public void setAppBannerPag(String appBannerPag) {
        this.appBannerPag = appBannerPag;
    }

    public String getMusic() {
        return music;
    }

    public void setMusic(String music) {
        this.music = music;
    }

    public int getPagDuration() {
        return pagDuration;
    }

    public void setPagDuration(int pagDuration) {
        this.pagDuration = pagDuration;
    }

    public String getImgMap() {
        return imgMap;
    }

    public void setImgMap(String imgMap) {
        this.imgMap = imgMap;
    }

    public String getTextMap() {
        return textMap;
    }

    public void setTextMap(String textMap) {
        this.textMap = textMap;
    }

    public String getContentMap() {
        return contentMap;
    }

    public void setContentMap(String contentMap) {
        this.contentMap = contentMap;
    }
}
