/*
 * Holds app-wide state in one lazily created instance: the logged-in user, server config objects,
 * gift and package lists, effect shops and assorted flags, all backed by the default MMKV store.
 * The setters for the user, the settings response and the message config write a JSON copy to MMKV
 * under a fixed key. Their getters return the in-memory field and rebuild it from that JSON only
 * when the field is null, so these values survive a restart. Gift, package and effect-shop lists
 * are cached in memory and filled on first request from helper utilities. Per-user flags are
 * stored through typed save/get helpers whose keys include the current uid.
 */
package cn.torvalor.utils;

import ads.util.AdsManager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cl.base.ActivityTrackingApp;
import cl.base.AppConfig2;
import cl.base.KtvH5;
import cl.base.ChatMessage;
import cl.base.AdsConfig;
import cl.base.UserPrefs;
import cl.base.KtvGiftBox;
import cl.base.GiftInfo2;
import cl.base.ReplaceConfig;
import cl.app.utils.GsonUtils;
import cl.app.utils.StringUtils;
import cl.app.utils.SpUtils;
import cl.app.utils.TimeUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.bean.PagEffectBean;
import cn.torvalor.bean.AppSettings;
import cn.torvalor.bean.AppConfig;
import cn.torvalor.bean.PackageListBean;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.bean.UserBean;
import cn.torvalor.bean.GiftSelectItem;
import cn.torvalor.helper.ShopListHelper;
import cn.torvalor.helper.GiftPackageUtils;
import cn.torvalor.module.helper.CommonHelper;

