/*
 * Turns gift and shop configuration kept as JSON strings in SpUtils storage into GiftInfo2 and
 * AppConfig2.EffectShop objects, and encodes and decodes QR codes with ZXing. The gift parsers
 * read their store key again on each call, while parseGiftData and parseGoldGiftData merge stored
 * fields into gifts the caller passes and regroup them. Shop lookups go through static fields that
 * are filled on first use: shopMap feeds getShopBean, which the worn-item methods (background,
 * avatar, bubble or medal, entry) use to turn owned effectIds into EffectShop entries, while
 * shopList and loveGifts hold the shop list and the lover gifts. Most parse failures are caught
 * inside the methods, which then return empty or partial lists or null.
 */
package cn.torvalor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import cl.base.AppConfig2;
import cl.base.GiftInfo2;
import cl.base.LogUtil;
import cl.app.utils.GsonUtils;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.module.helper.CommonHelper;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftShopUtils {

    /**
     * Holds the list built by getShopData. getShopCacheData reuses it only while it has entries,
     * and getShopList reuses it whenever it is non-null, so an empty result is reloaded by the
     * first and kept by the second.
     */
    private static ArrayList<AppConfig2.EffectShop> shopList;
    /**
     * Maps each shop entry's effectId, as a decimal string, to its raw JSON object. parseShopData
     * builds it on the first getShopBean call, and later lookups use it without rereading the
     * store.
     */
    private static HashMap<String, JSONObject> shopMap;
    /**
     * Lover-gift list shared by getLoverGifts, which rebuilds it on every call, and isQlGift,
     * which loads it only while it is still null.
     */
    private static ArrayList<GiftInfo2> loveGifts;

    /**
     * 解析礼物信息，节日优先置顶
     *
     * @param context
     */
    public static ArrayList<GiftInfo2> parseGiftData(Context context, ArrayList<GiftInfo2> gifts) {
        // Merges each passed gift with the key_anim_content entry that has the same id, changing
        // the passed objects in place, and returns them grouped as festival, then current
        // discount, then common. A gift with no matching entry is left out of the result, and a
        // gift matched by two entries is added twice. Example: gifts 1, 2 and 3 all have entries,
        // entry 2 has festival 1 and entry 3 has a discount window covering now; the result is 2,
        // 3, 1.
        ArrayList<GiftInfo2> giftInfos = new ArrayList<>();
        if (gifts == null) {
            return giftInfos;
        }
        // The three groups fill as gifts are matched, so each group keeps the order of the passed
        // list.
        ArrayList<GiftInfo2> festivalList = new ArrayList<>();
        ArrayList<GiftInfo2> commonList = new ArrayList<>();
        ArrayList<GiftInfo2> discountList = new ArrayList<>();
        JSONArray obj;
        // An empty stored string skips all matching, so the method returns an empty list even when
        // gifts is non-empty.
        String animContent = SpUtils.getString(context, "key_anim_content");
        if (StringUtils.isNotEmpty(animContent)) {
            try {
                obj = new JSONArray(animContent);
                // Every gift is checked against every array entry, so the work grows as gifts ×
                // entries; there is no index by id.
                for (GiftInfo2 g : gifts) {
                    for (int j = 0; j < obj.length(); j++) {
                        JSONObject object = obj.optJSONObject(j);
                        if (object != null) {
                            // optInt yields 0 for a missing or non-numeric id, so such an entry
                            // can only match a gift whose id is 0.
                            if (object.optInt("id") == g.getId()) {
                                g.setDiamond(object.optInt("diamond"));
                                g.setDiscountDiamond(object.optInt("discountDiamond"));
                                g.setDiscountStart(object.optString("discountStart"));
                                g.setDiscountEnd(object.optString("discountEnd"));
                                g.setFestival(object.optInt("festival"));
                                g.setAnimation(object.optString("url"));
                                // Both animation fields take the same url value.
                                g.setAppPAGAni(object.optString("url"));

                                // A discount is considered only when both bounds are non-empty
                                // strings; otherwise the gift goes straight to the festival test
                                // in the else branch.
                                if (StringUtils.isNotEmpty(g.getDiscountEnd()) && StringUtils.isNotEmpty(g.getDiscountStart())) {

                                    // A discount time that is not numeric keeps the gift out of
                                    // the discount group, so it is sorted as festival or common.
                                    long disEnd = Long.MIN_VALUE;

                                    long disStart = Long.MAX_VALUE;
                                    try {
                                        disEnd = Long.parseLong(g.getDiscountEnd());
                                        disStart = Long.parseLong(g.getDiscountStart());
                                    } catch (NumberFormatException e) {
                                    }

                                    // Both bounds are inclusive epoch-millisecond comparisons.
                                    // With start 1000 and end 2000, a current time of 2000 makes
                                    // the gift a discount, and a time of 2001 moves it to festival
                                    // or common.
                                    if (disStart <= System.currentTimeMillis() && System.currentTimeMillis() <= disEnd) {
                                        discountList.add(g);//折扣
                                    } else {
                                        // A discount window that exists but is not current sends
                                        // the gift through the same festival check as a gift with
                                        // no window.
                                        if (g.getFestival() > 0) {
                                            festivalList.add(g);//节日
                                        } else {
                                            commonList.add(g);
                                        }

                                    }
                                } else {
                                    if (g.getFestival() > 0) {
                                        festivalList.add(g);//节日
                                    } else {
                                        commonList.add(g);
                                    }
                                }
                            }
                        }
                    }
                }
                // The groups are joined only after the loop ends. An exception anywhere in the
                // loop is swallowed by the catch below, and the method then returns an empty list
                // rather than a partial one.
                giftInfos.addAll(festivalList);
                giftInfos.addAll(discountList);
                giftInfos.addAll(commonList);
            } catch (Exception e) {
            }
        }
        return giftInfos;
    }

    /**
     * 解析本地礼物数据
     *
     * @param context
     * @return
     */
    public static ArrayList<GiftInfo2> parseAllGiftData(Context context) {

        // Builds a new GiftInfo2 for every object element of key_anim_content and copies its
        // fields using the org.json defaults, 0 for a missing number and an empty string for
        // missing text. The gifts are then ordered by weight, highest first.
        ArrayList<GiftInfo2> gifts = new ArrayList<>();
        JSONArray obj;
        String animContent = SpUtils.getString(context, "key_anim_content");
        if (StringUtils.isNotEmpty(animContent)) {

            try {
                obj = new JSONArray(animContent);
                // Non-object elements are skipped. If an exception occurs part-way, the gifts
                // added so far stay in the list, which is still sorted and returned.
                for (int j = 0; j < obj.length(); j++) {
                    JSONObject object = obj.optJSONObject(j);
                    if (object != null) {
                        GiftInfo2 gift = new GiftInfo2();
                        gift.setId(object.optInt("id", 0));
                        gift.setDiamond(object.optInt("diamond"));
                        gift.setAnimation(object.optString("url"));
                        gift.setAppPAGAni(object.optString("url"));
                        gift.setDiscountDiamond(object.optInt("discountDiamond"));
                        gift.setDiscountStart(object.optString("discountStart"));
                        gift.setDiscountEnd(object.optString("discountEnd"));
                        gift.setFestival(object.optInt("festival"));
                        gift.setAndriodMusic(object.optString("music"));
                        gift.setName(object.optString("name"));
                        gift.setImg(object.optString("img"));
                        gift.setShow(object.optInt("show", 0));
                        gift.setIcon(object.optString("icon"));
                        gift.setWeight(object.optInt("weight", 0));//权重
                        gift.setBannerId(object.optInt("bannerId", 0));
                        gift.setVipTail(object.optString("vipTail"));
                        gifts.add(gift);
                    }
                }
            } catch (Exception e) {
                Log.e("TAG", "exception -> " + e.getMessage());
            }
        }

        if (!CommonHelper.isEmpty(gifts)) {
            // Subtracting the weights this way gives descending order: weights 5, 20, 10 come out
            // as 20, 10, 5. Collections.sort is stable, so gifts with equal weight keep their
            // stored order.
            Collections.sort(gifts, (g1, g2) -> g2.getWeight() - g1.getWeight());
        }
        return gifts;
    }

    /**
     * Reads preheat gifts from KEY_PREHEAT_GIFTS_CONTENT with the same field mapping as
     * parseAllGiftData but keeps the stored order without sorting. Errors are logged, and the
     * gifts parsed before the error are returned.
     */
    public static ArrayList<GiftInfo2> parsePreGiftData(Context context) {

        JSONArray obj;
        ArrayList<GiftInfo2> gifts = new ArrayList<GiftInfo2>();
        String animContent = SpUtils.getString(context, "KEY_PREHEAT_GIFTS_CONTENT");
        if (StringUtils.isNotEmpty(animContent)) {
            try {
                obj = new JSONArray(animContent);
                for (int j = 0; j < obj.length(); j++) {
                    JSONObject object = obj.optJSONObject(j);
                    if (object != null) {
                        GiftInfo2 gift = new GiftInfo2();
                        gift.setId(object.optInt("id", 0));
                        gift.setAnimation(object.optString("url"));
                        gift.setAppPAGAni(object.optString("url"));
                        gift.setDiamond(object.optInt("diamond"));
                        gift.setDiscountDiamond(object.optInt("discountDiamond"));
                        gift.setDiscountStart(object.optString("discountStart"));
                        gift.setDiscountEnd(object.optString("discountEnd"));
                        gift.setFestival(object.optInt("festival"));
                        gift.setName(object.optString("name"));
                        gift.setImg(object.optString("img"));
                        gift.setShow(object.optInt("show", 0));
                        gift.setAndriodMusic(object.optString("music"));
                        gift.setIcon(object.optString("icon"));
                        gift.setWeight(object.optInt("weight", 0));//权重
                        gift.setBannerId(object.optInt("bannerId", 0));
                        gift.setVipTail(object.optString("vipTail"));
                        gifts.add(gift);
                    }
                }
            } catch (Exception e) {
                LogUtil.log("预热礼物获取异常", e.getMessage());
            }
        }
        return gifts;
    }

    /**
     * 暴击礼物列表是否为空
     *
     * @param context
     * @return
     */
    public static boolean isCritGiftEmpty(Context context) {
        // Only checks whether the stored string is empty, not whether it parses to a non-empty
        // array, so stored content of "[]" counts as not empty.
        String content = SpUtils.getString(context, "KEY_CRIT_GIFT_CONTENT");
        return StringUtils.isEmpty(content);
    }

    /**
     * Parses KEY_CRIT_GIFT_CONTENT like parseAllGiftData, but without music, bannerId and vipTail
     * and without sorting. Errors are discarded silently, and elements parsed before a failure are
     * kept.
     */
    public static ArrayList<GiftInfo2> parseAllCritGiftData(Context context) {
        ArrayList<GiftInfo2> gifts = new ArrayList<GiftInfo2>();
        JSONArray obj;
        String animContent = SpUtils.getString(context, "KEY_CRIT_GIFT_CONTENT");
        if (StringUtils.isNotEmpty(animContent)) {
            try {
                obj = new JSONArray(animContent);
                for (int j = 0; j < obj.length(); j++) {
                    JSONObject object = obj.optJSONObject(j);
                    if (object != null) {
                        GiftInfo2 gift = new GiftInfo2();
                        gift.setId(object.optInt("id", 0));
                        gift.setDiamond(object.optInt("diamond"));
                        gift.setAnimation(object.optString("url"));
                        gift.setAppPAGAni(object.optString("url"));
                        gift.setDiscountDiamond(object.optInt("discountDiamond"));
                        gift.setDiscountStart(object.optString("discountStart"));
                        gift.setDiscountEnd(object.optString("discountEnd"));
                        gift.setFestival(object.optInt("festival"));
                        gift.setName(object.optString("name"));
                        gift.setImg(object.optString("img"));
                        gift.setShow(object.optInt("show", 0));
                        gift.setIcon(object.optString("icon"));
                        gift.setWeight(object.optInt("weight", 0));//权重
                        gifts.add(gift);
                    }
                }
            } catch (Exception e) {
            }
        }
        return gifts;
    }


    public static ArrayList<GiftInfo2> getLoverGifts(Context context) {
        // Each call replaces the shared field with a new list, so lists returned by earlier calls
        // are not updated.
        loveGifts = new ArrayList<>();
        ArrayList<GiftInfo2> gifts = parseAllGiftData(context);
        // When the gift store is empty, the field is left as an empty, non-null list, and isQlGift
        // keeps using it until getLoverGifts is called again.
        if (CommonHelper.isEmpty(gifts)) {
            return loveGifts;
        }
        loveGifts.clear();
        // Gifts from LoverConfigUtils take priority. Only when that list is empty are gifts picked
        // from the store by an icon that contains "_ql".
        ArrayList<GiftInfo2> lover = LoverConfigUtils.getLoverGifts(context);
        if (!lover.isEmpty()) {
            loveGifts.addAll(lover);
        } else {
            for (GiftInfo2 gift : gifts) {
                if (StringUtils.isNotEmpty(gift.getIcon())) {
                    if (gift.getIcon().contains("_ql")) {
                        loveGifts.add(gift);
                    }
                }
            }
        }
        try {
            if (!CommonHelper.isEmpty(loveGifts)) {
                // Sorts in ascending order of diamond price, so diamonds 520, 99, 1314 become 99,
                // 520, 1314. Any exception from sorting is dropped, and the list is returned in
                // its current order.
                Collections.sort(loveGifts, (g1, g2) -> g1.getDiamond() - g2.getDiamond());
            }
        } catch (Exception e) {
        }
        return loveGifts;
    }


    /**
     * 判断是否为情侣礼物
     *
     * @param context
     * @return
     */
    public static boolean isQlGift(Context context, int id) {
        // Loads the shared list only on first use. Later calls scan the list as it was last built,
        // even if the stored gift data has changed since then.
        if (loveGifts == null) {
            loveGifts = getLoverGifts(context);
        }
        // Linear scan by id that returns true at the first match.
        for (int i = 0; i < loveGifts.size(); i++) {
            if (id == loveGifts.get(i).getId()) {
                return true;
            }
        }
        return false;
    }


    public static GiftInfo2 getGiftById(Context context, int id) {
        // Reparses the whole store on every call and returns the first gift with the id. It
        // returns null when the store is empty or has no such id.
        ArrayList<GiftInfo2> gifts = parseAllGiftData(context);
        if (CommonHelper.isEmpty(gifts)) {
            return null;
        }
        for (GiftInfo2 giftInfo2 : gifts) {
            if (giftInfo2.getId() == id) {
                return giftInfo2;
            }
        }
        return null;
    }

    public static GiftInfo2 getGiftById(int id, List<GiftInfo2> gifts) {
        // Runs the same first-match search over a list the caller already holds, so nothing is
        // reparsed; a null or empty list gives null.
        if (CommonHelper.isEmpty(gifts)) {
            return null;
        }
        for (GiftInfo2 giftInfo2 : gifts) {
            if (giftInfo2.getId() == id) {
                return giftInfo2;
            }
        }
        return null;
    }

    /**
     * Log tag used by the debug output in getHeadData and getBubbelOrMedalData.
     */
    private static final String TAG = "BPD";

    public static ArrayList<GiftInfo2> parseGoldGiftData(Context context, ArrayList<GiftInfo2> gifts) {
        // Gold-price counterpart of parseGiftData. It copies the gold, discount and festival
        // fields from matching key_anim_content entries onto the passed gifts, leaves diamond and
        // animation unchanged, and groups the gifts the same way: festival, then current discount,
        // then common. Unmatched gifts are dropped, and an exception returns an empty list.
        ArrayList<GiftInfo2> giftInfos = new ArrayList<GiftInfo2>();
        if (gifts == null) {
            return giftInfos;
        }
        ArrayList<GiftInfo2> festivalList = new ArrayList<GiftInfo2>();
        ArrayList<GiftInfo2> commonList = new ArrayList<GiftInfo2>();
        ArrayList<GiftInfo2> discountList = new ArrayList<GiftInfo2>();
        JSONArray obj;
        String animContent = SpUtils.getString(context, "key_anim_content");
        if (StringUtils.isNotEmpty(animContent)) {
            try {
                obj = new JSONArray(animContent);
                for (GiftInfo2 g : gifts) {
                    for (int j = 0; j < obj.length(); j++) {
                        JSONObject object = obj.optJSONObject(j);
                        if (object != null && object.optInt("id") == g.getId()) {
                            g.setGold(object.optInt("gold"));
                            g.setDiscountDiamond(object.optInt("discountDiamond"));
                            g.setDiscountStart(object.optString("discountStart"));
                            g.setDiscountEnd(object.optString("discountEnd"));
                            g.setFestival(object.optInt("festival"));

                            if (StringUtils.isNotEmpty(g.getDiscountEnd()) && StringUtils.isNotEmpty(g.getDiscountStart())) {

                                // As in parseGiftData, these starting values mean that a window
                                // whose bounds do not parse never counts as current.
                                long disEnd = Long.MIN_VALUE;

                                long disStart = Long.MAX_VALUE;
                                try {
                                    disEnd = Long.parseLong(g.getDiscountEnd());
                                    disStart = Long.parseLong(g.getDiscountStart());
                                } catch (NumberFormatException e) {
                                }

                                if (disStart <= System.currentTimeMillis() && System.currentTimeMillis() <= disEnd) {
                                    discountList.add(g);//折扣
                                } else {
                                    if (g.getFestival() > 0) {
                                        festivalList.add(g);//节日
                                    } else {
                                        commonList.add(g);
                                    }

                                }
                            } else {
                                if (g.getFestival() > 0) {
                                    festivalList.add(g);//节日
                                } else {
                                    commonList.add(g);
                                }
                            }
                        }
                    }
                }
                giftInfos.addAll(festivalList);
                giftInfos.addAll(discountList);
                giftInfos.addAll(commonList);
            } catch (Exception e) {
            }
        }
        return giftInfos;
    }

    private static HashMap<String, JSONObject> parseShopData(Context context) {
        // The field is replaced before parsing starts, so an exception leaves it holding only the
        // entries put in before the failure.
        shopMap = new HashMap<>();
        String content = SpUtils.getString(context, "key_shop_content");
        if (StringUtils.isNotEmpty(content)) {
            try {
                JSONArray array = new JSONArray(content);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);

                    // optInt converts the id to an int first, so effectId 12 and "12" both give
                    // the key "12", while a non-numeric id gives "0". A later entry with the same
                    // id replaces the earlier one.
                    String key = String.format("%s", object.optInt("effectId"));
                    shopMap.put(key, object);
                }
            } catch (Exception e) {
            }
        }
        return shopMap;
    }

    public static JSONObject getShopBean(Context context, String key) {
        // The map is loaded from the store only while shopMap is null, so later changes to the
        // store are not seen here. An unknown key gives a new empty JSONObject rather than null.
        if (shopMap == null) {
            parseShopData(context);
        }
        if (shopMap.get(key) != null) {
            return shopMap.get(key);
        }
        return new JSONObject();
    }

    public static AppConfig2.EffectShop getShopBeanById(Context context, String key) {
        // For a key missing from the shop data, the JSON handed to GsonUtils is an empty object,
        // "{}".
        JSONObject jsonObject = getShopBean(context, key);
        if (jsonObject != null) {
            return GsonUtils.fromJson(jsonObject.toString(), AppConfig2.EffectShop.class);
        }
        return null;

    }


    public static ArrayList<AppConfig2.EffectShop> getShopCacheData(Context context) {
        // Reuses shopList only while it has entries. A null or empty list makes it parse the store
        // again through getShopData.
        if(shopList!=null&&!shopList.isEmpty()){
            return shopList;
        }
        return getShopData(context);
    }

    public static ArrayList<AppConfig2.EffectShop> getShopData(Context context) {
        // Replaces shopList with a new list and fills it with one EffectShop per array element, in
        // stored order. An exception stops parsing and keeps the entries added before it.
        shopList = new ArrayList<>();
        String content = SpUtils.getString(context, "key_shop_content");
        if (StringUtils.isNotEmpty(content)) {
            try {
                JSONArray array = new JSONArray(content);
                Gson gson = new Gson();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    AppConfig2.EffectShop effectShop = gson.fromJson(object.toString(), AppConfig2.EffectShop.class);
                    shopList.add(effectShop);
                }
            } catch (Exception e) {
            }
        }
        return shopList;
    }

    public static ArrayList<AppConfig2.EffectShop> getShopList(Context context) {
        // Loads only while shopList is null. Unlike getShopCacheData, it returns an empty list
        // from an earlier load as it is.
        if (shopList == null) {
            getShopData(context);
        }
        return shopList;
    }

    public static AppConfig2.EffectShop getBGData(Context context) {

        // Finds the worn background among owned ones. key_shop_bg holds an object whose "wear" key
        // names the worn effectId and whose other keys map effectIds to times. Each owned id is
        // resolved through getShopBean, stamped with its time, and kept if that time is later than
        // now or equals 10000. Example: {"7": now plus one day, "wear": "7"} returns shop entry 7
        // with that time; had the time already passed, the result would be null.
        ArrayList<AppConfig2.EffectShop> bgList = new ArrayList<>();
        String content = SpUtils.getString(context, "key_shop_bg");
        AppConfig2.EffectShop effectShop = null;
        try {
            // Any failure lands in the catch and makes the method return null, including content
            // that is not a JSON object or a time that is not a number. This happens even if a
            // match would have been found.
            JSONObject object = new JSONObject(content);
            Iterator<String> iterator = object.keys();
            Gson gson = new Gson();
            String lastId = null;
            while (iterator.hasNext()) {
                String key = iterator.next();

                if ("wear".equals(key)) {
                    lastId = object.getString("wear");
                } else {
                    // An id that is absent from the shop data is converted from an empty JSON
                    // object, so it takes none of the shop fields.
                    JSONObject shopBean = getShopBean(context, key);
                    if (shopBean != null) {
                        AppConfig2.EffectShop bean = gson.fromJson(shopBean.toString(), AppConfig2.EffectShop.class);
                        long json = object.getLong(key);
                        // The time must be strictly later than now. The value 10000 is kept
                        // whatever the clock says.
                        if (json > System.currentTimeMillis() || json == 10000) {
                            bean.setTime(json);
                            bgList.add(bean);
                        }
                    }
                }
            }

            // Keys come in the object's own order, so "wear" may come before or after the owned
            // items. That is why matching runs only after the loop, once lastId is known.
            int size = bgList.size();
            // The first kept item with the worn id wins. lastId stays null when there is no "wear"
            // key, and then nothing matches.
            for (int i = 0; i < size; i++) {
                AppConfig2.EffectShop item = bgList.get(i);
                if (StringUtils.isNotEmpty(item.getEffectId())) {
                    if (item.getEffectId().equals(lastId)) {
                        effectShop = item;
                        break;
                    }
                }
            }

        } catch (Exception e) {

        }
        return effectShop;
    }

    public static AppConfig2.EffectShop getHeadData(Context context) {
        // Performs the same worn-item lookup as getBGData, over key_shop_avatar, for the avatar,
        // and writes each step to the debug log under TAG.
        ArrayList<AppConfig2.EffectShop> headList = new ArrayList<>();
        String content = SpUtils.getString(context, "key_shop_avatar");
        AppConfig2.EffectShop effectShop = null;
        try {
            JSONObject object = new JSONObject(content);
            Log.d(TAG, "getHeadData: obj==" + object.toString());
            Iterator<String> iterator = object.keys();
            Gson gson = new Gson();
            String lastId = null;
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ("wear".equals(key)) {
                    lastId = object.getString("wear");
                } else {
                    JSONObject shopBean = getShopBean(context, key);
                    if (shopBean != null) {
                        Log.d(TAG, "getHeadData: " + shopBean.toString());
                        AppConfig2.EffectShop bean = gson.fromJson(shopBean.toString(), AppConfig2.EffectShop.class);
                        long json = object.getLong(key);
                        Log.d(TAG, "getHeadData: time==" + json);
                        if (json > System.currentTimeMillis() || json == 10000) {
                            bean.setTime(json);
                            headList.add(bean);
                        }
                    }
                }
            }
            for (int i = 0; i < headList.size(); i++) {
                AppConfig2.EffectShop item = headList.get(i);
                if (StringUtils.isNotEmpty(item.getEffectId())) {
                    if (item.getEffectId().equals(lastId)) {
                        effectShop = item;
                        break;
                    }
                }
            }

        } catch (Exception e) {

        }
        return effectShop;

    }

    public static AppConfig2.EffectShop getBubbelOrMedalData(Context context, String key) {
        // Performs the same worn-item lookup for a store key chosen by the caller. After the store
        // is read, the key parameter is reused as the loop variable that holds each owned
        // effectId.
        ArrayList<AppConfig2.EffectShop> headList = new ArrayList<>();
        String content = SpUtils.getString(context, key);
        AppConfig2.EffectShop effectShop = null;
        try {
            JSONObject object = new JSONObject(content);
            Log.d(TAG, "getBubbelData: obj==" + object.toString());
            Iterator<String> iterator = object.keys();
            Gson gson = new Gson();
            String lastId = null;
            while (iterator.hasNext()) {
                key = iterator.next();
                if ("wear".equals(key)) {
                    lastId = object.getString("wear");
                } else {
                    JSONObject shopBean = getShopBean(context, key);
                    if (shopBean != null) {
                        AppConfig2.EffectShop bean = gson.fromJson(shopBean.toString(), AppConfig2.EffectShop.class);
                        long json = object.getLong(key);
                        if (json > System.currentTimeMillis() || json == 10000) {
                            bean.setTime(json);
                            headList.add(bean);
                        }
                    }
                }
            }
            for (int i = 0; i < headList.size(); i++) {
                AppConfig2.EffectShop item = headList.get(i);
                if (StringUtils.isNotEmpty(item.getEffectId())) {
                    if (item.getEffectId().equals(lastId)) {
                        effectShop = item;
                        break;
                    }
                }
            }

        } catch (Exception e) {

        }
        return effectShop;
    }

    public static AppConfig2.EffectShop getEnterData(Context context) {
        // Builds a list of entry effects and then picks the worn one. The list holds up to seven
        // angel entries from per-user times, whose keys end with the stored userId, then a bless
        // entry, then the owned items from key_shop_enter handled as in getBGData. The result is
        // the first list item whose effectId equals the "wear" value.
        ArrayList<AppConfig2.EffectShop> enterList = new ArrayList<>();
        String content = SpUtils.getString(context, "key_shop_enter");
        String userId = SpUtils.getString(context, "userId");
        long angel1Time = SpUtils.getLong(context, "key_angel1_time" + userId);
        long angel2Time = SpUtils.getLong(context, "key_angel2_time" + userId);
        long angel3Time = SpUtils.getLong(context, "key_angel3_time" + userId);
        long angel4Time = SpUtils.getLong(context, "key_angel4_time" + userId);
        long angel5Time = SpUtils.getLong(context, "key_angel5_time" + userId);
        long angel6Time = SpUtils.getLong(context, "key_angel6_time" + userId);
        long angel7Time = SpUtils.getLong(context, "key_angel7_time" + userId);
        String blessLevel = SpUtils.getString(context, "key_bless_level");
        long blessTime = SpUtils.getLong(context, "key_bless_time");

        // A time of 0 is treated as unset. Otherwise the angel entry is added only while the
        // current time is before its time and is skipped at or after it.
        if (angel1Time != 0 && System.currentTimeMillis() < angel1Time) {
            AppConfig2.EffectShop angel1 = new AppConfig2.EffectShop();
            angel1.setTime(angel1Time);
            angel1.setName("天使");
            angel1.setEffectId("angel1");
            enterList.add(angel1);
        }
        if (angel2Time != 0 && System.currentTimeMillis() < angel2Time) {
            AppConfig2.EffectShop angel2 = new AppConfig2.EffectShop();
            angel2.setTime(angel2Time);
            angel2.setName("天使");
            angel2.setEffectId("angel2");
            enterList.add(angel2);
        }
        if (angel3Time != 0 && System.currentTimeMillis() < angel3Time) {
            AppConfig2.EffectShop angel3 = new AppConfig2.EffectShop();
            angel3.setTime(angel3Time);
            angel3.setName("天使");
            angel3.setEffectId("angel3");
            enterList.add(angel3);
        }
        if (angel4Time != 0 && System.currentTimeMillis() < angel4Time) {
            AppConfig2.EffectShop angel4 = new AppConfig2.EffectShop();
            angel4.setTime(angel4Time);
            angel4.setName("天使");
            angel4.setEffectId("angel4");
            enterList.add(angel4);
        }
        if (angel5Time != 0 && System.currentTimeMillis() < angel5Time) {
            AppConfig2.EffectShop angel5 = new AppConfig2.EffectShop();
            angel5.setTime(angel5Time);
            angel5.setName("天使");
            angel5.setEffectId("angel5");
            enterList.add(angel5);
        }
        if (angel6Time != 0 && System.currentTimeMillis() < angel6Time) {
            AppConfig2.EffectShop angel6 = new AppConfig2.EffectShop();
            angel6.setTime(angel6Time);
            angel6.setName("天使");
            angel6.setEffectId("angel6");
            enterList.add(angel6);
        }
        if (angel7Time != 0 && System.currentTimeMillis() < angel7Time) {
            AppConfig2.EffectShop angel7 = new AppConfig2.EffectShop();
            angel7.setTime(angel7Time);
            angel7.setName("天使");
            angel7.setEffectId("angel7");
            enterList.add(angel7);
        }
        // The bless time key has no userId suffix. Levels "1" to "3" map to bless1 to bless3; any
        // other non-empty level adds an entry whose effectId is not set here.
        if (StringUtils.isNotEmpty(blessLevel) && System.currentTimeMillis() < blessTime) {
            AppConfig2.EffectShop angel7 = new AppConfig2.EffectShop();
            angel7.setTime(blessTime);
            angel7.setName("祈福");
            switch (blessLevel) {
                case "1":
                    angel7.setEffectId("bless1");
                    break;
                case "2":
                    angel7.setEffectId("bless2");
                    break;
                case "3":
                    angel7.setEffectId("bless3");
                    break;
            }
            enterList.add(angel7);
        }

        // The angel and bless entries come first in the list, so if the wear value names one of
        // them and also a shop item, the angel or bless entry is returned.
        AppConfig2.EffectShop effectShop = null;
        try {
            // If key_shop_enter does not parse, the catch returns null even when an angel or bless
            // entry is current, because the matching loop runs inside this try.
            JSONObject object = new JSONObject(content);
            Iterator<String> iterator = object.keys();
            Gson gson = new Gson();
            String lastId = null;
            while (iterator.hasNext()) {
                String key = iterator.next();

                if ("wear".equals(key)) {
                    lastId = object.getString("wear");
                } else {
                    JSONObject shopBean = getShopBean(context, key);
                    if (shopBean != null) {
                        AppConfig2.EffectShop bean = gson.fromJson(shopBean.toString(), AppConfig2.EffectShop.class);
                        long json = object.getLong(key);
                        if (json > System.currentTimeMillis() || json == 10000) {
                            bean.setTime(json);
                            enterList.add(bean);
                        }
                    }
                }
            }

            int size = enterList.size();
            for (int i = 0; i < size; i++) {
                AppConfig2.EffectShop item = enterList.get(i);
                if (StringUtils.isNotEmpty(item.getEffectId())) {
                    if (item.getEffectId().equals(lastId)) {
                        effectShop = item;
                        break;
                    }
                }
            }

        } catch (Exception e) {

        }
        return effectShop;
    }


    /**
     * key_three_time 或 key_seven_time 是否尚未到期
     */
    public static boolean isHY(Context context) {
        // Both times are compared as epoch milliseconds. A stored 0 is always in the past, so it
        // never makes the result true.
        long langTime = SpUtils.getLong(context, "key_three_time");
        long wxTime = SpUtils.getLong(context, "key_seven_time");

        // True when either stored time is still later than now.
        return System.currentTimeMillis() < langTime || System.currentTimeMillis() < wxTime;
    }

    public static Bitmap createQRCodeBitmap(String content, int width, int height,
                                            String characterSet, String errorCorrectionLevel, String margin,
                                            int colorBlack, int colorWhite) {
        // Renders content as a QR code bitmap of width × height pixels, painting set modules in
        // colorBlack and the rest in colorWhite. Empty content, a negative size or a
        // WriterException from the encoder gives null.
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        // 二维码基本宽高验证
        if (width < 0 || height < 0) {
            return null;
        }


        // 配置参数
        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();

        // 字符转码格式设置
        if (!TextUtils.isEmpty(characterSet)) {
            // Each hint is added only when its argument is non-empty, so an empty argument leaves
            // ZXing's default for that setting.
            hints.put(EncodeHintType.CHARACTER_SET, characterSet);
        }

        // 容错级别设置
        if (!TextUtils.isEmpty(errorCorrectionLevel)) {
            hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel);
        }

        // 空白边距设置
        if (!TextUtils.isEmpty(margin)) {
            hints.put(EncodeHintType.MARGIN, margin);
        }

        try {
            BitMatrix encode = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);

            // The buffer is row-major: the pixel at x = j, y = i sits at index i * width + j, so
            // with width 200 the module at x 5, y 2 goes to index 405.
            int[] pixels = new int[width * height];

            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    // BitMatrix.get takes the column first, so j is passed before i.
                    if (encode.get(j, i)) {
                        pixels[i * width + j] = colorBlack;
                    } else {
                        pixels[i * width + j] = colorWhite;
                    }
                }

            }
            // ARGB_8888 keeps any alpha channel in the two colours passed in.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            return bitmap;

        } catch (WriterException e) {
            e.printStackTrace();
        }


        return null;
    }

    public static String decodeQRCode(Bitmap bitmap) {
        // Copies every bitmap pixel into an ARGB array, turns it into luminance, and converts it
        // to black and white with a threshold from a global histogram. It then decodes a QR code
        // as UTF-8 text and returns that text, or null when no code is found or it fails the
        // checksum or format checks.
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>(2);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, BarcodeFormat.QR_CODE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The array holds width × height ints, one per pixel, so memory use grows with the image
        // area.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // 新建一个RGBLuminanceSource对象
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        // 将图片转换成二进制图片
        BinaryBitmap binaryBitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source));
        QRCodeReader reader = new QRCodeReader();// 初始化解析对象
        Result result = null;
        try {
            result = reader.decode(binaryBitmap, hints);// 开始解析
        } catch (NotFoundException | ChecksumException | FormatException e) {
            e.printStackTrace();
        }
        if (result != null) {
            return result.getText();
        }
        return null;
    }


    public static AppConfig2.EffectShop getEffectById(String effectId, List<AppConfig2.EffectShop> effects) {
        // Returns the first effect whose effectId equals the given id. The comparison starts from
        // the given id, so effects whose effectId is null are simply passed over; an empty id or
        // an empty list gives null.
        if (CommonHelper.isEmpty(effects)) {
            return null;
        }
        if (StringUtils.isEmpty(effectId)) {
            return null;
        }
        for (AppConfig2.EffectShop effect : effects) {
            if (effectId.equals(effect.getEffectId())) {
                return effect;
            }
        }
        return null;
    }

}
