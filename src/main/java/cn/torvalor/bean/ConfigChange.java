/*
 * Describes a configuration change: a type string, a list of AppConfig2.Active activities and two
 * separate GiftInfo2 lists, each behind plain accessors with no checks.
 */
package cn.torvalor.bean;

import cl.base.AppConfig2;
import cl.base.GiftInfo2;

import java.util.List;

public class ConfigChange {
    private List<AppConfig2.Active> activity;
    private List<GiftInfo2> changeInfos;
    private String type;
    private List<GiftInfo2> changeGiftInfos;//变化的礼物列表

    /**
     * The class never checks type against these two constants; setType accepts any string,
     * including null.
     */
    public static final String CONFIG_CHANGE_TYPE_GIFT = "gift";
    public static final String CONFIG_CHANGE_TYPE_GIFT_NEW = "giftNew";


    public List<GiftInfo2> getChangeGiftInfos() {
        return changeGiftInfos;
    }

    public void setChangeGiftInfos(List<GiftInfo2> changeGiftInfos) {
        this.changeGiftInfos = changeGiftInfos;
    }

    public List<AppConfig2.Active> getActivity() {
        return activity;
    }

    public void setActivity(List<AppConfig2.Active> activity) {
        this.activity = activity;
    }

    /**
     * Independent of changeGiftInfos; neither list is derived from or kept in step with the other.
     */
    public List<GiftInfo2> getChangeInfos() {
        return changeInfos;
    }

    public void setChangeInfos(List<GiftInfo2> changeInfos) {
        this.changeInfos = changeInfos;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