import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AppConfigStore {
    /**
     * Fallback list of six gift-box entries, each pairing a giftId with an id;
     * getKtvFilterGiftList parses it whenever the message config supplies no box list.
     */
    private static final String DEFAULT_KTV_GIFT_BOX_CONTENT = "[{\"giftId\":330,\"id\":1},{\"giftId\":329,\"id\":2},{\"giftId\":328,\"id\":3},{\"giftId\":327,\"id\":4},{\"giftId\":326,\"id\":5},{\"giftId\":325,\"id\":6}]";
    public static final String OAID_TAG = "QQS_APP_OAID";
    /**
     * Every persisted value in this class goes through this one default MMKV instance, and each
     * key is used as written, with no per-user namespace unless the caller adds the uid.
     */
    private MMKV mmkv = MMKV.defaultMMKV();

    private UserBean.LoginUser user;
    private PackageListBean packageListBean;
    private List<GiftInfo2> gifts;
    private GiftInfo2 diamondGift;
    /**
     * Cached result of getPackageBeanList; setGifts sets it to null so the next call rebuilds it
     * from the new gift list.
     */
    private List<GiftSelectItem> packageList;
    private AppSettings configResponse;
    private AppConfig2 messageConfigResponse;
    private List<PagEffectBean> ownVipEnters;
    private ArrayList<AppConfig.BannerList> giftBannerList;
    private boolean isCharge = false;
    /**
     * Maps "uid_id" to the epoch millis of the last recorded worship; canWorkShip loads it lazily
     * from the MMKV key work_ship_data.
     */
    private Map<String, Long> worship = null;
    /**
     * Not a reliable cache: getKeyHeight overwrites it from storage on every call.
     */
    private int keyHeight = 0;
    private int priceId;
    private List<AppConfig2.EffectShop> effectShops;
    private ChatMessage niceAccountBean;
    private List<String> awardKeys;

    private AppConfigStore() {
    }

    public static AppConfigStore getInstance() {
        return SingleHolder.INStANCE;
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * creates the instance exactly once without explicit locking.
     */
    private static final class SingleHolder {
        private static final AppConfigStore INStANCE = new AppConfigStore();
    }

    /**
     * Memory is updated first, then mirrored to MMKV; null removes the stored profile so getUser
     * cannot restore it later. A serialisation failure is reported to Bugly and leaves the
     * in-memory value set.
     */
    public void setUser(UserBean.LoginUser user) {
        try {
            this.user = user;
            if (user == null) {
                mmkv.remove("user_profile");
            } else {
                String userStr = GsonUtils.toJson(user);
                mmkv.encode("user_profile", userStr);
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Restores from stored JSON only when the field is null; a missing or empty string leaves it
     * null, so callers must handle a logged-out result.
     */
    public UserBean.LoginUser getUser() {
        if (user == null) {
            String userStr = mmkv.decodeString("user_profile");
            if (!StringUtils.isEmpty(userStr)) {
                user = GsonUtils.fromJson(userStr, UserBean.LoginUser.class);
            }
        }
        return user;
    }

    public boolean isCharged() {
        return isCharge;
    }

    public void setCharge(boolean charge) {
        isCharge = charge;
    }


    public List<PagEffectBean> getOwnVipEnters() {
        return ownVipEnters;
    }

    public void setOwnVipEnters(List<PagEffectBean> ownVipEnters) {
        this.ownVipEnters = ownVipEnters;
    }

    /**
     * True only when a user exists and its live-streamer object is non-null; the contents of that
     * object are not checked.
     */
    public boolean isLiveStreamer() {
        UserBean.LoginUser user = getUser();
        return user != null && user.getLiveStreamer() != null;
    }

    public void setGiftBannerList(ArrayList<AppConfig.BannerList> giftBannerList) {
        this.giftBannerList = giftBannerList;
    }


    /**
     * Linear search over the list from setGiftBannerList; returns the first banner with a matching
     * id, or null when the list was never set or holds no match.
     */
    public AppConfig.BannerList getBannerByBannerId(int id) {
        if (giftBannerList == null) return null;
        for (AppConfig.BannerList banner : giftBannerList) {
            if (banner.getId() == id) {
                return banner;
            }
        }

        return null;
    }

    public void setGifts(List<GiftInfo2> gifts) {
        this.gifts = gifts;
        this.packageList = null;
    }

    /**
     * A null context returns the current field without loading, which may be null; otherwise the
     * full list is parsed once and reused until setGifts replaces it.
     */
    public List<GiftInfo2> getGifts(Context context) {
        if (context == null) {
            return gifts;
        }
        if (gifts == null) {
            gifts = GiftShopUtils.parseAllGiftData(context);
        }
        return gifts;
    }

    /**
     * Re-reads the JSON under key_gift_heart on every call, so a stored value overrides anything
     * passed to setDiamondGift; the field is returned unchanged only when nothing is stored.
     */
    public GiftInfo2 getDiamonGift(Context context) {
        String giftJson = SpUtils.getString(context, "key_gift_heart");
        if (StringUtils.isNotEmpty(giftJson)) {
            diamondGift = GsonUtils.fromJson(giftJson, GiftInfo2.class);
        }
        return diamondGift;
    }

    public void setDiamondGift(GiftInfo2 diamondGift) {
        this.diamondGift = diamondGift;
    }

    public void setPackageListBean(PackageListBean packageListBean) {
        this.packageListBean = packageListBean;
    }

    /**
     * Loads lazily through GiftPackageUtils with the application instance, so no caller context is
     * needed.
     */
    public PackageListBean getPackageListBean() {
        if (packageListBean == null)
            packageListBean = GiftPackageUtils.getPackageData(ActivityTrackingApp.getInstance());

        return packageListBean;
    }

    /**
     * Loads the package list once and sorts it by gift weight, heaviest first.
     */
    public List<GiftSelectItem> getPackageBeanList(Context context, List<GiftInfo2> gifts) {
        // The gifts argument matters only on the first build; later calls return the cached list
        // whatever is passed, until setGifts clears it.
        if (packageList == null) {
            packageList = GiftPackageUtils.getCurAllPackageList(context, gifts);
            if (!CommonHelper.isEmpty(packageList))
                Collections.sort(packageList, new Comparator<GiftSelectItem>() {
                    @Override
                    public int compare(GiftSelectItem o1, GiftSelectItem o2) {
                        // Descending order: for weights 5 and 9 this returns 9 - 5 = 4 > 0, so the
                        // weight-9 item sorts first.
                        return o2.getGift().getWeight() - o1.getGift().getWeight();
                    }
                });
        }
        return packageList;
    }

    /**
     * Maps each configured box entry to a gift from the full gift list and keeps, in box order,
     * only gifts whose diamond price is at least the threshold. Ids not found in the gift list are
     * dropped, so the default boxes with threshold 0 give at most six gifts.
     */
    public List<GiftInfo2> getKtvFilterGiftList(Context context, int diamond) {
        List<KtvGiftBox> list = null;
        AppConfig2 msgConfig = getMsgConfig();
        if (msgConfig != null) {
            list = msgConfig.getKtvGiftBox();
        }

        // A missing or empty server list falls back to the built-in default boxes.
        if (list == null || list.isEmpty()) {
            list = GsonUtils.fromJson(DEFAULT_KTV_GIFT_BOX_CONTENT, new TypeToken<List<KtvGiftBox>>() {
            }.getType());
        }

        List<GiftInfo2> giftList = getGifts(context);
        List<GiftInfo2> listRet = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (KtvGiftBox box : list) {
                GiftInfo2 gift = GiftShopUtils.getGiftById(box.getGiftId(), giftList);
                if (gift != null && gift.getDiamond() >= diamond) {
                    listRet.add(gift);
                }
            }
        }

        return listRet;
    }

    /**
     * The filter is an exclusion test: a gift for which it returns true is skipped. A null filter
     * copies the whole list, and a null gift list yields an empty list, never null.
     */
    public List<GiftInfo2> getGiftsByLimitPrice(Context context, GiftFilter<GiftInfo2> filter) {
        List<GiftInfo2> giftList = getGifts(context);
        List<GiftInfo2> listRet = new ArrayList<>();
        if (giftList != null) {
            for (GiftInfo2 gift : giftList) {
                if (filter != null) {
                    if (filter.filter(gift)) {
                        continue;
                    } else {
                        listRet.add(gift);
                    }
                } else {
                    listRet.add(gift);
                }
            }
        }
        return listRet;
    }

    /**
     * For non-null input the publicity part is also pushed to AdsManager; clearing with null only
     * removes the stored copy and does not touch AdsManager.
     */
    public void setConfigResponse(AppSettings configResponse) {
        try {
            this.configResponse = configResponse;
            if (configResponse == null) {
                mmkv.remove("configresponse_profile");
            } else {
                String response = GsonUtils.toJson(configResponse);
                mmkv.encode("configresponse_profile", response);
                AdsManager.getInstance().setAdsPublicityBean(configResponse.getPublicity());
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Same lazy restore as getUser, using the configresponse_profile key.
     */
    public AppSettings getMessageControl() {
        if (configResponse == null) {
            String response = mmkv.decodeString("configresponse_profile");
            if (!StringUtils.isEmpty(response)) {
                configResponse = GsonUtils.fromJson(response, AppSettings.class);
            }
        }
        return configResponse;
    }

    public AdsConfig getAdsBean() {
        AppSettings bean = getMessageControl();
        if (bean == null) return null;
        return bean.getPublicity();
    }

    /**
     * Reads only the in-memory field, so it returns false until setConfigResponse or
     * getMessageControl has filled it.
     */
    public boolean isEnableCSByChannel() {
        if (configResponse == null) return false;
        return configResponse.isEnableCSByChannel();
    }

    /**
     * EVENT_REFRESH_CONFIG is posted after saving and after clearing, so listeners also run for
     * null. A non-empty shareMini overwrites the static WX_APP_MINI_ID, and an exception thrown
     * earlier skips the event.
     */
    public void saveMsgConfig(AppConfig2 configResponse) {
        try {
            this.messageConfigResponse = configResponse;
            if (configResponse == null) {
                mmkv.remove("message_config");
            } else {
                String response = GsonUtils.toJson(configResponse);
                mmkv.encode("message_config", response);
                if (StringUtils.isNotEmpty(configResponse.getShareMini())) {
                    cn.torvalor.utils.AppConfig.WX_APP_MINI_ID = configResponse.getShareMini();
                }
            }
            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_REFRESH_CONFIG));
        }catch (Exception e){
            Log.e("saveMsgConfig","error -> "+e.getMessage());
        }
    }

    public ReplaceConfig getKtvPagBean(){
        AppConfig2 msgConfig = getMsgConfig();
        if (msgConfig != null) return msgConfig.getKtvPag();
        return null;
    }

    public KtvH5 getKtvH5Bean(){
        AppConfig2 msgConfig = getMsgConfig();
        if (msgConfig != null) return msgConfig.getKtvH5();
        return null;
    }

    /**
     * Lazy restore from message_config; the getters below return null, 0 or false when this yields
     * null.
     */
    public AppConfig2 getMsgConfig() {
        if (messageConfigResponse == null) {
            String response = mmkv.decodeString("message_config");
            if (!StringUtils.isEmpty(response)) {
                messageConfigResponse = GsonUtils.fromJson(response, AppConfig2.class);
            }
        }
        return messageConfigResponse;
    }

    public Map<String, String> getMoneyType() {
        AppConfig2 bean = getMsgConfig();
        if (bean != null) return bean.getMoneyType();
        return null;
    }

    public Map<String, String> getDiamondType() {
        AppConfig2 bean = getMsgConfig();
        if (bean != null) return bean.getDiamondType();
        return null;
    }

    public long getWithDrawCashConfigTime() {
        AppConfig2 bean = getMsgConfig();
        if (bean != null) {
            return bean.getMoneySnapTime();
        }
        return 0L;
    }

    public boolean isTrendVideoEnable(){
        AppConfig2 bean = getMsgConfig();
        if (bean != null){
            return bean.isTrendVideoEnable();
        }
        return false;
    }

    public boolean isTrendVideoCompress() {
        AppConfig2 bean = getMsgConfig();
        if (bean != null) {
            return bean.isTrendVideoCompress();
        }
        return false;
    }

    public boolean isUseNewSetting() {
        AppConfig2 bean = getMsgConfig();
        if (bean != null) {
            return bean.isTrendApiNew();
        }
        return false;
    }

    public boolean isConvertMoneyOld() {
        AppConfig2 bean = getMsgConfig();
        if (bean != null) {
            return bean.isOpenConvertMoneyOld();
        }
        return false;
    }

    /**
     * The value is stored as a string; a null or non-numeric value is caught and yields 0.
     */
    @Deprecated
    public long getKtvRevereScore() {
        AppConfig2 bean = getMsgConfig();
        if (bean != null) {
            try {
                return Long.parseLong(bean.getKtvRevereScore());
            }catch (Exception ignore){}
        }

        return 0L;
    }


    /**
     * Records the current time under "uid_id", creating an empty map when none is in memory, then
     * rewrites the whole map to MMKV as JSON.
     */
    public void saveWorshipData(String id) {
        try {
            if (this.worship == null) {
                worship = new HashMap<>();
            }

            worship.put(UserPrefs.getUid() + "_" + id, System.currentTimeMillis());

            String value = GsonUtils.toJson(worship);
            mmkv.encode("work_ship_data", value);
        } catch (Exception e) {
            KLog.e("saveWorshipData ->" + e.getMessage());
        }
    }

    /**
     * Returns true unless this uid_id pair was recorded on the same day as now, as judged by
     * TimeUtils.isSameDay. A missing store, a missing key or any exception allows the action, and
     * a stored null time is treated as 0.
     */
    public boolean canWorkShip(String id) {
        try {
            if (worship == null) {
                String value = mmkv.decodeString("work_ship_data");
                if (!StringUtils.isEmpty(value))
                    worship = GsonUtils.fromJson(value, new TypeToken<Map<String, Long>>() {
                    }.getType());
            }

            if (worship == null) return true;

            String key = UserPrefs.getUid() + "_" + id;
            if (worship.containsKey(key)) {
                Long current = worship.get(key);
                if (current == null) {
                    current = 0L;
                }
                return !TimeUtils.isSameDay(current, System.currentTimeMillis());
            } else {
                return true;
            }
        } catch (Exception e) {
            KLog.e("saveWorshipData ->" + e.getMessage());
            return true;
        }
    }

    public void setJumpPrice(int priceId){
        this.priceId = priceId;
    }

    public int getPriceId() {
        return priceId;
    }

    /**
     * When the cache is null or empty it reloads synchronously through the current top activity;
     * with no activity it returns the cached value, which may be null or empty.
     */
    public List<AppConfig2.EffectShop> getEffectShops() {
        if(effectShops == null || effectShops.isEmpty()){
            if (TorvalorApplication.getTopActivity() != null){
                preloadMedialConfig(TorvalorApplication.getTopActivity());
            }
        }
        return effectShops;
    }

    /**
     * Loads shops through the context on first use, then returns the first shop whose effectId
     * equals id; TextUtils.equals treats two nulls as equal. Returns null when nothing matches.
     */
    public AppConfig2.EffectShop getMedialConfigByEffectId(Context context, String id) {
        if(effectShops == null){
            effectShops = ShopListHelper.getHonorShops(context);
        }

        if (effectShops.isEmpty()) return null;

        AppConfig2.EffectShop ret = null;
        for (AppConfig2.EffectShop shop : effectShops) {
            if (TextUtils.equals(shop.getEffectId(), id)) {
                ret = shop;
                break;
            }
        }

        return ret;
    }

    public void preloadMedialConfig(Context context) {
        effectShops = ShopListHelper.getHonorShops(context);
    }

    /**
     * Reads the stored height on every call; 0, which MMKV returns for a missing key, or any
     * negative value falls back to 260dp converted to pixels.
     */
    public int getKeyHeight() {
        keyHeight = getIntValue("soft_key_height");
        if (keyHeight <= 0) {
            keyHeight = StringUtils.dip2Pixel(260f);
        }
        return keyHeight;
    }

    public void setKeyHeight(int keyHeight) {
        this.keyHeight = keyHeight;
        saveIntValue("soft_key_height", keyHeight);
    }


    /**
     * Levels of 0 or below give an empty string. Otherwise the server tag or medal map is tried
     * first, then a built-in file name; for example, level 3 with isTag and no server entry gives
     * CND_BG + "xq_icon_levelTag_lv3.png".
     */
    public String getRankImgById(int level, boolean isTag) {
        if (level <= 0) return "";
        AppConfig2 messageConfig = getMsgConfig();
        if (messageConfig == null) {
            return getRankImgDefault(level, isTag);
        }

        Map<Integer, String> map = isTag ? messageConfig.getRankTag() : messageConfig.getRankMedal();

        return getRankImgServer(map, isTag, level);
    }

    private String getRankImgServer(Map<Integer, String> map, boolean isTag, int level) {
        if (map == null || map.isEmpty()) {
            return getRankImgDefault(level, isTag);
        }

        String url = null;
        // Requires an exact key match; a matching key whose URL is empty still falls through to
        // the default image.
        for (int key : map.keySet()) {
            if (level == key) {
                url = map.get(key);
                break;
            }
        }

        if (StringUtils.isNotEmpty(url)) {
            return cn.torvalor.utils.AppConfig.CND_BG + url;
        }

        return getRankImgDefault(level, isTag);
    }

    private String getRankImgDefault(int level, boolean isTag) {
        if (isTag) {
            return cn.torvalor.utils.AppConfig.CND_BG + "xq_icon_levelTag_lv" + level + ".png";
        } else {
            return cn.torvalor.utils.AppConfig.CND_BG + "xq_icon_levelme_medalText" + level + ".png";
        }
    }


    /**
     * Requires a logged-in user with a positive danmu id, then reads a per-uid flag that defaults
     * to false.
     */
    public boolean isEnableShowDanmu() {
        UserBean.LoginUser user = getUser();
        if (user == null || user.getRankDanmuId() <= 0) return false;

        String danmuKey = UserPrefs.getUid() + "_danmu_state";
        return getBooleanValue(danmuKey);
    }

    public int getDanmuId() {
        UserBean.LoginUser user = getUser();
        if (user == null) return 0;
        return user.getRankDanmuId();
    }


    public boolean isEnableNewAuction() {
        return true;
    }

    public ChatMessage getNiceAccountBean() {
        return niceAccountBean;
    }

    public void setNiceAccountBean(ChatMessage niceAccountBean) {
        this.niceAccountBean = niceAccountBean;
    }

    public String getOaid() {
        return getStringValue(OAID_TAG);
    }

    public void saveOaid(String oaid) {
        saveStringValue(OAID_TAG, oaid);
    }


    /**
     * Skips only when the broadcast switch is on and the current uid is neither the sender nor the
     * receiver; a null message is never skipped.
     */
    public boolean isSkipGiftEffect(ChatMessage2 gift) {
        if (gift == null) return false;
        //礼物通知配置开关 && 不为自己发送
        boolean giftOpenSwitch = isGiftOpenSwitch();
        String uid = UserPrefs.getUid();
        return giftOpenSwitch && !TextUtils.equals(gift.getUid(), uid) &&
                !TextUtils.equals(gift.getReceiverId(), uid);
    }

    public boolean isGiftOpenSwitch() {
        // The uid is joined to the suffix with no separator; setGiftOpenSwitchStatus must build
        // the identical key.
        String key = UserPrefs.getUid() + "switch_gift_broad_status";
        return getBooleanValue(key);
    }

    public void setGiftOpenSwitchStatus(boolean isOpen) {
        String key = UserPrefs.getUid() + "switch_gift_broad_status";
        saveBooleanValue(key, isOpen);
    }

    /**
     * A null value deletes the key instead of storing a default, and a null key is ignored; the
     * string and boolean savers below follow the same rule.
     */
    public void saveIntValue(String key, Integer value) {
        if (key == null) return;
        if (value == null) {
            mmkv.remove(key);
        } else {
            mmkv.encode(key, value);
        }
    }

    /**
     * A missing key reads as MMKV's int default, 0.
     */
    public int getIntValue(String key) {
        if (key == null) return 0;
        return mmkv.decodeInt(key);
    }

    public void saveStringValue(String key, String value) {
        if (key == null) return;
        if (value == null) {
            mmkv.remove(key);
        } else {
            mmkv.encode(key, value);
        }
    }

    public String getStringValue(String key) {
        if (key == null) return null;
        return mmkv.decodeString(key);
    }

    public void saveBooleanValue(String key, Boolean value) {
        if (key == null) return;
        if (value == null) {
            mmkv.remove(key);
        } else {
            mmkv.encode(key, value);
        }
    }

    /**
     * A missing key reads as false.
     */
    public boolean getBooleanValue(String key) {
        if (key == null) return false;
        return mmkv.decodeBool(key, false);
    }

    public void setAwardList(List<String> list){
        this.awardKeys = list;
    }

    /**
     * Removes the first equal entry; does nothing when setAwardList has not been called.
     */
    public void removeAwardKey(String key){
        if (awardKeys != null){
            awardKeys.remove(key);
        }
    }

    public List<String> getAwardKeys() {
        return awardKeys;
    }
}
