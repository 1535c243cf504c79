package cn.torvalor;

import android.Manifest;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import cl.base.LogUtil;
import cl.zj.pomelo.ChatClientManager;
import cl.zj.pomelo.ChatEvent;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.ThreadPools2;
import cl.app.utils.StringUtils;
import cn.torvalor.bean.RoomListResult;
import cn.torvalor.bean.AppConfig;
import cn.torvalor.bean.UserBean2;
import cn.torvalor.bean.RoomInfoBean;
import cn.torvalor.module.activity.YuanDanWawaActivity;
import cn.torvalor.module.common.InviteShareActivity;
import cn.torvalor.module.common.RoomCardBuyActivity;
import cn.torvalor.module.part3.activity.InviteCashActivity;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.utils.TabSwitchListener;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.views.CallTimeDialog;
import cn.torvalor.views.ConfirmDialog;
import cn.torvalor.views.ApplyListDialog;
import cn.torvalor.views.UserCardDialog2;
import cn.torvalor.views.DraggableRecommendView;
import com.google.gson.Gson;
import com.ixvafen.qianshou.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.ExceptionsKt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home screen. It reacts to app events and chat connection state: timed reconnect, heartbeats, and
 * the activity, apply and rating popups.
 */
public class HomeActivity extends BaseActivity2 implements RequestCodes, TabSwitchListener {

    private UserPresenter userPresenter;

    private ImageView image_active;
    private ImageView btn_close_active;
    private TextView tv_unread_count;

    private AppConfig bannerResponse;

    private String orderId;
    private boolean isKick;

    private DraggableRecommendView layout_to_recommend;
    private ArrayList<RoomInfoBean> recommendList;

    private ApplyListDialog typeApplyDialog;
    private ArrayList<UserBean2> applyList;
    private CallTimeDialog syDialog;
    private ConfirmDialog mCSDialog;
    private UserCardDialog2 userCommentDialog;
    private AlertDialog activeDialog, stopDialog;

    private RecommendHandler recommendHandler;

    /**
     * 断线重连 HANDLER
     */
    private ReconnectHandler reconnectHandler;

    private HeartBeatHandler heartBeatHandler;

    private int TIME_RECONNECT;//重连的延时秒数，为重连次数*5
    private int COUNT_RECONNECT;//重连次数

