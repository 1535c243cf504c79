package cn.torvalor;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import cl.base.LogUtil;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;
import cn.torvalor.bean.UserBean;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.helper.BeautyConfigHelper;
import cn.torvalor.jpush.PushManager;
import cn.torvalor.module.part2.KtvRoomAudioHelper;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.utils.TabSwitchListener;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.AppConfig;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity2 implements RequestCodes, TabSwitchListener {

    private UserPresenter userPresenter;

    private int CURRENT_TYPE;
    private boolean roomListInited;
    private RecommendHandler recommendHandler;
    private boolean fromLoginPage;

    // Steps the recommend refresh interval up each time the previous delay fires
    private static class RecommendHandler extends Handler {
        private WeakReference<HomeActivity> reference;

        private RecommendHandler(HomeActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HomeActivity activity = reference.get();
            // A delayed message can arrive after the activity is gone. The static class and the
            // weak reference keep the queue from holding the activity, and this check drops such
            // late messages.
            if (activity == null || activity.isDestroyed()) {
                return;
            }
            // Each code moves to the next, longer step: 6000, 20000, 40000, 60000, 120000, 180000.
            // Both 120000 and 180000 lead to 180000, so the ladder stays at its last step. Unknown
            // codes are ignored.
            switch (msg.what) {
                case 6000:
                    activity.changeType(20000);
                    break;
                case 20000:
                    activity.changeType(40000);
                    break;
                case 40000:
                    activity.changeType(60000);
                    break;
                case 60000:
                    activity.changeType(120000);
                    break;
                case 120000:
                case 180000:
                    activity.changeType(180000);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives the enterHall reply. The weak reference keeps a pending request from holding the
     * activity, and replies for a collected or destroyed activity are dropped.
     */
    private static class LoginHallHandler implements PomeloCallback {

        private WeakReference<HomeActivity> weakReference;

        private LoginHallHandler(HomeActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() == null) {
                return;
            }
            if (weakReference.get().isDestroyed()) {
                return;
            }
            weakReference.get().parseLoginHall(message);
        }
    }

    /**
     * Same weak-reference pattern for the updateLocation reply. Only the liveness checks run here.
     */
    private static class UpdateLocationHandler implements PomeloCallback {
        private WeakReference<HomeActivity> weakReference;

        private UpdateLocationHandler(HomeActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() == null) {
                return;
            }
            if (weakReference.get().isDestroyed()) {
                return;
            }
        }
    }

    /**
     * Handles the enterHall reply. On success it caches the user profile in SpUtils, posts the
     * hall events, restarts the recommend ladder and requests the app config. The events and the
     * config request also run when the reply carries no user.
     */
    private void parseLoginHall(PomeloPacket.Message message) {
        Log.d("HE", "parseLoginHall: " + message.getBodyJson().toString());
        UserBean userBean = new Gson().fromJson(message.getBodyJson().toString(), UserBean.class);
        // Both 0 and 1010 count as a successful hall entry. Any other code posts 10001 with the
        // parsed error text.
        if (userBean.getError() == 0 || userBean.getError() == 1010) {
            //进入大厅成功
            if (userBean.getUser() != null) {
                LogUtil.log("HE", "Enter Hall 成功了 用户id--> " + userBean.getUser().getUid());
                SpUtils.saveString(this, "userId", userBean.getUser().getUid());


                AppConfigStore.getInstance().setUser(userBean.getUser());
                if (StringUtils.isNotEmpty(userBean.getUser().getUid())) {
                    // The sequence number is the low 32 bits of the current time, so it differs
                    // between calls and may be negative.
                    PushManager.Companion.setPushAlias(this, (int) System.currentTimeMillis(), userBean.getUser().getUid());
                }

                // Only the first avatar is cached. A null or empty list stores the default avatar.
                if (userBean.getUser().getAvatar() != null && userBean.getUser().getAvatar().size() > 0) {
                    SpUtils.saveString(this, "avatar", (String) userBean.getUser().getAvatar().get(0));
                } else {
                    SpUtils.saveString(this, "avatar", AppConfig.DEFAULT_AVATAR);
                }
                SpUtils.saveString(this, "userName", userBean.getUser().getNickName());
                SpUtils.saveString(this, "inviteCode", userBean.getUser().getInviteCode());
                SpUtils.saveInt(this, "userGender", userBean.getUser().getGender());
                SpUtils.saveInt(this, "diamond", userBean.getUser().getDiamond());
                SpUtils.saveInt(this, "money", userBean.getUser().getMoney());
                SpUtils.saveInt(this, "cash", userBean.getUser().getCash());
                SpUtils.saveInt(this, "userRole", userBean.getUser().getMatchmaker());
                SpUtils.saveString(this, "key_user_phone", userBean.getUser().getPhone());
                SpUtils.saveInt(this, "key_user_forbid_id", userBean.getUser().getHostForbidId());
                SpUtils.saveString(this, "key_user_forbid_des", userBean.getUser().getHostForbidDesc());
                SpUtils.saveString(this, "KEY_SINGLE_LOVE_NAME", userBean.getUser().getSingleLoveName());
                SpUtils.saveString(this, "KEY_SINGLE_LOVE_BIND_TIME", userBean.getUser().getSingleLoveDate());
                SpUtils.saveString(this, "KEY_ACTIVITY_TAIL_INFO", userBean.getUser().getActivityTailWear());
                SpUtils.saveLong(this, "KEY_QIXI_LOVER_END_TIME", userBean.getUser().getQixiLoverEndTime());
                SpUtils.saveInt(this, "KEY_QIXI_LOVER_LEVEL", userBean.getUser().getQixiLoverLevel());
                SpUtils.saveString(this, "KEY_QIXI_LOVER_NAME", userBean.getUser().getQixiLoverName());
                SpUtils.saveBoolean(this, "KEY_QIXI_LOVER_WEAR", userBean.getUser().isQixiLoverWear());
                SpUtils.saveLong(this, "key_three_time", userBean.getUser().getMmThree());
                SpUtils.saveLong(this, "key_seven_time", userBean.getUser().getMmSeven());
                SpUtils.saveLong(this, "KEY_AUCTION_TIME", userBean.getUser().getMmAuction());
                SpUtils.saveLong(this, "KEY_KTV_TIME", userBean.getUser().getMmKtv());
                SpUtils.saveInt(this, "key_team_level", userBean.getUser().getTeamLevel());
                SpUtils.saveInt(this, "key_team_score", userBean.getUser().getTeamScore());
                SpUtils.saveString(this, "age", userBean.getUser().getAge());
                SpUtils.saveString(this, "cdAge", userBean.getUser().getCdAge());
                SpUtils.saveString(this, "from", userBean.getUser().getFrom());
                SpUtils.saveInt(this, "speakerFree", userBean.getUser().getSpeakerFree());
                SpUtils.saveInt(this, "KEY_SPEAKER_CARD_COUNT", userBean.getUser().getSpeakerCardCount());
                SpUtils.saveInt(this, "userHide", 0);
                SpUtils.saveLong(this, "key_forbid_time", userBean.getUser().getForbidTime());
                // forbidSpeakerTime arrives as a string. An empty value is stored as 0, and a
                // non-numeric value throws NumberFormatException out of this method.
                SpUtils.saveLong(this, "key_forbid_speaker_time", StringUtils.isNotEmpty(userBean.getUser().getForbidSpeakerTime())
                        ? Long.parseLong(userBean.getUser().getForbidSpeakerTime()) : 0);
                SpUtils.saveInt(this, "key_speaker_count", userBean.getUser().getSpeakerCount());

                long createTime = userBean.getUser().getCreateTime();
                int newTime = SpUtils.getInt(this, "key_new_time");
                SpUtils.saveLong(this, "key_create_time", createTime);
                SpUtils.saveLong(this, "new_bie_time", createTime);
                // key_new_time is read as minutes and added to createTime in milliseconds. For
                // example, 30 minutes adds 1,800,000 ms. The product is computed in int before it
                // is widened, so it stays in range only up to 35791 minutes.
                SpUtils.saveLong(this, "key_new_user_time", createTime + newTime * 60 * 1000);
                // Only accounts created at or after the time returned by getRealTime trigger the
                // reward request.
                if (createTime >= StringUtils.getRealTime("2022-10-20 00:00:00")) {
                    userPresenter.driveTrafficReward();
                }
                // This chain only ever sets key_fcwr to true. When none of the conditions holds,
                // nothing is written, so a true value from an earlier login remains. Each branch
                // is enough on its own: matchmaker 2 or 3, last-week income of at least 300,
                // last-month income of at least 2000, or a last-fifth score of at least 6 with
                // matchmaker 1.
                if (userBean.getUser().getMatchmaker() == 2 || userBean.getUser().getMatchmaker() == 3) {
                    SpUtils.saveBoolean(this, "key_fcwr", true);
                } else if (userBean.getUser().getLastWeekIncome() >= 300) {
                    SpUtils.saveBoolean(this, "key_fcwr", true);
                } else if (userBean.getUser().getLastMonthIncome() >= 2000) {
                    SpUtils.saveBoolean(this, "key_fcwr", true);
                } else if (userBean.getUser().getLastFifthScore() >= 6 && userBean.getUser().getMatchmaker() == 1) {
                    SpUtils.saveBoolean(this, "key_fcwr", true);
                }
                SpUtils.saveInt(this, "key_last_week", userBean.getUser().getLastWeekIncome());
                SpUtils.saveInt(this, "key_last_month", userBean.getUser().getLastMonthIncome());
                SpUtils.saveInt(this, "key_last_fifth", userBean.getUser().getLastFifthScore());
                SpUtils.saveInt(this, "key_fifth", userBean.getUser().getFifthScore());
                SpUtils.saveInt(this, "key_week", userBean.getUser().getWeekIncome());
                SpUtils.saveInt(this, "key_month", userBean.getUser().getMonthIncome());
                SpUtils.saveInt(this, "key_host_count", userBean.getUser().getHostCount());
                SpUtils.saveInt(this, "key_host_time", userBean.getUser().getHostTime());
                SpUtils.saveInt(this, "key_agent_point", userBean.getUser().getAgentPoint());
                SpUtils.saveString(this, "key_gids", userBean.getUser().getGids().toString());
                SpUtils.saveString(this, "key_vip_tag", userBean.getUser().getVipType());
                SpUtils.saveString(this, "key_head_tag", userBean.getUser().getHeadType());
                SpUtils.saveString(this, "key_head_id", userBean.getUser().getHeadId());
                SpUtils.saveString(this, "key_lover_name", userBean.getUser().getLoverName());
                SpUtils.saveString(this, "key_guard_name", userBean.getUser().getGuardName());
                SpUtils.saveLong(this, "key_vip_time", userBean.getUser().getVipEndTime());
                SpUtils.saveInt(this, "speakerShare", userBean.getUser().getSpeakerShare());
                SpUtils.saveString(this, "key_bless_tag", userBean.getUser().getBlessLevel());
                SpUtils.saveString(this, "key_shop_bg", userBean.getUser().getBg().toString());
                SpUtils.saveString(this, "key_shop_avatar", userBean.getUser().getHead().toString());
                SpUtils.saveString(this, "key_shop_enter", userBean.getUser().getEnter().toString());
                if (userBean.getUser().getMedal() != null) {
                    SpUtils.saveString(this, "key_shop_medal", userBean.getUser().getMedal().toString());
                } else {
                    SpUtils.saveString(this, "key_shop_medal", new JSONObject().toString());
                }
                // levelMap is the bean's own map when one is present, so the put below writes into
                // it. The single angelLevel/angelEndTime pair is added only when both are set, and
                // it replaces any entry for the same level.
                HashMap<String, Long> levelMap = new HashMap<>();
                if (userBean.getUser().getAngelLevels() != null) {
                    levelMap = userBean.getUser().getAngelLevels();
                }
                String exchangeLevel = userBean.getUser().getAngelLevel();
                long exchangeEndTime = userBean.getUser().getAngelEndTime();
                if (!TextUtils.isEmpty(exchangeLevel) && exchangeEndTime != 0) {
                    levelMap.put(exchangeLevel, exchangeEndTime);
                }
                // Writes all seven levels under keys suffixed with the uid, using 0 for a missing
                // level. When the map is empty nothing is written, so earlier values for this uid
                // stay.
                if (levelMap.size() > 0) {
                    if (levelMap.get("1") != null) {
                        SpUtils.saveLong(this, "key_angel1_time" + userBean.getUser().getUid(), levelMap.get("1"));
                    } else {
                        SpUtils.saveLong(this, "key_angel1_time" + userBean.getUser().getUid(), 0);
                    }

                    if (levelMap.get("2") != null) {
                        SpUtils.saveLong(this, "key_angel2_time" + userBean.getUser().getUid(), levelMap.get("2"));
                    } else {
                        SpUtils.saveLong(this, "key_angel2_time" + userBean.getUser().getUid(), 0);
                    }

                    if (levelMap.get("3") != null) {
                        SpUtils.saveLong(this, "key_angel3_time" + userBean.getUser().getUid(), levelMap.get("3"));
                    } else {
                        SpUtils.saveLong(this, "key_angel3_time" + userBean.getUser().getUid(), 0);
                    }

                    if (levelMap.get("4") != null) {
                        SpUtils.saveLong(this, "key_angel4_time" + userBean.getUser().getUid(), levelMap.get("4"));
                    } else {
                        SpUtils.saveLong(this, "key_angel4_time" + userBean.getUser().getUid(), 0);
                    }

                    if (levelMap.get("5") != null) {
                        SpUtils.saveLong(this, "key_angel5_time" + userBean.getUser().getUid(), levelMap.get("5"));
                    } else {
                        SpUtils.saveLong(this, "key_angel5_time" + userBean.getUser().getUid(), 0);
                    }

                    if (levelMap.get("6") != null) {
                        SpUtils.saveLong(this, "key_angel6_time" + userBean.getUser().getUid(), levelMap.get("6"));
                    } else {
                        SpUtils.saveLong(this, "key_angel6_time" + userBean.getUser().getUid(), 0);
                    }

                    if (levelMap.get("7") != null) {
                        SpUtils.saveLong(this, "key_angel7_time" + userBean.getUser().getUid(), levelMap.get("7"));
                    } else {
                        SpUtils.saveLong(this, "key_angel7_time" + userBean.getUser().getUid(), 0);
                    }
                }
                SpUtils.saveString(this, "key_bless_level", userBean.getUser().getBlessLevel());

                SpUtils.saveLong(this, "key_angel_time", userBean.getUser().getAngelEndTime());

                SpUtils.saveLong(this, "key_bless_time", userBean.getUser().getBlessEndTime());
                SpUtils.saveLong(this, "key_beans", userBean.getUser().getBeans());
                SpUtils.saveInt(this, "key_gold", userBean.getUser().getGold());
                SpUtils.saveInt(this, "key_active_base", userBean.getUser().getActiveBase());
                SpUtils.saveInt(this, "key_active_add", userBean.getUser().getActiveAdd());
                SpUtils.saveInt(this, "key_active_team", userBean.getUser().getActiveTeam());
                SpUtils.saveInt(this, "key_active_ally", userBean.getUser().getActiveAlly());
                SpUtils.saveInt(this, "key_active_hero", userBean.getUser().getActiveHero());
                SpUtils.saveInt(this, "key_level", userBean.getUser().getLevel());
                SpUtils.saveBoolean(this, "key_gender_modify", userBean.getUser().isChooseGender());
                SpUtils.saveString(this, "KEY_USER_TITLE_END", userBean.getUser().getRankTitle());
                SpUtils.saveBoolean(this, "key_real_named" + userBean.getUser().getUid(), userBean.getUser().isReal());
                SpUtils.saveBoolean(this, "key_phone_bind" + userBean.getUser().getUid(), userBean.getUser().isPhoneBind());
                SpUtils.saveBoolean(this, "key_wx_bind" + userBean.getUser().getUid(), userBean.getUser().isWxBind());
                SpUtils.saveString(this, "key_real_name", userBean.getUser().getRealName());
                if (userBean.getUser().getBags() != null) {
                    SpUtils.saveString(this, "key_bags", userBean.getUser().getBags().toString());
                } else {
                    SpUtils.saveString(this, "key_bags", new JSONObject().toString());
                }
                SpUtils.saveBoolean(this, "key_super_model", userBean.getUser().isSuperModel());
                SpUtils.saveBoolean(this, "key_angel_room_open", userBean.getUser().isAngelRoomOpen());

                // Any positive superAdmin value counts as a trend admin. The raw value is also
                // stored below.
                if (userBean.getUser().getSuperAdmin() > 0) {
                    SpUtils.saveBoolean(this, "key_trend_admin", true);
                } else {
                    SpUtils.saveBoolean(this, "key_trend_admin", false);
                }
                SpUtils.saveInt(this, "key_super_admin", userBean.getUser().getSuperAdmin());
                SpUtils.saveInt(this, "key_spoof_level", userBean.getUser().getSpoofLevel());
                SpUtils.saveInt(this, "key_labor_level", userBean.getUser().getLaborLevel());
                SpUtils.saveInt(this, "key_speaker_share_count", userBean.getUser().getSpeakerShareCount());
                if (userBean.getUser().getBubbel() != null) {
                    SpUtils.saveString(this, "KEY_PERSONAL_GET_QQS_BUBBEL", userBean.getUser().getBubbel().toString());
                } else {
                    SpUtils.saveString(this, "KEY_PERSONAL_GET_QQS_BUBBEL", new JSONObject().toString());
                }
                BlackListHelper.saveAllList(this, userBean.getUser().getBlockList(), userBean.getUser().getBlockedList());
                LogUtil.log("LoginSuccess", " uid = " + userBean.getUser().getUid());

            }
            EventBus.getDefault().post(new EventMessage(8000));
            EventBus.getDefault().post(new EventMessage(12000));
            EventBus.getDefault().post(new EventMessage(11007));
            EventBus.getDefault().post(new EventMessage(20013));
            EventBus.getDefault().post(new EventMessage(20028));
            EventBus.getDefault().post(new EventMessage(20099));
            // Compared with a fixed millisecond threshold. Once the clock passes it, 11000 is no
            // longer posted, whatever the channel.
            if (System.currentTimeMillis() < 15925392000L) {
                if ("5".equals(DeviceUtils.getChannel(this))) {
                    EventBus.getDefault().post(new EventMessage(11000));
                }
            }
            // Only the first successful hall entry resets the ladder to 6000. Later entries
            // reschedule with whatever step CURRENT_TYPE holds at that point.
            if (!roomListInited) {
                CURRENT_TYPE = 6000;
            }
            // Clears any pending step first, so a repeated enterHall reply restarts the ladder
            // instead of adding a second timer.
            recommendHandler.removeCallbacksAndMessages(null);
            // CURRENT_TYPE is both the message code and the delay in milliseconds, so the message
            // that arrives is handled by the matching case in RecommendHandler. For example, 6000
            // fires after 6 s and is handled as case 6000.
            recommendHandler.sendEmptyMessageDelayed(CURRENT_TYPE, CURRENT_TYPE);
            roomListInited = true;

            BeautyConfigHelper.configBeauty(this);
            EventBus.getDefault().post(new EventMessage(20000));
            EventBus.getDefault().post(new EventMessage(20002));
            HashMap<String, String> map = new HashMap<>();
            // The uuid is generated once and persisted, so every config request from this install
            // sends the same value.
            String uuid = SpUtils.getString(HomeActivity.this, "key_uuid");
            if (StringUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                SpUtils.saveString(HomeActivity.this, "key_uuid", uuid);
            }
            map.put("uuid", uuid);
            map.put("channel", DeviceUtils.getChannel(HomeActivity.this));
            map.put("appName", "qqs");
            String imei = DeviceUtils.getIMEI(HomeActivity.this);
            if (StringUtils.isNotEmpty(imei)) {
                map.put("imei", imei);
            }
            map.put("deviceType", "android");
            map.put("version", DeviceUtils.getAppVersionName(HomeActivity.this));
            userPresenter.getConfig(map);

            // Cleared on every successful hall entry.
            SpUtils.saveString(this, "KEY_CRIT_GIFT_CONTENT", "");

            // The exit-room view is shown only when this activity is on top, so it never appears
            // over another screen.
            Activity activity = TorvalorApplication.getTopActivity();
            if (activity instanceof HomeActivity) {
                UserBean.ExitRoomBean exitRoomBean = userBean.getExitRoom();
                if (exitRoomBean != null) {
                    LogUtil.log("HE", "exitRoomBean rid--> " + exitRoomBean.getRid() + " role -> " + exitRoomBean.getRole());
                    KtvRoomAudioHelper.INSTANCE.showExitRoomView(this, exitRoomBean);
                } else {
                    LogUtil.log("HE", "exitRoomBean null");
                }
            }

            getVipEnters();
            if (activity != null) {
                LogUtil.log("HE", "Enter Hall 执行结束了 用户id--> " + userBean.getUser().getUid() + " activity -> " + activity.getComponentName());
            }
        } else {
            String msg = ErrorParser.parseError(userBean.getError());
            LogUtil.log("HE", "enter hall-->error-->" + msg);
            EventBus.getDefault().post(new EventMessage(10001, msg));
        }
    }

    /**
     * The presenter may be null here, so the request is skipped in that case.
     */
    private void getVipEnters() {
        if (userPresenter != null) {
            userPresenter.getVipEnters();
        }
    }

    /**
     * Sends enterHall with the cached location, token and device details. The reply goes to
     * parseLoginHall through LoginHallHandler. imei and mac are added only when non-empty. A
     * failure while building or sending the request is logged, and nothing is sent.
     */
    private void loginHall() {
        try {
            JSONObject body = new JSONObject();
            JSONObject location = new JSONObject();
            location.put("province", SpUtils.getString(this, "userProvince"));
            location.put("city", SpUtils.getString(this, "userCity"));
            body.put("location", location);
            body.put("token", SpUtils.getString(HomeActivity.this, "token"));
            body.put("brand", DeviceUtils.getBrand());
            body.put("channel", DeviceUtils.getChannel(HomeActivity.this));
            body.put("sysModel", DeviceUtils.getModel());
            body.put("system", DeviceUtils.getSystemVersion());
            body.put("packageName", "xdxh");
            body.put("version", DeviceUtils.getAppVersionName(this));
            if (StringUtils.isNotEmpty(DeviceUtils.getIMEI(HomeActivity.this))) {
                body.put("imei", DeviceUtils.getIMEI(HomeActivity.this));
            }
            if (StringUtils.isNotEmpty(DeviceUtils.getMAC(HomeActivity.this))) {
                body.put("mac", DeviceUtils.getMAC(HomeActivity.this));
            }
            TorvalorApplication.getClient().request("connector.entryHandler.enterHall", body.toString(), new LoginHallHandler(this));
        } catch (Exception e) {
            LogUtil.log("HE", "--login_hall--->" + e);
        }
    }

    /**
     * The page-load trace is sent only when the activity was opened from the login page. The fifth
     * argument is null for a new user and "1" otherwise.
     */
    private void postDot() {
        if (fromLoginPage) {
            if (userPresenter != null) {
                boolean isNewBee = SpUtils.getBoolean(HomeActivity.this, "new_bie");
                userPresenter.traceAll(DeviceUtils.getTrackMap2(
                        HomeActivity.this, "2012150000000",
                        "大厅页面",
                        "页面加载",
                        isNewBee ? null : "1",
                        null,
                        SpUtils.getString(this, "key_login_type_dot")));
            }
        }
    }

    /**
     * Skipped when either the province or the city is the 未知 placeholder. 40047 is posted before
     * the request goes out.
     */
    private void updateLocation() {
        if (!"未知".equals(SpUtils.getString(this, "userProvince")) && !"未知".equals(SpUtils.getString(this, "userCity"))) {
            try {
                EventBus.getDefault().post(new EventMessage(40047));
                JSONObject body = new JSONObject();
                body.put("province", SpUtils.getString(this, "userProvince"));
                body.put("city", SpUtils.getString(this, "userCity"));
                TorvalorApplication.getClient().request("hall.hallHandler.updateLocation", body.toString(), new UpdateLocationHandler(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
