/*
 * Builds the owned and not-owned item lists for four shop categories, selected by the type strings
 * medal, head, enter and bubbel. Each category follows the same path. A get...Shops method filters
 * the catalogue from GiftShopUtils by type. A get...Have method matches those items against a JSON
 * object in preferences that maps effect ids to expiry times in milliseconds and has an optional
 * wear key. A getNo... method returns the catalogue items that were not matched. The Have methods
 * change the objects they receive (time, have, wear), so call them before the getNo... method that
 * takes their result.
 */
package cn.torvalor.helper;

import android.content.Context;

import cl.base.ActivityTrackingApp;
import cl.base.AppConfig2;
import cl.base.UserPrefs;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.bean.PagEffectBean;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.utils.GiftShopUtils;
import cn.torvalor.utils.LuckyGiftUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ShopListHelper {

    //获取物品数据
    public static List<AppConfig2.EffectShop> getHonorShops(Context context) {
        ArrayList<AppConfig2.EffectShop> shopData = GiftShopUtils.getShopData(context);
        List<AppConfig2.EffectShop> honorDatas = new ArrayList<>();
        for (AppConfig2.EffectShop data : shopData) {
            if ("medal".equals(data.getType())) {
                honorDatas.add(data);
            }
        }
        return honorDatas;
    }

    /**
     * Reads key_shop_medal. An id counts as owned when its time is later than now or is exactly
     * 10000. Example: with now at 1,700,000,000,000, an entry of 1,800,000,000,000 is owned and an
     * entry of 1,600,000,000,000 is dropped.
     */
    public static List<AppConfig2.EffectShop> getHonorHave(Context context, List<AppConfig2.EffectShop> honorData) {
        List<AppConfig2.EffectShop> haveData = new ArrayList<>();
        if (CommonHelper.isEmpty(honorData)) {
            return haveData;
        }
        String honorStr = SpUtils.getString(context, "key_shop_medal");
        String effectId = null;
        // Any failure lands in the catch and returns whatever was collected before it. This covers
        // an empty or missing stored string, and a non-numeric time that makes getLong throw.
        try {
            JSONObject jsonObject = new JSONObject(honorStr);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ("wear".equals(key)) {
                    effectId = jsonObject.getString("wear");
                } else {
                    // Matching is by effect id, so if the catalogue holds several items with the
                    // same id, each of them is marked and added.
                    for (AppConfig2.EffectShop data : honorData) {
                        if (key.equals(data.getEffectId())) {
                            long time = jsonObject.getLong(key);
                            if (time > System.currentTimeMillis() || time == 10000l) {
                                data.setTime(time);
                                data.setHave(true);
                                haveData.add(data);
                            }
                        }
                    }
                }
            }
             // Runs after every key has been read, so the worn item is flagged whatever position
             // the wear key has in the JSON. Items in this list matched a key through equals, so
             // their effect id is not null here.
             for (int i = 0; i < haveData.size(); i++) {
                 AppConfig2.EffectShop EffectShop = haveData.get(i);
                 if (EffectShop.getEffectId().equals(effectId)) {
                     EffectShop.setWear(true);
                 }
                 haveData.set(i,EffectShop);
             }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return haveData;
    }

    /**
     * Returns the catalogue items not in the owned list and clears have on each. Items whose show
     * value is 4 are always left out. contains relies on EffectShop.equals; the objects returned
     * by getHonorHave match at least by identity.
     */
    public static List<AppConfig2.EffectShop> getNoHonorData(List<AppConfig2.EffectShop> shopData, List<AppConfig2.EffectShop> cacheData) {
        List<AppConfig2.EffectShop> noHaveData = new ArrayList<>();
        if (CommonHelper.isEmpty(shopData)) {
            return noHaveData;
        }
        // With nothing owned, every item is checked against an empty list.
        if (CommonHelper.isEmpty(cacheData)) {
            cacheData = new ArrayList<>();
        }
        for (AppConfig2.EffectShop shopDatum : shopData) {
            if (!cacheData.contains(shopDatum) && shopDatum.getShow() != 4) {
                shopDatum.setHave(false);
                noHaveData.add(shopDatum);
            }
        }
        return noHaveData;
    }



    /**
     * Keeps items of type head, but drops any whose source is colorHat.
     */
    public static List<AppConfig2.EffectShop> getAvatarShops(Context context) {
        ArrayList<AppConfig2.EffectShop> shopData = GiftShopUtils.getShopData(context);
        List<AppConfig2.EffectShop> shopAvatarData = new ArrayList<>();
        for (AppConfig2.EffectShop data : shopData) {
            if ("head".equals(data.getType()) && !"colorHat".equals(data.getSource())) {
                shopAvatarData.add(data);
            }
        }
        return shopAvatarData;
    }
    /**
     * Uses the same matching as getHonorHave but reads key_shop_avatar. Each id whose expiry is
     * later than now or equal to 10000 is marked owned, and the wear id is flagged afterwards.
     */
    public static List<AppConfig2.EffectShop> getAvatarHave(Context context, List<AppConfig2.EffectShop> curShopAvatarData) {
        List<AppConfig2.EffectShop> listHaveGifts = new ArrayList<>();
        if (CommonHelper.isEmpty(curShopAvatarData)) {
            return listHaveGifts;
        }
        String gifts = SpUtils.getString(context, "key_shop_avatar");
        String wearEffectId = null;
        // If a value is not numeric, getLong throws and the loop stops early. Ids read after that
        // point are not marked, and the wear flag pass is skipped.
        try {
            JSONObject jsonObject = new JSONObject(gifts);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ("wear".equals(key)) {
                    wearEffectId = jsonObject.getString("wear");
                } else {
                    for (AppConfig2.EffectShop gift : curShopAvatarData) {
                        if (key.equals(gift.getEffectId())) {
                            long time = jsonObject.getLong(key);
                            if (time > System.currentTimeMillis() || time == 10000l) {  //永久
                                gift.setTime(time);
                                gift.setHave(true);
                                listHaveGifts.add(gift);
                            }
                        }
                    }
                }

            }
             for (int i = 0; i < listHaveGifts.size(); i++) {
                 AppConfig2.EffectShop EffectShop = listHaveGifts.get(i);
                 if (EffectShop.getEffectId().equals(wearEffectId)) {
                     EffectShop.setWear(true);
                 }
                 listHaveGifts.set(i,EffectShop);
             }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listHaveGifts;
    }

    /**
     * Unlike getNoHonorData, an empty owned list returns the input list itself. Its items keep
     * their current have flags, and the caller gets back the same list instance.
     */
    public static List<AppConfig2.EffectShop> getNoAvatarsData(List<AppConfig2.EffectShop> curShopData, List<AppConfig2.EffectShop> listHaveGifts) {
        List<AppConfig2.EffectShop> listNotHaveGifts = new ArrayList<>();
        if (CommonHelper.isEmpty(curShopData)) {
            return listNotHaveGifts;
        }
        if (CommonHelper.isEmpty(listHaveGifts)) {
            return curShopData;
        }
        for (AppConfig2.EffectShop curShopDatum : curShopData) {
            if (!listHaveGifts.contains(curShopDatum)) {
                curShopDatum.setHave(false);
                listNotHaveGifts.add(curShopDatum);
            }
        }
        return listNotHaveGifts;
    }


    /**
     * Builds six fixed angel entries, then appends catalogue items of type enter whose sub_type is
     * in types. Example: with types [a] and two enter items of sub_type a and b, the result is the
     * six angels plus the a item, seven in all.
     */
    public static List<AppConfig2.EffectShop> getEnterShops(Context context, List<String> types) {
        ArrayList<AppConfig2.EffectShop> shopData = GiftShopUtils.getShopData(context);
        List<AppConfig2.EffectShop> data = new ArrayList<>();
        // The key is key_angel1_time followed by the stored userId, so each user has a separate
        // value. A positive value makes the first entry angel1; zero or a negative value makes it
        // angel2.
        long AngelTime = SpUtils.getLong(context, "key_angel1_time" + SpUtils.getString(context, "userId"));
        for (int i = 0; i < 6; i++) {
            AppConfig2.EffectShop gift = new AppConfig2.EffectShop();
            switch (i) {
                case 0:
                    if (AngelTime>0){
                        gift.setName("银色贵族天使");
                        gift.setEffectId("angel1");
                        gift.setPic("xq_shop_enter_showBg_angel1.png");
                    }else{
                        gift.setName("银色贵族天使");
                        gift.setEffectId("angel2");
                        gift.setPic("xq_shop_enter_showBg_angel1_v1.png");
                    }
                    break;
                case 1:
                    gift.setName("金色炫舞天使");
                    gift.setEffectId("angel3");
                    gift.setPic("xq_shop_enter_showBg_angel2_v1.png");
                    break;
                case 2:
                    gift.setName("炫彩至尊天使");
                    gift.setEffectId("angel4");
                    gift.setPic("xq_shop_enter_showBg_angelNew3_v2.png");
                    break;
                case 3:
                    gift.setName("超凡荣誉天使");
                    gift.setEffectId("angel5");
                    gift.setPic("xq_shop_enter_showBg_angelNew4_v1.png");
                    break;
                case 4:
                    // A gender value of 1 picks the first picture; any other value picks the
                    // second.
                    int sex = UserPrefs.getGender();
                    gift.setName("传奇荣耀天使");
                    gift.setEffectId("angel6");
                    if (sex == 1) {
                        gift.setPic("xq_shop_enter_showBg_angelNew5_1_v1.png");
                    } else {
                        gift.setPic("xq_shop_enter_showBg_angelNew5_2_v1.png");
                    }
                    break;
                case 5:
                    gift.setName("乾坤帝皇天使");
                    gift.setEffectId("angel7");
                    gift.setPic("xq_shop_enter_showBg_angelNew6_v1.png");
                    break;
            }
            // Set on all six fixed entries; catalogue items appended below keep their own source.
            gift.setSource("天使场");
            data.add(gift);
        }
        //获取所有背景
        for (AppConfig2.EffectShop gift : shopData) {
            if ("enter".equals(gift.getType()) && types.contains(gift.getSub_type())) {
                data.add(gift);
            }
        }
        return data;
    }

    /**
     * Applies the same catalogue filter as the second half of getEnterShops, without the fixed
     * angel entries.
     */
    public static List<AppConfig2.EffectShop> getEnterBannerShops(Context context, List<String> types) {
        ArrayList<AppConfig2.EffectShop> shopData = GiftShopUtils.getShopData(context);
        List<AppConfig2.EffectShop> data = new ArrayList<>();
        //获取所有背景
        for (AppConfig2.EffectShop gift : shopData) {
            if ("enter".equals(gift.getType()) && types.contains(gift.getSub_type())) {
                data.add(gift);
            }
        }
        return data;
    }

    /**
     * Collects owned entrance items from two sources. The first is the per-user expiry times
     * stored under key_angelN_time plus userId, for N from 1 to 7. The second is the
     * key_shop_enter JSON. The list is reversed at the end, so items added later come first.
     */
    public static List<AppConfig2.EffectShop> getEnterHave(Context context, List<AppConfig2.EffectShop> curShopEnterBannerData) {
        List<AppConfig2.EffectShop> data = new ArrayList<>();
        if (CommonHelper.isEmpty(curShopEnterBannerData)) {
            return data;
        }
        String userId = SpUtils.getString(context, "userId");
        long Angel1Time = SpUtils.getLong(context, "key_angel1_time"+userId);
        long Angel2Time = SpUtils.getLong(context, "key_angel2_time"+userId);
        long Angel3Time = SpUtils.getLong(context, "key_angel3_time"+userId);
        long Angel4Time = SpUtils.getLong(context, "key_angel4_time"+userId);
        long Angel5Time = SpUtils.getLong(context, "key_angel5_time"+userId);
        long Angel6Time = SpUtils.getLong(context, "key_angel6_time"+userId);
        long Angel7Time = SpUtils.getLong(context, "key_angel7_time"+userId);
        // A stored time of 0 means none was recorded; otherwise the angel counts as owned only
        // while now is before that time. The local gift object only supplies the id to compare;
        // what gets added is the matching catalogue item.
        if (Angel1Time != 0 && System.currentTimeMillis() < Angel1Time) {
            AppConfig2.EffectShop gift =  new AppConfig2.EffectShop();
            gift.setEffectId("angel1");
            gift.setName("银色贵族天使");gift.setTime(Angel1Time);
            for (AppConfig2.EffectShop shop : curShopEnterBannerData) {
                if (gift.getEffectId().equals(shop.getEffectId())) {
                    shop.setTime(Angel1Time);
                    shop.setHave(true);
                    data.add(shop);
                }
            }
        }
        if (Angel2Time != 0 && System.currentTimeMillis() < Angel2Time) {
            AppConfig2.EffectShop gift =  new AppConfig2.EffectShop();
            gift.setEffectId("angel2");
            gift.setName("银色贵族天使");gift.setTime(Angel2Time);
            for (AppConfig2.EffectShop shop : curShopEnterBannerData) {
                if ( gift.getEffectId().equals(shop.getEffectId())) {
                    shop.setTime(Angel2Time);
                    shop.setHave(true);
                    data.add(shop);
                }
            }
        }
        if (Angel3Time != 0 && System.currentTimeMillis() < Angel3Time) {
            AppConfig2.EffectShop gift =  new AppConfig2.EffectShop();
            gift.setEffectId("angel3");
            gift.setName("金色炫舞天使");gift.setTime(Angel1Time);
            for (AppConfig2.EffectShop shop : curShopEnterBannerData) {
                if (gift.getEffectId().equals(shop.getEffectId())) {
                    shop.setTime(Angel3Time);
                    shop.setHave(true);
                    data.add(shop);
                }
            }
        }
        if (Angel4Time != 0 && System.currentTimeMillis() < Angel4Time) {
            AppConfig2.EffectShop gift =  new AppConfig2.EffectShop();
            gift.setEffectId("angel4");
            gift.setName("炫彩至尊天使");gift.setTime(Angel4Time);
            for (AppConfig2.EffectShop shop : curShopEnterBannerData) {
                if (gift.getEffectId().equals(shop.getEffectId())) {
                    shop.setTime(Angel4Time);
                    shop.setHave(true);
                    data.add(shop);
                }
            }
        }
        if (Angel5Time != 0 && System.currentTimeMillis() < Angel5Time) {
            AppConfig2.EffectShop gift =  new AppConfig2.EffectShop();
            gift.setEffectId("angel5");
            gift.setName("超凡荣誉天使");gift.setTime(Angel5Time);
            for (AppConfig2.EffectShop shop : curShopEnterBannerData) {
                if (gift.getEffectId().equals(shop.getEffectId())) {
                    shop.setTime(Angel5Time);
                    shop.setHave(true);
                    data.add(shop);
                }
            }
        }

        if (Angel6Time != 0 && System.currentTimeMillis() < Angel6Time) {
            AppConfig2.EffectShop gift =  new AppConfig2.EffectShop();
            gift.setEffectId("angel6");
            gift.setName("传奇荣耀天使");gift.setTime(Angel6Time);
            for (AppConfig2.EffectShop shop : curShopEnterBannerData) {
                if (gift.getEffectId().equals(shop.getEffectId())) {
                    shop.setTime(Angel6Time);
                    shop.setHave(true);
                    data.add(shop);
                }
            }
        }
        if (Angel7Time != 0 && System.currentTimeMillis() < Angel7Time) {
            AppConfig2.EffectShop gift =  new AppConfig2.EffectShop();
            gift.setEffectId("angel7");
            gift.setName("乾坤帝皇天使");gift.setTime(Angel7Time);
            for (AppConfig2.EffectShop shop : curShopEnterBannerData) {
                if (gift.getEffectId().equals(shop.getEffectId())) {
                    shop.setTime(Angel7Time);
                    shop.setHave(true);
                    data.add(shop);
                }
            }
        }
        // An empty stored string is parsed as an empty object, so only the angel matches remain.
        // An id found through both sources is added once for each source.
        String gifts = SpUtils.getString(context, "key_shop_enter");
        String wearEffectId = null;
        try {
            JSONObject jsonObject = new JSONObject(StringUtils.isNotEmpty(gifts) ? gifts : "{}");
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ("wear".equals(key)) {
                    wearEffectId = jsonObject.getString("wear");
                } else {
                    for (AppConfig2.EffectShop bannerInfo : curShopEnterBannerData) {
                        if (key.equals(bannerInfo.getEffectId())) {
                            long time = jsonObject.getLong(key);
                            if (time > System.currentTimeMillis() || time == 10000l) {  //时间大于当前时间或者等于永久的
                                bannerInfo.setTime(time);
                                bannerInfo.setHave(true);
                                data.add(bannerInfo);
                            }
                        }
                    }
                }

            }
            // Covers every collected item, including the angel matches. It flags the worn id, then
            // replaces pic and name with the non-empty values from LuckyGiftUtils' vip entry for
            // the same id, when that entry exists.
            for (int i = 0; i < data.size(); i++) {
                AppConfig2.EffectShop EffectShop = data.get(i);
                if (EffectShop.getEffectId().equals(wearEffectId)) {
                    EffectShop.setWear(true);
                }
                PagEffectBean vipEnterById = LuckyGiftUtils.INSTANCE.getVipEnterById(EffectShop.getEffectId());
                if (vipEnterById != null) {
                    if (StringUtils.isNotEmpty(vipEnterById.getPic())) {
                        EffectShop.setPic(vipEnterById.getPic());
                    }
                    if (StringUtils.isNotEmpty(vipEnterById.getName())) {
                        EffectShop.setName(vipEnterById.getName());
                    }
                }
                data.set(i,EffectShop);
            }
            // The reversal is inside the try block, so after an exception the list is returned in
            // the order items were added.
            Collections.reverse(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Besides removing owned items, this leaves out angel5, angel6 and angel7 when
     * KEY_ANGEL_UPDATE_RULE_TAG is -1. Example: with the tag at -1 and nothing owned, a catalogue
     * of angel4 and angel5 gives only angel4.
     */
    public static List<AppConfig2.EffectShop> getNoEntersData(List<AppConfig2.EffectShop> curShopData, List<AppConfig2.EffectShop> listHaveGifts) {
        List<AppConfig2.EffectShop> listNotHaveGifts = new ArrayList<>();
        if (CommonHelper.isEmpty(curShopData)) {
            return listNotHaveGifts;
        }
        // With nothing owned, every item is checked against an empty list.
        if (CommonHelper.isEmpty(listHaveGifts)) {
            listHaveGifts = new ArrayList<>();
        }
        boolean tag = SpUtils.getInt(ActivityTrackingApp.getInstance(), "KEY_ANGEL_UPDATE_RULE_TAG") != -1;
        for (AppConfig2.EffectShop curShopDatum : curShopData) {
            boolean hasTianShi = StringUtils.isNotEmpty(curShopDatum.getEffectId()) && (curShopDatum.getEffectId().equals("angel5") || curShopDatum.getEffectId().equals("angel6") || curShopDatum.getEffectId().equals("angel7"));
            if (!listHaveGifts.contains(curShopDatum) && (!hasTianShi || tag)) {
                curShopDatum.setHave(false);
                listNotHaveGifts.add(curShopDatum);
            }
        }
        return listNotHaveGifts;
    }

    //获取气泡数据
    public static List<AppConfig2.EffectShop> getBubbleShops(Context context) {
        ArrayList<AppConfig2.EffectShop> shopData = GiftShopUtils.getShopData(context);
        List<AppConfig2.EffectShop> shopBubbleData = new ArrayList<>();
        for (AppConfig2.EffectShop data : shopData) {
            if ("bubbel".equals(data.getType())) {
                shopBubbleData.add(data);
            }
        }
        return shopBubbleData;
    }

    /**
     * Reads KEY_PERSONAL_GET_QQS_BUBBEL and applies the same expiry rules as the other Have
     * methods. Unlike getEnterHave, an empty stored string is not replaced before parsing, so the
     * parse throws and an empty list is returned.
     */
    public static List<AppConfig2.EffectShop> getBubbleHave(Context context, List<AppConfig2.EffectShop> curShopBubbleData) {
        List<AppConfig2.EffectShop> listHaveGifts = new ArrayList<>();
        if (CommonHelper.isEmpty(curShopBubbleData)) {
            return listHaveGifts;
        }
        String gifts = SpUtils.getString(context, "KEY_PERSONAL_GET_QQS_BUBBEL");
        String wearEffectId = null;
        try {
            JSONObject jsonObject = new JSONObject(gifts);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ("wear".equals(key)) {
                    wearEffectId = jsonObject.getString("wear");
                } else {
                    for (AppConfig2.EffectShop gift : curShopBubbleData) {
                        if (key.equals(gift.getEffectId())) {
                            long time = jsonObject.getLong(key);
                            if (time > System.currentTimeMillis() || time == 10000l) {
                                gift.setTime(time);
                                gift.setHave(true);
                                listHaveGifts.add(gift);
                            }
                        }
                    }
                }

            }
            for (int i = 0; i < listHaveGifts.size(); i++) {
                AppConfig2.EffectShop EffectShop = listHaveGifts.get(i);
                if (EffectShop.getEffectId().equals(wearEffectId)) {
                    EffectShop.setWear(true);
                }
                listHaveGifts.set(i,EffectShop);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listHaveGifts;
    }

    /**
     * Works like getNoAvatarsData: an empty owned list returns the input list itself, and have
     * flags are cleared only on the items that get copied over.
     */
    public static List<AppConfig2.EffectShop> getNoBubblesData(List<AppConfig2.EffectShop> curShopData, List<AppConfig2.EffectShop> listHaveGifts) {
        List<AppConfig2.EffectShop> listNotHaveGifts = new ArrayList<>();
        if (CommonHelper.isEmpty(curShopData)) {
            return listNotHaveGifts;
        }
        if (CommonHelper.isEmpty(listHaveGifts)) {
            return curShopData;
        }
        for (AppConfig2.EffectShop curShopDatum : curShopData) {
            if (!listHaveGifts.contains(curShopDatum)) {
                curShopDatum.setHave(false);
                listNotHaveGifts.add(curShopDatum);
            }
        }
        return listNotHaveGifts;
    }
}
