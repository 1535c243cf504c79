/*
 * Merges gift and activity changes from a ConfigChange into JSON strings cached through SpUtils,
 * then posts EventBus messages so listeners reload them. Both public entry points run updateActive
 * first, which rebuilds the activity cache, and then rebuild the gift list under key_anim_content.
 * parseOnConfigGiftChange merges whole gift records and also keeps a download list and a single
 * heart gift. parseOnConfigGiftNewChange applies add and update records against the cached list
 * and the pre-download list from GiftShopUtils. Every method catches its own exceptions and only
 * prints them, so a failure stops the remaining writes but keeps those already saved.
 */
package cn.torvalor.helper;

import android.content.Context;

import cl.base.AppConfig2;
import cl.base.ActiveItem;
import cl.base.GiftInfo2;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.bean.ConfigChange;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.utils.GiftShopUtils;
import cn.torvalor.utils.EventMessage;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class GiftConfigParser {

    /**
     * 合并配置下发的礼物变更，并写回本地缓存
     */
    public static void parseOnConfigGiftChange(Context context, ConfigChange configChange) {
        // updateActive catches its own errors, so the gift merge below still runs when the
        // activity update fails. When the change carries no gift entries, nothing more happens.
        try {
            updateActive(context, configChange);
            List<GiftInfo2> changeInfos = configChange.getChangeInfos();
            if (!CommonHelper.isEmpty(changeInfos)) {
                JSONArray downArray = new JSONArray();
                JSONArray jsonArray = new JSONArray();
                // Keyed by gift id. A repeated id replaces the earlier entry, while LinkedHashMap
                // keeps that entry's first position in the saved order.
                LinkedHashMap<Integer, GiftInfo2> down = new LinkedHashMap<>();
                String downContent = SpUtils.getString(context, "key_gift_down");
                if (StringUtils.isNotEmpty(downContent)) {
                    JSONArray array = new JSONArray(downContent);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject itemObj = array.optJSONObject(i);
                        if (itemObj != null) {
                            GiftInfo2 giftInfo = new GiftInfo2();
                            giftInfo.setId(itemObj.optInt("id", 0));
                            giftInfo.setName(itemObj.optString("name"));
                            giftInfo.setImg(itemObj.optString("img"));
                            // Cached download entries are kept only with a non-zero id and a
                            // non-empty img. Entries of type "down" from this change are added
                            // below without that check.
                            if (giftInfo.getId() != 0 && StringUtils.isNotEmpty(giftInfo.getImg())) {
                                down.put(giftInfo.getId(), giftInfo);
                            }
                        }
                    }
                }
                // Current gift list keyed by id; "normal" changes overwrite whole records in it.
                LinkedHashMap<Integer, GiftInfo2> allGiftDataHashSet = parseAllGiftDataHashSet(context);
                // Base prefixed to relative animation paths: with base "B/" and appPAGAni "x.pag",
                // the stored url is "B/x.pag". A value containing "http", an empty value, or an
                // empty base is stored unchanged.
                String url = SpUtils.getString(context, "KEY_GIFT_SVGA_URL");
                List<GiftInfo2> giftInfo2List = new ArrayList<>();
                for (GiftInfo2 changeInfo : changeInfos) {
                    // The three type checks are separate ifs and match case-sensitively; any other
                    // type is ignored.
                    if (changeInfo.getGiftType().equals("heart")) {
                        JSONObject object = new JSONObject();
                        object.put("id", changeInfo.getId());
                        if (StringUtils.isEmpty(url)) {
                            object.put("url", changeInfo.getAppPAGAni());
                        } else {
                            if (StringUtils.isNotEmpty(changeInfo.getAppPAGAni())) {
                                if (changeInfo.getAppPAGAni().contains("http")) {
                                    object.put("url", changeInfo.getAppPAGAni());
                                } else {
                                    object.put("url", url + changeInfo.getAppPAGAni());
                                }
                            } else {
                                object.put("url", changeInfo.getAppPAGAni());
                            }
                        }
                        object.put("diamond", changeInfo.getDiamond());
                        object.put("discountDiamond", changeInfo.getDiscountDiamond());
                        object.put("discountStart", changeInfo.getDiscountStart());
                        object.put("discountEnd", changeInfo.getDiscountEnd());
                        object.put("festival", changeInfo.getFestival());
                        object.put("music", changeInfo.getAndriodMusic());
                        object.put("name", changeInfo.getName());
                        object.put("img", changeInfo.getImg());
                        object.put("show", changeInfo.getShow());
                        object.put("bannerId", changeInfo.getBannerId());
                        object.put("vipTail", changeInfo.getVipTail());
                        // Each heart change overwrites the single key_gift_heart record, so with
                        // several in one batch the last one wins. Unlike list entries, this record
                        // carries no icon or weight.
                        SpUtils.saveString(context, "key_gift_heart", object.toString());
                        AppConfigStore.getInstance().setDiamondGift(null);
                    }
                    if (changeInfo.getGiftType().equals("normal")) {
                        // Replaces any cached record with this id as a whole, zero and empty
                        // fields included, unlike the field-by-field merge in
                        // parseOnConfigGiftNewChange.
                        allGiftDataHashSet.put(changeInfo.getId(), changeInfo);
                    }
                    if (changeInfo.getGiftType().equals("down")) {
                        GiftInfo2 downGift = new GiftInfo2();
                        downGift.setId(changeInfo.getId());
                        downGift.setName(changeInfo.getName());
                        downGift.setImg(changeInfo.getImg());
                        down.put(downGift.getId(), downGift);
                    }
                }

                //下载
                for (GiftInfo2 info : down.values()) {
                    // The merged download list, cached plus new, is written back in full and
                    // replaces key_gift_down.
                    JSONObject object = new JSONObject();
                    object.put("id", info.getId());
                    object.put("name", info.getName());
                    object.put("img", info.getImg());
                    downArray.put(object);
                }
                SpUtils.saveString(context, "key_gift_down", downArray.toString());

                List<GiftInfo2> list = new ArrayList<>(allGiftDataHashSet.values());
                // Sorted by weight, highest first: weights 5, 20, 10 are saved as 20, 10, 5. Equal
                // weights keep their map order because Collections.sort is stable.
                Collections.sort(list, (left, right) -> right.getWeight() - left.getWeight());
                for (GiftInfo2 data : list) {
                    JSONObject object = new JSONObject();
                    object.put("id", data.getId());
                    if (StringUtils.isEmpty(url)) {
                        object.put("url", data.getAppPAGAni());
                    } else {
                        if (StringUtils.isNotEmpty(data.getAppPAGAni())) {
                            if (data.getAppPAGAni().contains("http")) {
                                object.put("url", data.getAppPAGAni());
                            } else {
                                object.put("url", url + data.getAppPAGAni());
                            }
                        } else {
                            object.put("url", data.getAppPAGAni());
                        }
                    }
                    object.put("diamond", data.getDiamond());
                    object.put("discountDiamond", data.getDiscountDiamond());
                    object.put("discountStart", data.getDiscountStart());
                    object.put("discountEnd", data.getDiscountEnd());
                    object.put("festival", data.getFestival());
                    object.put("music", data.getAndriodMusic());
                    object.put("name", data.getName());
                    object.put("img", data.getImg());
                    object.put("show", data.getShow());
                    object.put("icon", data.getIcon());
                    object.put("weight", data.getWeight());
                    object.put("bannerId", data.getBannerId());
                    object.put("vipTail", data.getVipTail());
                    jsonArray.put(object);
                }
                // Saved before the event is posted, so receivers of EVENT_ON_CHANGE_GIFT_DATA read
                // the new list.
                SpUtils.saveString(context, "key_anim_content", jsonArray.toString());
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ON_CHANGE_GIFT_DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按变更类型（新增/修改）更新本地礼物缓存
     */
    public static void parseOnConfigGiftNewChange(Context context, ConfigChange configChange) {
        // Here the changes come from getChangeGiftInfos, and each record carries a changeType. The
        // cached list and the pre-download list are loaded even when there are no changes, but
        // nothing is written then.
        try {
            updateActive(context, configChange);

            List<GiftInfo2> changeInfos = configChange.getChangeGiftInfos();
            List<GiftInfo2> allGiftData = GiftShopUtils.parseAllGiftData(context);
            List<GiftInfo2> preGiftDatas  = GiftShopUtils.parsePreGiftData(context);

            if (!CommonHelper.isEmpty(changeInfos)) {

                for (GiftInfo2 changeInfo : changeInfos) {
                    // Null entries are skipped, and a changeType other than "add" or "update" is
                    // ignored.
                    if (changeInfo == null) {
                        continue;
                    }

                    if ("add".equals(changeInfo.getChangeType())) {
                        //新增，本地没有，从全局的预下载拿到就行
                        GiftInfo2 info2 = getPreGiftById(preGiftDatas, changeInfo.getId());
                        // An add takes the full record from the pre-download list. An id missing
                        // there is dropped, and an id already in the cached list is not added
                        // twice.
                        if(info2 != null){
                            if(getGiftById(allGiftData, changeInfo.getId()) == -1){
                                allGiftData.add(info2);
                            }
                        }
                    } else if ("update".equals(changeInfo.getChangeType())) {
                        //修改，更新本地已有礼物的字段
                        int giftById = getGiftById(allGiftData, changeInfo.getId());
                        // Updates touch only gifts already cached; an unknown id is ignored.
                        // Numbers are copied only when non-zero and strings only when non-empty,
                        // so this path cannot reset them to 0 or empty. show is the exception: it
                        // is always copied, so a 0 overwrites it.
                        if (giftById != -1) {
                            GiftInfo2 info2 = allGiftData.get(giftById);
                            if (changeInfo.getDiamond() != 0) {
                                info2.setDiamond(changeInfo.getDiamond());
                            }
                            if (changeInfo.getDiscountDiamond() != 0) {
                                info2.setDiscountDiamond(changeInfo.getDiscountDiamond());
                            }
                            if (StringUtils.isNotEmpty(changeInfo.getDiscountStart())) {
                                info2.setDiscountStart(changeInfo.getDiscountStart());
                            }
                            if (StringUtils.isNotEmpty(changeInfo.getDiscountEnd())) {
                                info2.setDiscountEnd(changeInfo.getDiscountEnd());
                            }
                            if (StringUtils.isNotEmpty(changeInfo.getName())) {
                                info2.setName(changeInfo.getName());
                            }
                            if (StringUtils.isNotEmpty(changeInfo.getImg())) {
                                info2.setImg(changeInfo.getImg());
                            }
                            //是否展示
                            info2.setShow(changeInfo.getShow());
                            if (StringUtils.isNotEmpty(changeInfo.getIcon())) {
                                info2.setIcon(changeInfo.getIcon());
                            }
                            if (changeInfo.getWeight() != 0) {
                                info2.setWeight(changeInfo.getWeight());
                            }
                            if (changeInfo.getBannerId() != 0) {
                                info2.setBannerId(changeInfo.getBannerId());
                            }
                            if (StringUtils.isNotEmpty(changeInfo.getVipTail())) {
                                info2.setVipTail(changeInfo.getVipTail());
                            }
                            allGiftData.set(giftById, info2);
                        }
                    }
                }

                // Saved in list order without sorting: existing gifts keep their places and added
                // ones go to the end.
                updateGiftInfo(context, allGiftData);
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ON_CHANGE_GIFT_DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the index of the first gift with this id, or -1 when the list is empty or has no
     * match.
     */
    private static int getGiftById(List<GiftInfo2> giftInfos, int giftId) {
        if (CommonHelper.isEmpty(giftInfos)) {
            return -1;
        }
        for (int i = 0; i < giftInfos.size(); i++) {
            GiftInfo2 info2 = giftInfos.get(i);
            if (info2.getId() == giftId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the first pre-download gift with this id, or null when the list is empty or has
     * none.
     */
    private static GiftInfo2 getPreGiftById(List<GiftInfo2> giftInfos, int giftId) {
        if (CommonHelper.isEmpty(giftInfos)) {
            return null;
        }
        for (GiftInfo2 info2 : giftInfos) {
            if (info2.getId() == giftId) {
                return info2;
            }
        }
        return null;
    }

    /**
     * Serializes the list into key_anim_content in the JSON shape that parseAllGiftDataHashSet
     * reads back. The save comes after the loop, so an exception partway through leaves the
     * earlier cache in place.
     */
    private static void updateGiftInfo(Context context, List<GiftInfo2> data) {
        try {
            JSONArray jsonArray = new JSONArray();
            // Uses the same url rule as parseOnConfigGiftChange: relative paths are prefixed only
            // when the base is non-empty.
            String url = SpUtils.getString(context, "KEY_GIFT_SVGA_URL");
            for (GiftInfo2 item : data) {
                JSONObject object = new JSONObject();
                object.put("id", item.getId());
                if (StringUtils.isEmpty(url)) {
                    object.put("url", item.getAppPAGAni());
                } else {
                    if (StringUtils.isNotEmpty(item.getAppPAGAni())) {
                        if (item.getAppPAGAni().contains("http")) {
                            object.put("url", item.getAppPAGAni());
                        } else {
                            object.put("url", url + item.getAppPAGAni());
                        }
                    } else {
                        object.put("url", item.getAppPAGAni());
                    }
                }
                object.put("diamond", item.getDiamond());
                object.put("discountDiamond", item.getDiscountDiamond());
                object.put("discountStart", item.getDiscountStart());
                object.put("discountEnd", item.getDiscountEnd());
                object.put("festival", item.getFestival());
                object.put("music", item.getAndriodMusic());
                object.put("name", item.getName());
                object.put("img", item.getImg());
                object.put("show", item.getShow());
                object.put("icon", item.getIcon());
                object.put("weight", item.getWeight());
                object.put("bannerId", item.getBannerId());
                object.put("vipTail", item.getVipTail());
                jsonArray.put(object);
            }
            SpUtils.saveString(context, "key_anim_content", jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析活动的配置信息
     */
    private static void updateActive(Context context, ConfigChange config) {
        // Merges incoming activities with the cached list in key_active_content: incoming entries
        // come first, then cached entries whose ids were not among them. Nothing is read or
        // written when the change has no activities.
        try {
            List<AppConfig2.Active> activeList = config.getActivity();
            if (!CommonHelper.isEmpty(activeList)) {
                String activeContent = SpUtils.getString(context, "key_active_content");

                List<ActiveItem> activeItemList = new ArrayList<>();
                List<Integer> activeIdList = new ArrayList<>();

                if (StringUtils.isNotEmpty(activeContent)) {
                    JSONArray jsonArray = new JSONArray(activeContent);
                    // Cached items are parsed with Gson. A malformed entry throws, the catch below
                    // ends the method, and the cache stays as it was.
                    Gson gson = new Gson();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject itemObj = jsonArray.optJSONObject(i);
                        if (itemObj != null) {
                            ActiveItem activeItem = gson.fromJson(itemObj.toString(), ActiveItem.class);
                            activeItemList.add(activeItem);
                        }


                    }
                }

                JSONArray jsonArray = new JSONArray();
                for (AppConfig2.Active active : activeList) {
                    // An incoming activity with an empty type is skipped and its id is not
                    // recorded, so a cached entry with the same id survives the merge.
                    if (StringUtils.isNotEmpty(active.getType())) {
                        JSONObject object = new JSONObject();
                        object.put("id", active.getId());
                        //如果有修改或者新增，就设置
                        activeIdList.add(active.getId());
                        object.put("type", active.getType());
                        // Incoming times go through StringUtils.getRealTime before they are
                        // stored; retained cached items below are written back as read, without
                        // conversion.
                        object.put("startTime", StringUtils.getRealTime(active.getStartTime()));
                        object.put("endTime", StringUtils.getRealTime(active.getEndTime()));
                        object.put("url", active.getUrl());
                        object.put("icon", active.getIcon());
                        object.put("jumpType", active.getJumpType());
                        object.put("jumpUrl", active.getJumpUrl());
                        object.put("displayRole", active.getDisplayRole());
                        // For "national" activities the times are also saved under key_time_start
                        // and key_time_end. Retained cached entries are handled later, so a cached
                        // national entry with another id overrides these values.
                        if ("national".equals(active.getType())) {
                            SpUtils.saveLong(context, "key_time_start", StringUtils.getRealTime(active.getStartTime()));
                            SpUtils.saveLong(context, "key_time_end", StringUtils.getRealTime(active.getEndTime()));
                        }
                        jsonArray.put(object);
                    }
                }

                if (!CommonHelper.isEmpty(activeItemList)) {
                    for (ActiveItem activeItem : activeItemList) {
                        // Incoming ids are checked by value, so a cached activity is kept only
                        // when no incoming activity with a non-empty type has its id.
                        if (!activeIdList.contains(activeItem.getId())) {
                            if (StringUtils.isNotEmpty(activeItem.getType())) {
                                JSONObject object = new JSONObject();
                                object.put("id", activeItem.getId());
                                object.put("type", activeItem.getType());
                                object.put("startTime", activeItem.getStartTime());
                                object.put("endTime", activeItem.getEndTime());
                                object.put("url", activeItem.getUrl());
                                object.put("icon", activeItem.getIcon());
                                object.put("jumpType", activeItem.getJumpType());
                                object.put("jumpUrl", activeItem.getJumpUrl());
                                object.put("displayRole", activeItem.getDisplayRole());
                                if ("national".equals(activeItem.getType())) {
                                    SpUtils.saveLong(context, "key_time_start", activeItem.getStartTime());
                                    SpUtils.saveLong(context, "key_time_end", activeItem.getEndTime());
                                }
                                jsonArray.put(object);
                            }
                        }
                    }
                }

                // The rebuilt array replaces the cache and drops cached entries with an empty
                // type; EVENT_ACTIVE_AC is posted only after the save.
                SpUtils.saveString(context, "key_active_content", jsonArray.toString());
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ACTIVE_AC));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads key_anim_content into a map keyed by id, in stored order. A later duplicate id
     * replaces the earlier record but keeps its slot, and entries without an id land under key 0.
     * A parse error is caught silently, and the map holds whatever was read before it, possibly
     * nothing.
     */
    private static LinkedHashMap<Integer, GiftInfo2> parseAllGiftDataHashSet(Context context) {
        LinkedHashMap<Integer, GiftInfo2> list = new LinkedHashMap<>();
        String allGiftDataCache = SpUtils.getString(context, "key_anim_content");
        if (StringUtils.isNotEmpty(allGiftDataCache)) {
            try {
                JSONArray jsonArray = new JSONArray(allGiftDataCache);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObj = jsonArray.optJSONObject(i);
                    if (itemObj != null) {
                        GiftInfo2 giftInfo = new GiftInfo2();
                        giftInfo.setId(itemObj.optInt("id", 0));
                        // The single stored url fills both animation and appPAGAni.
                        giftInfo.setAnimation(itemObj.optString("url"));
                        giftInfo.setAppPAGAni(itemObj.optString("url"));
                        giftInfo.setDiamond(itemObj.optInt("diamond"));
                        giftInfo.setDiscountDiamond(itemObj.optInt("discountDiamond"));
                        giftInfo.setDiscountStart(itemObj.optString("discountStart"));
                        giftInfo.setDiscountEnd(itemObj.optString("discountEnd"));
                        giftInfo.setFestival(itemObj.optInt("festival"));
                        giftInfo.setAndriodMusic(itemObj.optString("music"));
                        giftInfo.setName(itemObj.optString("name"));
                        giftInfo.setImg(itemObj.optString("img"));
                        // Missing show, weight and bannerId values default to 0.
                        giftInfo.setShow(itemObj.optInt("show", 0));
                        giftInfo.setIcon(itemObj.optString("icon"));
                        giftInfo.setWeight(itemObj.optInt("weight", 0));
                        giftInfo.setBannerId(itemObj.optInt("bannerId", 0));
                        giftInfo.setVipTail(itemObj.optString("vipTail"));
                        list.put(giftInfo.getId(), giftInfo);
                    }
                }
            } catch (Exception e) {
            }
        }
        return list;
    }
}
