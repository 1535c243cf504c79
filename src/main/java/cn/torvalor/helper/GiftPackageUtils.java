/*
 * Reads the cached gift bag, stored as JSON under one SpUtils key, and either turns it into
 * selectable entries for the gift panel or updates it after gifts are sent. getCurAllPackageList
 * groups unexpired items by gift id and sums up each group. updatePackageGiftNum spends a sent
 * amount from the soonest-expiring items first, then writes the result back to both SpUtils and
 * AppConfigStore. getGiftBoxTitleList builds the tab row for the same panel.
 */
package cn.torvalor.helper;

import android.content.Context;

import cl.base.GiftInfo2;
import cl.app.utils.SpUtils;

import cn.torvalor.bean.GiftSelectItem;
import cn.torvalor.bean.PackageItem;
import cn.torvalor.bean.PackageListBean;
import cn.torvalor.bean.TabItem;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.pk.PkSkillPropKt;
import cn.torvalor.utils.AppConfigStore;

import com.google.gson.Gson;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

/**
 * 礼物背包工具类
 */
public class GiftPackageUtils {
    public static final long MAX_TIME = 9999999999999L;
    public static final String GIFT_PACKAGE = "背包";
    public static final String GIFT_NORMAL = "普通礼物";
    public static final String GIFT_EMPEROR = "帝皇特权";

    /**
     * Normal gifts always come first. countryType 2 gets only that tab, 1 gets normal, emperor and
     * bag, and any other value gets normal and bag.
     */
    public static List<TabItem> getGiftBoxTitleList(int countryType) {
        List<TabItem> titleList = new ArrayList<>();
        titleList.add(new TabItem(GiftPackageUtils.GIFT_NORMAL, true));
        if (countryType == 2) return titleList;
        if (countryType == 1) {
            titleList.add(new TabItem(GiftPackageUtils.GIFT_EMPEROR));
        }
        titleList.add(new TabItem(GiftPackageUtils.GIFT_PACKAGE));
        return titleList;
    }

    /**
     * 缓存我的背包数据
     */
    public static void savePackageInfo(Context context, String json) {
        SpUtils.saveString(context, "KEY_MY_PACKAGE_ITEM", json);
    }

    /**
     * Delegates to the PK prop cache and does not write the JSON bag that savePackageInfo stores.
     */
    public static void addPackageInfo(Context context, List<PackageItem> packageItemList) {
        PkSkillPropKt.updatePropBagData(context, packageItemList);///缓存PK道具
    }

    /**
     * Gson returns null for a null or empty string, so callers must handle a null result, and
     * malformed JSON throws JsonSyntaxException.
     */
    public static PackageListBean getPackageData(Context context) {
        String json = SpUtils.getString(context, "KEY_MY_PACKAGE_ITEM");
        Gson gson = new Gson();
        return gson.fromJson(json, PackageListBean.class);
    }

    public static int getPackageSize(Context context) {
        PackageListBean packageListBean = getPackageData(context);
        if (packageListBean == null || CommonHelper.isEmpty(packageListBean.getList())) {
            return 0;
        }
        return packageListBean.getList().size();
    }