    /**
     * 处理 EventBus 分发的应用内事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage msg) {
        switch (msg.getType()) {

            case 15002:
                ToastUtil.show(msg.getContent());
                break;
            case 9996: {
                TorvalorApplication.exitButMainAndReLogin(HomeActivity.this);
                exitHandler.sendEmptyMessageDelayed(2, 2000);
                break;
            }

            case 90008: {
                double latitude;
                double longitude;
                if (msg.object != null) {//如果有经纬度
                    final Location location = (Location) msg.object;
                    // Geocoder lookups block, so they run on the pool thread. reportCity is
                    // therefore called off the main thread, and failures are only logged.
                    ThreadPools2.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
                            try {
                                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                                if (addresses != null && !addresses.isEmpty()) {
                                    Address address = addresses.get(0);
                                    if (address != null) userPresenter.reportCity(address);
                                }
                            } catch (Exception e) {
                                LogUtil.log("HE", "Geocoder exception --> " + ExceptionsKt.stackTraceToString(e));
                            }
                        }
                    });
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                } else {
                    longitude = 0.0;
                    latitude = 0.0;
                }
                // The geo lookup needs the config flag set to 1 and both coordinates non-zero. A
                // missing location is treated as 0,0 and falls through to the IP-based region
                // lookup, as does any real coordinate that is exactly 0.
                if (AppConfigStore.getInstance().getMsgConfig().getIsGeo() == 1 && latitude != 0.0 && longitude != 0.0) {
                    userPresenter.geoQueryPoint(latitude, longitude);
                } else {
                    userPresenter.cityIpToRegion(latitude, longitude);
                }
                break;
            }

            case 9998:
            case 10001: {
                //退出
                ToastUtil.show(msg.getContent());
                TorvalorApplication.exitAndManualLogin(HomeActivity.this);
                break;
            }
            case 40064: {
                if (msg.object instanceof AppConfig) bannerResponse = (AppConfig) msg.object;
                break;
            }
            case 20013: {
                checkFCWR();
                break;
            }

            case 20004: {
                // A payment result is queried only while an order id is held.
                if (StringUtils.isNotEmpty(orderId)) userPresenter.getPayedResult(orderId);
                break;
            }

            case 40010:
                ToastUtil.show("礼物赠送成功");
                break;

            case 40055: {
                ArrayList<UserBean2> list = msg.getApplyList();
                // Only refreshes a dialog that is already showing. 40052 is what stores the list
                // and opens it.
                if (typeApplyDialog != null && typeApplyDialog.isShowing()) typeApplyDialog.setData(list);
                break;
            }
            case 40052: {
                applyList = msg.getApplyList();
                showApplyDialog();
                break;
            }
            case 44444: {
                final Bundle bundle = msg.getBundle();
                if (bundle != null) {
                    // The flags are stored before any later early return. A popup suppressed below
                    // still counts as shown: forced popups once ever, others once per calendar
                    // day.
                    if (bundle.getBoolean("toastForce", false)) {
                        //强制弹窗只弹一次
                        if (SpUtils.getBoolean(HomeActivity.this, "key_active_showed")) {
                            return;
                        } else {
                            SpUtils.saveBoolean(this, "key_active_showed", true);
                        }
                    } else {
                        //非强制弹窗每天最多一次
                        long toastTime = SpUtils.getLong(this, "key_toast_time");
                        if (StringUtils.isSameDay(System.currentTimeMillis(), toastTime)) {
                            return;
                        }
                        SpUtils.saveLong(this, "key_toast_time", System.currentTimeMillis());
                    }
                }
                if (bundle != null) {
                    final String toastImg = bundle.getString("toastImg");
                    final String toastType = bundle.getString("toastType");
                    final String toastUrl = bundle.getString("toastUrl");
                    final boolean isForce = bundle.getBoolean("isForce");
                    // Forced popups hide the close button, leaving only the image click.
                    if (btn_close_active != null) btn_close_active.setVisibility(isForce ? View.INVISIBLE : View.VISIBLE);
                    //弹窗类型（redpack|activity）
                    if (StringUtils.isNotEmpty(toastType)) {
                        //埋点
                        userPresenter.traceAll(DeviceUtils.getTrackMap(HomeActivity.this, "1016000000000", "活动弹屏", null, null, null));
                        switch (toastType) {
                            case "redpack":
                                SpUtils.getString(HomeActivity.this, "avatar");
                                if (syDialog != null && syDialog.isShowing()) return;
                                break;
                            case "activity"://活动弹屏
                                ImageUtils.showImg(HomeActivity.this, cn.torvalor.utils.AppConfig.CND_BG + toastImg, image_active, false);
                                // A link URL takes precedence; image-name keywords are used only
                                // when it is empty.
                                if (StringUtils.isNotEmpty(toastUrl)) {//网址优先
                                    image_active.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (userPresenter != null) {
                                                if (SpUtils.getBoolean(HomeActivity.this, "new_bie")) {//新用户
                                                    userPresenter.traceAll(DeviceUtils.getTrackMap(HomeActivity.this, "2012161000000", "大厅页面", "弹窗-打开", null, null));
                                                }
                                                userPresenter.traceAll(DeviceUtils.getTrackMap(HomeActivity.this, "1016100000000", "活动弹屏", "去看看", null, null));
                                            }
                                            WebPageActivity.startActivity(HomeActivity.this, toastUrl, 2 + "");
                                            activeDialog.dismiss();
                                        }
                                    });
                                } else if (StringUtils.isNotEmpty(toastImg)) {
                                    // These checks are independent. If the image name holds
                                    // several keywords, the last matching listener replaces the
                                    // earlier ones: recommend, national, newYear, inviteActivity
                                    // in that order.
                                    if (toastImg.contains("recommend")) {
                                        image_active.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (userPresenter != null) {
                                                    if (SpUtils.getBoolean(HomeActivity.this, "new_bie")) {//新用户
                                                        userPresenter.traceAll(DeviceUtils.getTrackMap(HomeActivity.this, "2012161000000", "大厅页面", "弹窗-打开", null, null));
                                                    }
                                                    userPresenter.traceAll(DeviceUtils.getTrackMap(HomeActivity.this, "1016100000000", "活动弹屏", "去看看", null, null));
                                                }
                                                InviteShareActivity.startActivity(HomeActivity.this);
                                                activeDialog.dismiss();
                                            }
                                        });
                                    }
                                    if (toastImg.contains("national")) {
                                        image_active.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (userPresenter != null) {
                                                    if (SpUtils.getBoolean(HomeActivity.this, "new_bie")) {//新用户
                                                        userPresenter.traceAll(DeviceUtils.getTrackMap(HomeActivity.this, "2012161000000", "大厅页面", "弹窗-打开", null, null));
                                                    }
                                                    userPresenter.traceAll(DeviceUtils.getTrackMap(HomeActivity.this, "1016100000000", "活动弹屏", "去看看", null, null));
                                                }
                                                RoomCardBuyActivity.startActivity(HomeActivity.this);
                                                activeDialog.dismiss();
                                            }
                                        });
                                    }
                                    if (toastImg.contains("newYear")) {
                                        image_active.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                YuanDanWawaActivity.start(HomeActivity.this, 401);
                                                activeDialog.dismiss();
                                            }
                                        });
                                    }
                                    if (toastImg.contains("inviteActivity")) {
                                        image_active.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                InviteCashActivity.startAction(HomeActivity.this, 0);
                                                if (activeDialog != null && activeDialog.isShowing()) activeDialog.dismiss();
                                            }
                                        });
                                    }
                                }
                                // An open call-time dialog takes priority; the activity popup is
                                // then not shown.
                                if (syDialog != null && syDialog.isShowing()) return;
                                if (activeDialog != null) activeDialog.show();
                        }
                    }
                }
                break;
            }

            case 40011:
                if (syDialog == null) syDialog = new CallTimeDialog(this, R.style.UserPreferDialogStyle);
                // Other dialogs are hidden first so this one is the only one on screen. Confirm
                // type 1 starts the mini-program share.
                hideOtherExceptSyDialog();
                syDialog.setDataAndEvent(msg.getTime(), msg.getTime2(), new CallTimeDialog.OnClickEvent() {
                    @Override
                    public void onConfirm(int type) {
                        if (type == 1) {
                            shareToMiniWX(1);
                        }
                    }
                });
                break;
            case 40042: {//手机绑定
                userPresenter.bindPhoneApp(msg.getContent());
                break;
            }

            case 205: {
                // The request code matches the event type, so the permission result can be told
                // apart. Cases 203, 205 and 207 ask for the same set under different codes.
                ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 205);
                break;
            }
            case 201: {
                ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 201);
                break;
            }

            case 207: {
                ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 207);
                break;
            }

            case 50005: {
                long unReadCount = msg.getTime();
                if (unReadCount > 0) {
                    tv_unread_count.setVisibility(View.VISIBLE);
                    // Counts above 99 are capped at "99".
                    if (unReadCount > 99) tv_unread_count.setText("99");
                    else tv_unread_count.setText(String.format("%s", unReadCount));
                } else {
                    tv_unread_count.setVisibility(View.GONE);
                }
                break;
            }

            case 20022: {
                ArrayList<RoomInfoBean> recommendList = msg.getRoomLists();
                this.recommendList = recommendList;
                if (recommendList != null && recommendList.size() > 0) {
                    layout_to_recommend.setVisibility(View.VISIBLE);
                    // Only the first recommended room is shown, together with the total count.
                    layout_to_recommend.setData(recommendList.get(0), recommendList.size());
                } else {
                    layout_to_recommend.setVisibility(View.GONE);
                }
                break;
            }

            case 16005: {
                // The preference key is per user id, and a missing value counts as personalised.
                boolean isPersonal = SpUtils.getBoolean(HomeActivity.this, "KEY_INDIVIDUATION" + SpUtils.getString(this, "userId"), true);//如果是个性化推荐
                if (!isPersonal) return;
                showInviteDialog2((new Gson()).fromJson(msg.getMessage().getBodyJson().toString(), RoomListResult.class).getRecommendInfo(), true);
                break;
            }

            case 20002:
                alertDialog.dismiss();
                break;

            case 50010: {
                String uid = msg.getUid();
                String avatar = msg.getAvatar();
                // Both uid and avatar are required. The card is also skipped while the call-time
                // dialog is showing.
                if (StringUtils.isEmpty(uid) || StringUtils.isEmpty(avatar)) return;
                if (userCommentDialog == null) userCommentDialog = new UserCardDialog2(HomeActivity.this);
                Bundle bundle2 = new Bundle();
                bundle2.putString("uid", uid);
                bundle2.putString("avatar", avatar);
                if (syDialog != null && syDialog.isShowing()) return;
                userCommentDialog.setDataAndEvent(bundle2, new UserCardDialog2.OnClickEvent() {
                    @Override
                    public void onConfirm(String text, int starCount) {
                        if (userPresenter != null) userPresenter.postComment(text, starCount);
                    }
                });
                break;
            }

            case 203:
                ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 203);
                break;

            case 9997:
                if (!alertDialog.isShowing()) alertDialog.show();
                break;
            case 70023:
                // With empty content, the prop bag is queried at most once per formatted day, by
                // comparing the last query time with today. Any non-empty content queries
                // unconditionally.
                if (StringUtils.isEmpty(msg.getContent())) {
                    String day = StringUtils.formatTime2(SpUtils.getLong(HomeActivity.this, "KEY_MY_QUERY_PACKAGE_TIME"));//上次查询时间
                    if (!StringUtils.formatTime2(System.currentTimeMillis()).equals(day)) userPresenter.propBagList(HomeActivity.this);
                } else {
                    userPresenter.propBagList(HomeActivity.this);
                }
                break;

            case 88888: {
                if (!areNotificationsEnabled() && !SpUtils.getBoolean(HomeActivity.this, "key_has_show_notification")) {
                    SpUtils.saveBoolean(HomeActivity.this, "key_has_show_notification", true);
                }
                break;
            }

            case 70026: {
                userPresenter.checkUpdateApp(HomeActivity.this);//版本
                break;
            }

            case 20023:
                if (mCSDialog != null && mCSDialog.isShowing()) {
                    mCSDialog.dismiss();
                }
                break;

            case 70029: {
                int num = (int) msg.getTime();
                showCardBuyDialog(num);
                break;
            }
            case 24001: {
                String tag = SpUtils.getString(HomeActivity.this, "key_share_tag");
                LogUtil.log("HE", "分享成功了 + " + tag);
                if (StringUtils.isNotEmpty(tag)) {
                    // Maps the stored share tag to its follow-up event. Unknown or empty tags do
                    // nothing.
                    switch (tag) {
                        case "invite_hb":
                            EventBus.getDefault().post(new EventMessage(40014));
                            break;
                        case "invite":
                            EventBus.getDefault().post(new EventMessage(24003));
                            break;
                        case "dayTaskShareReward":
                            EventBus.getDefault().post(new EventMessage(24006));
                            break;
                        case "main":
                            updateSpeakerFree();
                            break;
                        case "inviteReward":
                            EventBus.getDefault().post(new EventMessage(24002));
                            break;
                        case "withDraw2":
                            EventBus.getDefault().post(new EventMessage(24005));
                            break;
                        case "invite_hb_reward":
                            EventBus.getDefault().post(new EventMessage(40021));
                            break;

                        default:
                            break;
                    }
                }

            }
            break;

            case 60013:
                showKbTip2(false);
                break;

            case 60014:
                showKbTip2(true);
                break;

            default:
                break;
        }
    }

    ////////////////断线重连

    /**
     * 断线重连 HANDLER
     */
    private static class ReconnectHandler extends Handler {
        private WeakReference<HomeActivity> weakReference;

