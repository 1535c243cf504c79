package cn.torvalor;

import ads.util.AdsManager;
import android.animation.ObjectAnimator;
import android.app.AppOpsManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.widget.RemoteViews;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import cl.base.LogUtil;
import cl.base.ShareBean;
import cl.base.ShareEventBean;
import cl.base.UserPrefs;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;
import cn.torvalor.bean.InviteBean;
import cn.torvalor.bean.UserInfoBean;
import cn.torvalor.bean.WxPayOrder;
import cn.torvalor.module.common.SplashActivity;
import cn.torvalor.module.part2.activity.RoomEntryActivity;
import cn.torvalor.module.part2.activity.RoomOwnerEntryActivity;
import cn.torvalor.module.sing.SingRoomActivity;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.net.ImageLoadTask;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.TabSwitchListener;
import cn.torvalor.utils.WxShare;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.WxShareHelper;
import cn.torvalor.views.CustomViewPager;
import cn.torvalor.views.WorldBroadcastView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixvafen.qianshou.R;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class HomeActivity extends BaseActivity2 implements RequestCodes, TabSwitchListener {
    private RecommendHandler recommendHandler;
    private HeartBeatHandler heartBeatHandler;
    private ReconnectHandler reconnectHandler;
    private UserPresenter userPresenter;

    private long stayTime;//停留在本页时间
    private long resumeTime;
    private AlertDialog activeDialog;
    private ObjectAnimator showAnimator;

    private IWXAPI api;
    private String orderId;
    private WorldBroadcastView qr1View;

    private void regToWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        // 将该app注册到微信
        api.registerApp("WX_APP_ID_PLACEHOLDER");
    }

    private void pay(WxPayOrder order) {
        // Registers again on every payment, so api is always set before sendReq.
        regToWx();
        orderId = order.getOrderId();
        // Every field is copied unchanged from the server order, because WeChat checks sign
        // against these exact values.
        PayReq request = new PayReq();
        request.appId = order.getAppid();
        request.partnerId = order.getPartnerid();
        request.prepayId = order.getPrepayid();
        request.packageValue = order.getPackagevalue();
        request.nonceStr = order.getNoncestr();
        request.timeStamp = order.getTimestamp();
        request.sign = order.getPaySign();
        api.sendReq(request);
    }

    private Disposable disposable;
    private CustomViewPager pager;

    @Override
    protected void onDestroy() {
        // Static flag, reset here so that a new HomeActivity starts with it false.
        isShowed = false;
        // showAnimator, heartBeatHandler, recommendHandler, exitHandler and userPresenter must be
        // non-null here, since they are used before the try block.
        showAnimator.cancel();
        showAnimator = null;
        removeNotification();
        heartBeatHandler.removeCallbacksAndMessages(null);
        recommendHandler.removeCallbacksAndMessages(null);
        exitHandler.removeCallbacksAndMessages(null);
        userPresenter.detachView();
        // Failures while closing the client or clearing handlers are swallowed, so the dialogs,
        // disposable, EventBus unregister and super.onDestroy below still run.
        try {
            if (TorvalorApplication.getClient() != null) {
                LogUtil.log("HE", "GL.getClient().close()--退出app关闭--");
                // key_show_kick_new only picks the log message. The client is closed either way.
                if (SpUtils.getBoolean(this, "key_show_kick_new")) {
                    LogUtil.log("HE", "isKick导致-退出app关闭长连接--");
                } else {
                    LogUtil.log("HE", "不是isKick导致-退出app关闭长连接--");
                }

                TorvalorApplication.getClient().close();
            }
            // Nulled only after their pending messages were removed above, so no queued message
            // outlives the activity.
            exitHandler = null;
            heartBeatHandler = null;
            recommendHandler = null;
            if (reconnectHandler != null) {
                reconnectHandler.removeCallbacksAndMessages(null);
            }
        } catch (Exception ignored) {
        }
        if (activeDialog != null) {
            activeDialog.dismiss();
        }
        if (qr1View != null) {
            qr1View.clearAnimator();
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        if (disposable != null) {
            disposable.dispose();
        }
        EventBus.getDefault().unregister(this);
        AdsManager.getInstance().destroyBanner();
        super.onDestroy();

    }

    private boolean canShowDialog;

    @Override
    protected void onPause() {
        // Dialogs may only be shown between onResume and onPause.
        canShowDialog = false;
        super.onPause();
    }

    private boolean roomListInited;

    @Override
    protected void onResume() {
        super.onResume();
        canShowDialog = true;
        // Page-load tracking runs only after the room list is initialised. Tabs 1 and 2 post
        // EventBus codes 7000 and 8000 instead of tracing directly.
        if (roomListInited && pager != null && userPresenter != null) {
            switch (pager.getCurrentItem()) {
                case 0:
                    userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1011100000000", "附近页面", "页面加载", null, "nearby"));
                    break;
                case 1:
                    EventBus.getDefault().post(new EventMessage(7000));
                    break;
                case 2:
                    EventBus.getDefault().post(new EventMessage(8000));
                    break;
                case 3:
                    userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1020100000000", "钱包页面", "页面加载", null, null));
                    break;
                case 4:
                    userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1013100000000", "我的页面", "页面加载", null, null));
                    break;
            }
        }
        // Only when stayTime is positive. Earlier messages are removed first so that at most one
        // recommend message is pending after each resume.
        if (stayTime > 0) {
            recommendHandler.removeCallbacksAndMessages(null);
            // Schedule the recommend message at whatever is left of CURRENT_TYPE ms, but never
            // sooner than 6 s. For example, with CURRENT_TYPE 30000 and stayTime 10000 it fires in
            // 20000 ms, while with stayTime 28000 the remaining 2000 ms is raised to 6000.
            if (stayTime < CURRENT_TYPE) {
                if (CURRENT_TYPE - stayTime < 6 * 1000) {
                    recommendHandler.sendEmptyMessageDelayed(CURRENT_TYPE, 6 * 1000);
                } else {
                    recommendHandler.sendEmptyMessageDelayed(CURRENT_TYPE, CURRENT_TYPE - stayTime);
                }
            } else {
                recommendHandler.sendEmptyMessageDelayed(CURRENT_TYPE, 6 * 1000);
            }
        }
        // Stamped after scheduling, on every resume.
        resumeTime = System.currentTimeMillis();
    }

    public static boolean isShowed;

    /**
     * 打开应用的通知设置界面
     *
     * @param activity 调用的界面
     */
    public static void openPermissionSetting(Context activity) {
        try {
            Intent intent = new Intent();
            // Needed because the Context passed in may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                activity.startActivity(intent);
            } else {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package", activity.getPackageName());
                intent.putExtra("app_uid", activity.getApplicationInfo().uid);
                activity.startActivity(intent);
            }
            return;
        } catch (Exception localException) {
            localException.printStackTrace();
            System.out.println(" cxx   pushPermission 有问题");
        }
    }

    private void removeNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Cancels every notification of the app, including the invite posted with id 0.
            notificationManager.cancelAll();
        }
    }

    public boolean areNotificationsEnabled() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing service, like every reflection failure below, counts as enabled, so the caller
        // still tries to post.
        if (manager == null) return true;
        if (Build.VERSION.SDK_INT >= 24) {//Android 7.0 以上
            return manager.areNotificationsEnabled();
        } else {
            //其他版本通过反射判断
            AppOpsManager mAppOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = getApplicationInfo();
            String pkg = getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            Class<?> appOpsClass;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotification = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                // OP_POST_NOTIFICATION is static, so the object passed to get() is ignored.
                int value = (int) opPostNotification.get(Integer.class);
                // 0 is AppOpsManager.MODE_ALLOWED. Any other mode counts as disabled.
                return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == 0);
            } catch (ClassNotFoundException e) {
                return true;
            } catch (NoSuchMethodException e) {
                return true;
            } catch (NoSuchFieldException e) {
                return true;
            } catch (InvocationTargetException e) {
                return true;
            } catch (IllegalAccessException e) {
                return true;
            } catch (RuntimeException e) {
                return true;
            }
        }
    }

    /**
     * 推送消息到前台
     *
     * @param invite    聚会邀请信息
     * @param isPrivate 是否为受邀进入
     */
    private void createNotification(InviteBean invite, boolean isPrivate) {
        try {
            // Nothing is traced or shown when notifications are off.
            if (!areNotificationsEnabled()) {
                return;
            }
            if (userPresenter != null) {
                userPresenter.traceAll(DeviceUtils.getTrackMap(HomeActivity.this, "1028000000000", "系统通知", null, null, null));
            }
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            ArrayList<UserInfoBean> speaker = invite.getSpeaker();
            int gender = SpUtils.getInt(this, "userGender");
            UserInfoBean userInfoBean = null;
            // Chooses whose age, location and avatar to show. Gender 2 always takes the first
            // speaker. Otherwise room types "3" and "4" take the first speaker, and every other
            // type takes the second. If the list is too short, userInfoBean stays null and the
            // invite's own fields are used instead.
            if (gender == 2) {
                switch (invite.getRoomType()) {
                    case "1":
                        if (speaker != null && speaker.size() > 0) {
                            userInfoBean = speaker.get(0);
                        }
                        break;
                    case "2":
                        if (speaker != null && speaker.size() > 0) {
                            userInfoBean = speaker.get(0);
                        }
                        break;
                    case "3":
                        if (speaker != null && speaker.size() > 0) {
                            userInfoBean = speaker.get(0);
                        }
                        break;
                    case "4":
                        if (speaker != null && speaker.size() > 0) {
                            userInfoBean = speaker.get(0);
                        }
                        break;
                    default:
                        if (speaker != null && speaker.size() > 0) {
                            userInfoBean = speaker.get(0);
                        }
                        break;
                }
            } else {
                switch (invite.getRoomType()) {
                    case "1":
                        if (speaker != null && speaker.size() > 1) {
                            userInfoBean = speaker.get(1);
                        }
                        break;
                    case "2":
                        if (speaker != null && speaker.size() > 1) {
                            userInfoBean = speaker.get(1);
                        }
                        break;
                    case "3":
                        if (speaker != null && speaker.size() > 0) {
                            userInfoBean = speaker.get(0);
                        }
                        break;
                    case "4":
                        if (speaker != null && speaker.size() > 0) {
                            userInfoBean = speaker.get(0);
                        }
                        break;
                    default:
                        if (speaker != null && speaker.size() > 1) {
                            userInfoBean = speaker.get(1);
                        }
                        break;
                }
            }

            // The title depends only on the room type. Both branches of invite.getGender() produce
            // the same text.
            String title;
            if (invite.getGender() == 2) {
                switch (invite.getRoomType()) {
                    case "1":
                        title = String.format("主播%s 邀请你聚会", invite.getNickName());
                        break;
                    case "2":
                        title = String.format("主播%s 邀请你专属聚会", invite.getNickName());
                        break;
                    case "3":
                        title = String.format("主播%s 邀你围观非诚勿扰", invite.getNickName());
                        break;
                    case "4":
                        title = String.format("主播%s 邀你围观非诚勿扰", invite.getNickName());
                        break;
                    default:
                        title = String.format("主播%s 邀请你聚会", invite.getNickName());
                        break;
                }
            } else {
                switch (invite.getRoomType()) {
                    case "1":
                        title = String.format("主播%s 邀请你聚会", invite.getNickName());
                        break;
                    case "2":
                        title = String.format("主播%s 邀请你专属聚会", invite.getNickName());
                        break;
                    case "3":
                        title = String.format("主播%s 邀你围观非诚勿扰", invite.getNickName());
                        break;
                    case "4":
                        title = String.format("主播%s 邀你围观非诚勿扰", invite.getNickName());
                        break;
                    default:
                        title = String.format("主播%s 邀请你聚会", invite.getNickName());
                        break;
                }
            }

            // The result is age plus "岁 " plus location, with empty parts skipped. Age "25" and no
            // location gives "25岁 ". Both empty gives an empty line.
            StringBuilder stringBuilder = new StringBuilder();
            if (userInfoBean != null) {
                if (StringUtils.isNotEmpty(userInfoBean.getAge())) {
                    stringBuilder.append(userInfoBean.getAge());
                    stringBuilder.append("岁 ");
                }
                if (StringUtils.isNotEmpty(userInfoBean.getLocation())) {
                    stringBuilder.append(userInfoBean.getLocation());
                }
            } else {
                if (StringUtils.isNotEmpty(invite.getAge())) {
                    stringBuilder.append(invite.getAge());
                    stringBuilder.append("岁 ");
                }
                if (StringUtils.isNotEmpty(invite.getLocation())) {
                    stringBuilder.append(invite.getLocation());
                }
            }

            if (manager != null) {
                NotificationCompat.Builder builder;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Android O and above need a channel. Creating the "static" channel again on
                    // each call is allowed and keeps the same id.
                    NotificationChannel channel = new NotificationChannel("static", "聚会邀请", NotificationManager.IMPORTANCE_HIGH);
                    manager.createNotificationChannel(channel);
                    builder = new NotificationCompat.Builder(this, "static");
                } else {
                    builder = new NotificationCompat.Builder(this);
                }
                Intent intent = new Intent();
                // Room type decides the target screen. For type "2", userGender 1 needs diamond of
                // at least 20 to open the room and otherwise lands on HomeActivity. For type "1",
                // isInvited comes from isPrivate and fromNotification is false for userGender 1.
                // Unknown types go to SplashActivity.
                switch (invite.getRoomType()) {
                    case "2":
                        if (SpUtils.getInt(this, "userGender") == 1) {
                            if (SpUtils.getInt(this, "diamond") >= 20) {
                                intent.setClass(this, RoomEntryActivity.class);
                                intent.putExtra("rid", invite.getUid());
                                intent.putExtra("roomType", invite.getRoomType());
                                intent.putExtra("isOwner", false);
                                intent.putExtra("isInvited", false);
                                intent.putExtra("fromNotification", true);
                            } else {
                                intent.setClass(this, HomeActivity.class);
                                intent.putExtra("fromNotification", true);
                            }
                        } else {
                            intent.setClass(this, RoomEntryActivity.class);
                            intent.putExtra("rid", invite.getUid());
                            intent.putExtra("roomType", invite.getRoomType());
                            intent.putExtra("isOwner", false);
                            intent.putExtra("isInvited", false);
                            intent.putExtra("fromNotification", true);
                        }
                        break;
                    case "9":
                        intent.setClass(this, SingRoomActivity.class);
                        intent.putExtra("rid", invite.getUid());
                        intent.putExtra("roomType", invite.getRoomType());
                        intent.putExtra("fromNotification", true);
                        break;
                    case "5":
                        intent.setClass(this, RoomOwnerEntryActivity.class);
                        intent.putExtra("rid", invite.getUid());
                        intent.putExtra("roomType", invite.getRoomType());
                        intent.putExtra("isOwner", false);
                        intent.putExtra("fromNotification", true);
                        break;
                    case "1":
                        intent.setClass(this, RoomEntryActivity.class);
                        intent.putExtra("rid", invite.getUid());
                        intent.putExtra("roomType", invite.getRoomType());
                        intent.putExtra("isOwner", false);
                        intent.putExtra("isInvited", isPrivate);
                        if (SpUtils.getInt(this, "userGender") == 1) {
                            intent.putExtra("fromNotification", false);
                        } else {
                            intent.putExtra("fromNotification", true);
                        }

                        break;
                    default:
                        intent.setClass(this, SplashActivity.class);
                        break;
                }
                // Request code 0 with FLAG_UPDATE_CURRENT means every invite reuses one
                // PendingIntent and overwrites the previous invite's extras. FLAG_IMMUTABLE is
                // required when targeting Android 12 and above.
                PendingIntent mPendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

                RemoteViews remoteView = new RemoteViews(getPackageName(), R.layout.layout_g0kuwc);

                if (userInfoBean != null && StringUtils.isNotEmpty(userInfoBean.getAvatar())) {
                    // Relative avatar paths get the CDN prefix. The "http" check also matches
                    // "https".
                    String url = userInfoBean.getAvatar().startsWith("http") ? userInfoBean.getAvatar() : AppConfig.CND_AVATAR_MID + userInfoBean.getAvatar();
                    // The notification is posted only from the load callback, so it appears after
                    // the image is fetched. title, stringBuilder, remoteView and builder are
                    // captured by the callback and must not be reassigned.
                    new ImageLoadTask(url, new ImageLoadTask.ImageLoadListener() {
                        @Override
                        public void onImageLoaded(Bitmap bitmap) {
                            remoteView.setImageViewBitmap(R.id.remote_img, bitmap);
                            remoteView.setTextViewText(R.id.remote_tv_title, title);
                            remoteView.setTextViewText(R.id.remote_tv_content, stringBuilder.toString());
                            remoteView.setOnClickPendingIntent(R.id.layout_remote, mPendingIntent);
                            builder.setContentTitle(title)
                                    .setContentText(stringBuilder.toString())
                                    .setPriority(NotificationCompat.PRIORITY_MAX)
                                    .setSmallIcon(R.drawable.res_nsbdvmju)
                                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                                    .setCustomContentView(remoteView)
                                    .setContentIntent(mPendingIntent)
                                    .setAutoCancel(true);
                            // Notification id 0 is shared by every invite, so a new invite
                            // replaces the one already shown.
                            manager.notify(0, builder.build());
                        }
                    }).execute();
                } else if (StringUtils.isNotEmpty(invite.getAvatar())) {
                    String url = invite.getAvatar().startsWith("http") ? invite.getAvatar() : AppConfig.CND_AVATAR_MID + invite.getAvatar();
                    new ImageLoadTask(url, new ImageLoadTask.ImageLoadListener() {
                        @Override
                        public void onImageLoaded(Bitmap bitmap) {
                            remoteView.setImageViewBitmap(R.id.remote_img, bitmap);
                            remoteView.setTextViewText(R.id.remote_tv_title, title);
                            remoteView.setTextViewText(R.id.remote_tv_content, stringBuilder.toString());
                            remoteView.setOnClickPendingIntent(R.id.layout_remote, mPendingIntent);
                            builder.setContentTitle(title)
                                    .setContentText(stringBuilder.toString())
                                    .setPriority(NotificationCompat.PRIORITY_MAX)
                                    .setSmallIcon(R.drawable.res_nsbdvmju)
                                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                                    .setCustomContentView(remoteView)
                                    .setContentIntent(mPendingIntent)
                                    .setAutoCancel(true);
                            manager.notify(0, builder.build());
                        }
                    }).execute();
                } else {
                    // With no avatar from the speaker or the invite, a bundled image picked by the
                    // user's gender is used, and the notification is posted at once.
                    if (SpUtils.getInt(this, "userGender") == 1) {
                        remoteView.setImageViewResource(R.id.remote_img, R.mipmap.res_vkn81s57);
                    } else {
                        remoteView.setImageViewResource(R.id.remote_img, R.mipmap.res_g2773pzp);
                    }
                    remoteView.setTextViewText(R.id.remote_tv_title, title);
                    remoteView.setTextViewText(R.id.remote_tv_content, stringBuilder.toString());
                    remoteView.setOnClickPendingIntent(R.id.layout_remote, mPendingIntent);
                    builder.setContentTitle(title)
                            .setContentText(stringBuilder.toString())
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .setSmallIcon(R.drawable.res_nsbdvmju)
                            .setDefaults(NotificationCompat.DEFAULT_ALL)
                            .setCustomContentView(remoteView)
                            .setAutoCancel(true);
                    manager.notify(0, builder.build());
                }

            }
        } catch (Exception e) {
            // Any failure while building or posting clears all notifications, not only id 0.
            removeNotification();
        }
    }

    /**
     * 分享到微信
     *
     * @param i 为0时分享标记为"main"
     */
    public void shareToMiniWX(int i) {
        ShareBean shareBean = WxShareHelper.getShareBeanData(1);
        new WxShare.WxBuilder()
                .setShareTag(i == 0 ? "main" : "")
                .setUserPresenter(userPresenter)
                .setWxContent(shareBean.getContent())
                .setWxShareImagePath(AppConfig.CND_SHARE + shareBean.getImg())
                .setShareEventBean(new ShareEventBean("3000000000000",
                        "主界面",
                        "房间礼物收益",
                        "&shareSource=3000000000001_", "",
                        UserPrefs.getInviteCode(),
                        "&shareId=" + shareBean.getUniqueNumber()))
                .setShare(shareBean)
                .build()
                .shareToWx();
    }

    /**
     * Serves both as the Handler message code and as the target stay time in milliseconds that
     * onResume compares stayTime with.
     */
    private int CURRENT_TYPE;

    /**
     * 重连
     */
    private static class ReconnectHandler extends Handler {
        private WeakReference<HomeActivity> weakReference;

        private ReconnectHandler(HomeActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HomeActivity activity = weakReference.get();
            if (activity != null && !activity.isDestroyed()) {
                activity.reconnect();
            }

        }
    }
}