    /**
     * 获取当前礼物背包列表（过滤掉已经过期的和类型为2、3的）
     */
    public static List<GiftSelectItem> getCurAllPackageList(Context context, List<GiftInfo2> giftInfo2List) {
        List<GiftSelectItem> giftList = new ArrayList<>();
        PackageListBean packageListBean = getPackageData(context);
        if (packageListBean == null
                || CommonHelper.isEmpty(packageListBean.getList())) {
            return giftList;
        }
        List<PackageItem> packageList = packageListBean.getList();
        // Groups usable items by gift id, leaving out types 2 and 3 and any item whose end time
        // has passed.
        HashMap<Integer, List<PackageItem>> packageMap = new HashMap<>();
        for (PackageItem packageItem : packageList) {
            //屏蔽
            if (packageItem.getType() == 2 || packageItem.getType() == 3) continue;
            if (packageItem.getEndTime() < System.currentTimeMillis()) continue;
            List<PackageItem> curGiftList = packageMap.get(packageItem.getGiftId());
            if (CommonHelper.isEmpty(curGiftList)) {
                curGiftList = new ArrayList<>();
            }
            curGiftList.add(packageItem);
            packageMap.put(packageItem.getGiftId(), curGiftList);
        }
        Set<Integer> keySet = packageMap.keySet();
        for (Integer key : keySet) {
            if (key == null) continue;
            List<PackageItem> curGiftList = packageMap.get(key);
            GiftSelectItem giftSelectItem = new GiftSelectItem();
            giftSelectItem.setGiftId(key);

            // With a non-empty catalog, a gift id missing from it drops the whole group. With an
            // empty or null catalog, groups are kept without gift details.
            if (!CommonHelper.isEmpty(giftInfo2List)) {
                GiftInfo2 giftInfo2 = getCurGiftById(giftInfo2List, key);
                if (giftInfo2 == null) continue;
                giftSelectItem.setGift(giftInfo2);
            }
            // Each group takes its type and end time from its soonest-expiring item and sums all
            // amounts. For example, amounts 3 ending at 100 and 2 ending at 50 give end time 50
            // and total 5.
            if (!CommonHelper.isEmpty(curGiftList)) {
                ///过期时间最近的礼物排在前面
                Collections.sort(curGiftList, new Comparator<PackageItem>() {
                    @Override
                    public int compare(PackageItem o1, PackageItem o2) {
                        return Long.compare(o1.getEndTime(), o2.getEndTime());
                    }
                });
                PackageItem packageItem = curGiftList.get(0);
                giftSelectItem.setType(packageItem.getType());
                giftSelectItem.setCurGiftList(curGiftList);///缓存礼物
                giftSelectItem.setCurEndTime(packageItem.getEndTime());
                int totalNum = 0;
                for (PackageItem item : curGiftList) {
                    totalNum += item.getAmount();
                }
                giftSelectItem.setTotalAmount(totalNum);
            }
            // Groups totalling 0 or less are not shown, and since a HashMap is iterated, the
            // returned order is not fixed.
            if (giftSelectItem.getTotalAmount() > 0) {
                giftList.add(giftSelectItem);
            }
        }
        return giftList;
    }

    /**
     * 更新已送出的礼物背包数量
     */
    public static void updatePackageGiftNum(Context context, int giftId, int amount) {
        PackageListBean packageListBean = getPackageData(context);
        if (packageListBean == null
                || CommonHelper.isEmpty(packageListBean.getList())) {
            return;
        }
        List<PackageItem> packageList = packageListBean.getList();
        // Sorting by end time first means the sent amount is taken from the items that expire
        // soonest.
        Collections.sort(packageList, new Comparator<PackageItem>() {
            @Override
            public int compare(PackageItem giftSelectItem1, PackageItem giftSelectItem2) {
                return Long.compare(giftSelectItem1.getEndTime(), giftSelectItem2.getEndTime());
            }
        });
        try {
            ListIterator<PackageItem> listIterator = packageList.listIterator();
            while (listIterator.hasNext()) {
                PackageItem packageItem = listIterator.next();
                if (packageItem == null) continue;
                if (giftId != packageItem.getGiftId()) continue;
                if (packageItem.getEndTime() < System.currentTimeMillis()) continue;
                int cur_item_amount = packageItem.getAmount();
                // An item holding more than what is left is reduced and the loop stops. Otherwise
                // the item is used up and removed, and the rest is carried on. For example, with
                // items of 2 then 5 and a sent amount of 4, the first is removed leaving 2, and
                // the second drops to 3.
                if (cur_item_amount > amount) {
                    packageItem.setAmount(cur_item_amount - amount);
                    break;
                }
                amount -= cur_item_amount;
                listIterator.remove();
                if (amount <= 0) break;
            }
        } catch (Exception ex) {
            KLog.e(ex);
        }
        // The list is saved even if the loop threw part way, so changes made before the exception
        // are kept.
        packageListBean.setList(packageList);
        Gson gson = new Gson();
        String newJson = gson.toJson(packageListBean);
        savePackageInfo(context, newJson);
        AppConfigStore.getInstance().setPackageListBean(packageListBean);
    }

    /**
     * Linear search that returns the first gift with the matching id, or null if there is none.
     */
    private static GiftInfo2 getCurGiftById(List<GiftInfo2> gifts, int giftId) {
        for (GiftInfo2 gift : gifts) {
            if (gift.getId() == giftId) {
                return gift;
            }
        }
        return null;
    }
}
