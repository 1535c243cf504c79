/*
 * Supplies reward data and popups for event screens; the methods keep no state of their own.
 * getXqRoomInfoByType looks up one activity record in a JSON array stored through SpUtils.
 * setMultiGift updates gift icons and order for a multi-gift event and reports back through a
 * ListResultCallback. Three switch tables map a rank to a prize caption and an image URL built on
 * AppConfig.CND_QQS_BG. Two methods show popups on the Activity that TorvalorApplication reports
 * as on top.
 */
package cn.torvalor.helper;

import android.app.Activity;
import android.content.Context;

import cl.base.ActiveItem;
import cl.base.GiftInfo2;
import cl.base.OnPeachFlowerRewardBean;
import cl.base.OnSingleLoveDownloadBean;
import cl.app.utils.SpUtils;

import cn.torvalor.ListResultCallback;
import cn.torvalor.TorvalorApplication;
import cn.torvalor.bean.ImageDescription;
import cn.torvalor.bean.MultiGiftInfo;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.DivorceFailPopup;
import cn.torvalor.utils.PeachFlowerPopup;
import cn.torvalor.views.ActivityRewardDialog;

import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActiveRewardHelper {
    /**
     * Returns the first stored item whose type equals the argument, or null when none matches. Any
     * failure, such as a stored string that is not a JSON array or a null type, is caught and
     * printed, so callers only ever see null for errors.
     */
    public static ActiveItem getXqRoomInfoByType(Context context, String type) {
        String active_content = SpUtils.getString(context, "key_active_content");
        ActiveItem item = null;
        try {
            JSONArray array = new JSONArray(active_content);
            Gson gson = new Gson();
            for (int i = 0; i < array.length(); i++) {
                JSONObject optJSONObject = array.optJSONObject(i);
                if(optJSONObject!=null){
                    // optJSONObject gives null for entries that are not objects, so those are
                    // skipped. Each object is re-serialised and mapped to ActiveItem by Gson.
                    ActiveItem tempItem   = gson.fromJson(optJSONObject.toString(), ActiveItem.class);
                    if (type.equals(tempItem.getType())) {
                        return tempItem;
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * When info is null the callback gets (null, icon) and nothing else changes. Multi-type "1"
     * highlights the matching gift in a dialog; any other type closes the dialog and may swap the
     * matching gift's icon. The dialog parameter is only reassigned locally, so a dialog created
     * here is not handed back to the caller.
     */
    public static void setMultiGift(Activity activity, ActivityRewardDialog dialog, MultiGiftInfo info, ArrayList<GiftInfo2> giftInfoBeans, String icon, ListResultCallback callback) {
        if (info == null) {
            callback.onResult(null, icon);
            return;
        }
        if (info.getMultiType().equals("1")) {
            // With no gifts this branch returns without calling the callback or touching the
            // dialog.
            if (giftInfoBeans == null || giftInfoBeans.size() == 0) {
                return;
            }
            if (dialog == null) {
                dialog = new ActivityRewardDialog(activity);
            }
            // The reordering happens on a copy, so the caller's list keeps its order. The
            // GiftInfo2 objects are shared, though, so the icon change below shows through both
            // lists.
            ArrayList<GiftInfo2> tempBeans = new ArrayList<>(giftInfoBeans);
            GiftInfo2 vo = null;
            for (int i = 0; i < giftInfoBeans.size(); i++) {
                // Ids are compared as strings, so info.getGiftId() must equal
                // String.valueOf(getId()) exactly.
                if (String.valueOf(giftInfoBeans.get(i).getId()).equals(info.getGiftId())) {
                    vo = giftInfoBeans.get(i);
                    String giftIcon = vo.getIcon();
                    vo.setIcon(info.getImg());
                    tempBeans.remove(vo);
                    // Moves the match to index 1, or to 0 when it was the only gift. Example: in
                    // [A, B, C], if C matches, removing it gives [A, B], and inserting at min(1,
                    // 2) = 1 gives [A, C, B]. For [A] alone, min(1, 0) = 0 keeps [A].
                    tempBeans.add(Math.min(1, tempBeans.size()), vo);
                    // The callback gets the reordered copy and the icon from before the overwrite.
                    // It fires only for the first match, so when no id matches the caller gets no
                    // callback here.
                    callback.onResult(tempBeans, giftIcon);
                    break;
                }
            }
            // 未找到匹配礼物时 vo 为 null
            dialog.setDataAndEvent(1, info, vo);
            return;


        } else {
            if (dialog != null) {
                dialog.dismiss();
            }
            // When icon is "-1" the gift icons are left unchanged. Any other value is written onto
            // the first gift whose id matches, in the caller's own list.
            if (!icon.equals("-1")) {
                for (GiftInfo2 view : giftInfoBeans) {
                    if (String.valueOf(view.getId()).equals(info.getGiftId())) {
                        view.setIcon(icon);
                        break;
                    }
                }
            }

            // Unlike the "1" branch, this path always reports, with a null list and the icon
            // passed in.
            callback.onResult(null, icon);
        }

    }

    /**
     * Ranks 1, 2 and 3 each have their own prize, 4 to 10 share one, and 11 to 30 share another.
     * Any other value, including 0 and negatives, gives null. For example, 15 falls in the 11–30
     * group.
     */
    public static ImageDescription getActiveBean(int activeId) {
        switch (activeId) {
            case 1:
                return new ImageDescription("华为高档手机", AppConfig.CND_QQS_BG+"qqs_bg_inviteActivity_huawei_v1.png");
            case 2:
                return new ImageDescription("名牌冰箱", AppConfig.CND_QQS_BG+"qqs_bg_inviteActivity_bingxiang_v1.png");
            case 3:
                return new ImageDescription("名牌洗衣机", AppConfig.CND_QQS_BG+"qqs_bg_inviteActivity_xiyiji_v1.png");
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                return new ImageDescription("名牌微波炉", AppConfig.CND_QQS_BG+"qqs_bg_inviteActivity_weibolu_v1.png");
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
                return new ImageDescription("名牌电磁炉", AppConfig.CND_QQS_BG+"qqs_bg_inviteActivity_diancilu_v1.png");
            default:
                return null;
        }

    }

    /**
     * Shorter rank table: ranks 1 to 3 are distinct, 4 to 10 share one prize, and other ranks
     * return null.
     */
    public static ImageDescription getQixiPhbReward(int index) {
        switch (index) {
            case 1:
                return new ImageDescription("华为P20手机一台", AppConfig.CND_QQS_BG+"qqs_bg_inviteActivity_huawei_v1.png");
            case 2:
                return new ImageDescription("美的三开门冰箱一台", AppConfig.CND_QQS_BG+"qqs_bg_inviteActivity_bingxiang_v1.png");
            case 3:
                return new ImageDescription("美的全自动洗衣机一台", AppConfig.CND_QQS_BG+"qqs_bg_inviteActivity_xiyiji_v1.png");
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                return new ImageDescription("美的微波炉一台", AppConfig.CND_QQS_BG+"qqs_bg_inviteActivity_weibolu_v1.png");
            default:
                return null;
        }
    }

    /**
     * Same 1–3 and 4–10 split with null outside 1 to 10. It reuses the other tables' image files
     * with a different order of prizes.
     */
    public static ImageDescription getQixiGxbReward(int index) {
        switch (index) {
            case 1:
                return new ImageDescription("华为P20手机一台", AppConfig.CND_QQS_BG+"qqs_bg_inviteActivity_huawei_v1.png");
            case 2:
                return new ImageDescription("美的全自动洗衣机一台", AppConfig.CND_QQS_BG+"qqs_bg_inviteActivity_xiyiji_v1.png");
            case 3:
                return new ImageDescription("美的微波炉一台", AppConfig.CND_QQS_BG+"qqs_bg_inviteActivity_weibolu_v1.png");
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                return new ImageDescription("品牌电磁炉一台", AppConfig.CND_QQS_BG+"qqs_bg_inviteActivity_diancilu_v1.png");
            default:
                return null;
        }
    }

    /**
     * 在顶部 Activity 上弹出桃花奖励弹窗
     */
    public static void peachFlowerReward(OnPeachFlowerRewardBean bean) {
        // Each guard returns silently, so a null bean, no tracked top Activity, or a destroyed one
        // means no popup and no error.
        if (bean == null) {
            return;
        }
        Activity topActivity = TorvalorApplication.getTopActivity();
        if (topActivity == null) {
            return;
        }
        if (topActivity.isDestroyed()) {
            return;
        }
        // Back press and outside touches are disabled, so only the popup's own view can close it;
        // it is destroyed on dismiss.
        new XPopup.Builder(topActivity)
                .isDestroyOnDismiss(true)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(new PeachFlowerPopup(topActivity, bean))
                .show();
    }

    /**
     * 在顶部 Activity 上弹出单身下载弹窗
     */
    public static void singleLoveDownLoad(OnSingleLoveDownloadBean bean) {
        if (bean == null) {
            return;
        }
        Activity topActivity = TorvalorApplication.getTopActivity();
        if (topActivity == null) {
            return;
        }
        if (topActivity.isDestroyed()) {
            return;
        }
        // Same guards and non-cancellable settings as peachFlowerReward, with DivorceFailPopup as
        // the content.
        new XPopup.Builder(topActivity)
                .isDestroyOnDismiss(true)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(new DivorceFailPopup(topActivity, bean))
                .show();
    }
}