        private ReconnectHandler(HomeActivity homeActivity) {
            weakReference = new WeakReference<>(homeActivity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            HomeActivity homeActivity = weakReference.get();
            if (homeActivity != null && !homeActivity.isDestroyed()) {
                homeActivity.reconnect();
            }
        }
    }

    /**
     * Called from ReconnectHandler on the main thread for each scheduled retry.
     */
    private void reconnect() {
        // The counter is raised before the check, so attempts 1 to 5 reach reconnectClient. The
        // sixth call resets both counters and posts 9997, which shows alertDialog if it is not
        // already shown.
        COUNT_RECONNECT++;
        if (COUNT_RECONNECT < 6) {
            ChatClientManager.getInstance().reconnectClient(COUNT_RECONNECT);
        } else {
            COUNT_RECONNECT = 0;
            TIME_RECONNECT = 0;
            EventBus.getDefault().post(new EventMessage(9997));
        }
    }

    /**
     * 监听sdk的断线提示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatEvent chatEvent) {
        Log.d("HE", "onEvent: " + chatEvent.getType());
        switch (chatEvent.getType()) {
            case 0:
                // Connected again: both counters and any queued retry are reset, so the next drop
                // starts over at the 1 s delay.
                COUNT_RECONNECT = 0;

                TIME_RECONNECT = 0;

                if (reconnectHandler != null) {
                    reconnectHandler.removeCallbacksAndMessages(null);
                }
                //发送一条关闭弹框的通知
                EventBus.getDefault().post(new EventMessage(20002));
                // The non-empty "login" content makes case 70023 query the prop bag without its
                // once-a-day check.
                EventBus.getDefault().post(new EventMessage(70023, "login"));
                loginHall();
                break;
            case 1: //被踢
                isKick = true;
                SpUtils.saveBoolean(HomeActivity.this, "key_show_kick_new", true);
                // 9996 re-logs in and exits only while some activity is counted active.
                if (TorvalorApplication.ACTIVE_ACTIVITY_COUNT > 0)
                    EventBus.getDefault().post(new EventMessage(9996));
                break;
            case 2:
            case 3:
                SpUtils.saveString(HomeActivity.this, "key_msg_3", null);

                // isKick is only ever set to true in this class. After a kick, no disconnect
                // schedules a reconnect for the life of this activity.
                if (!isKick) {
                    recommendHandler.removeCallbacksAndMessages(null);
                    if (heartBeatHandler != null) {
                        heartBeatHandler.removeCallbacksAndMessages(null);
                    }
                    if (reconnectHandler == null) reconnectHandler = new ReconnectHandler(HomeActivity.this);
                    // Pending retries are cleared first, so repeated disconnect events (type 2 and
                    // 3) leave at most one scheduled reconnect.
                    reconnectHandler.removeCallbacksAndMessages(null);
                    // Delay grows by 5 s per failed attempt. COUNT_RECONNECT is 0 on the first
                    // drop, giving a 1 s retry, then 1 to 5 give 5, 10, 15, 20 and 25 s. The sixth
                    // call to reconnect() gives up.
                    TIME_RECONNECT = COUNT_RECONNECT * 5;
                    // A zero count would mean an immediate retry, so the first attempt waits at
                    // least 1 s.
                    if (TIME_RECONNECT == 0) {
                        reconnectHandler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        reconnectHandler.sendEmptyMessageDelayed(0, TIME_RECONNECT * 1000);
                    }
                }
                break;
            case 4:
                //发送心跳包
                if (heartBeatHandler == null) heartBeatHandler = new HeartBeatHandler();
                heartBeatHandler.removeCallbacksAndMessages(null);
                int interval = SpUtils.getInt(HomeActivity.this, "heart_beat");
                LogUtil.log("HE", "发送了往服务端发送HEARTBEAT消息的请求 --> 间隔是 " + interval);
                // The "heart_beat" value is used as milliseconds. Earlier pending heartbeats were
                // removed, so only the latest interval applies.
                heartBeatHandler.sendEmptyMessageDelayed(0, interval);
                break;
        }
    }

    /**
     * 循环发送心跳协议 HANDLER
     */
    private static class HeartBeatHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            LogUtil.log("HE", "收到了往服务端发送HEARTBEAT消息的请求 --> ");
            ChatClientManager.getInstance().sendHeartBeat();
        }
    }

    /**
     * The dialog is built once and reused; only the message changes between calls. It cannot be
     * cancelled by back or an outside touch, so only the button closes it.
     */
    private void showStopDialog(String message) {
        if (stopDialog == null)
            stopDialog = new AlertDialog.Builder(HomeActivity.this).setTitle("停服维护").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    stopDialog.dismiss();
                }
            }).create();
        stopDialog.setCancelable(false);
        stopDialog.setCanceledOnTouchOutside(false);
        stopDialog.setMessage(message);
        stopDialog.show();
    }
}
