/*
 * Merges server-sent user details into the stored login user. Positive rank IDs and a non-empty
 * nice UID are copied, while fields checked with isFilterUpdate are copied whenever the raw JSON
 * has that key, even if the value is zero or empty. When any field that sets the update flag is
 * copied, the user is written back to AppConfigStore and a modify event is posted over EventBus.
 * Any exception is reported to Bugly instead of thrown.
 */
package cn.torvalor.utils;

import cl.app.utils.StringUtils;

import cn.torvalor.bean.UserInfo;
import cn.torvalor.bean.UserBean;

import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public final class UserUpdater {

    public static void updateUser(UserInfo u, JSONObject object) {
        // A null info object does nothing; a null JSON is allowed and makes every key-gated field
        // skip.
        if (u == null) {
            return;
        }
        try {
            UserBean.LoginUser user = AppConfigStore.getInstance().getUser();
            if (user != null) {
                boolean update = false;
                // Zero or negative values count as absent, so an incoming vipRank of 0 leaves the
                // stored rank unchanged.
                if (u.getVipRank() > 0) {
                    user.setVipRank(u.getVipRank());
                    update = true;
                }
                if (u.getRankTagId() > 0) {
                    user.setRankTagId(u.getRankTagId());
                    update = true;
                }
                if (u.getRankMedalId() > 0) {
                    user.setRankMedalId(u.getRankMedalId());
                    update = true;
                }
                if (u.getRankDanmuId() > 0) {
                    user.setRankDanmuId(u.getRankDanmuId());
                    update = true;
                }
                if (StringUtils.isNotEmpty(u.getNiceUid())) {
                    user.setNiceUid(u.getNiceUid());
                    update = true;
                }
                if (isFilterUpdate(object, "loverConfigId")) {
                    user.setLoverConfigId(u.getLoverConfigId());
                }
                // Posts a money refresh event right away, apart from the save-and-notify step
                // below.
                if (isFilterUpdate(object, "moneyOld")) {
                    user.setMoneyOld(u.getMoneyOld());
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_MONEY_REFRESH));
                }
                if (isFilterUpdate(object, "vipAlias")) {
                    user.setVipAlias(u.getVipAlias());
                    update = true;
                }
                if (isFilterUpdate(object, "vipEnter")) {
                    user.setVipEnter(u.getVipEnter());
                    update = true;
                }
                if (update) {
                    AppConfigStore.getInstance().setUser(user);
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_USER_INFO_MODIFY_AND_UPDATE));
                }
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /** Whether the JSON explicitly carries the given field. */
    public static boolean isFilterUpdate(JSONObject object, String key) {
        return object != null && object.has(key);
    }
}
