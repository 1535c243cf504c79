/*
 * Application class that starts the app's libraries and offers static helpers over the tracked
 * activity list inherited from ActivityTrackingApp. onCreate runs in every process: it stores the
 * instance, installs crash handlers, storage, the HTTP cache and the update client. It calls
 * initSdk at startup only when the stored key_has_tiped flag is true. Toasts, permission-tip
 * callbacks and ffmpeg settings are set up only in the main process. The static exit helpers
 * finish tracked activities and clear the list, and the re-login variants also wipe the stored
 * login state before opening a splash or login screen. Memory callbacks empty the world broadcast
 * cache.
 */
package cn.torvalor;

import ads.util.AdsManager;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.net.http.HttpResponseCache;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.multidex.MultiDex;

import cl.base.ActivityTrackingApp;
import cl.base.RtcManager;
import cl.base.UserPrefs;
import cl.base.ShareBean;
import cl.base.LogUtil;
import cl.zj.pomelo.ChatClientManager;
import cl.app.utils.SpUtils;
import cn.torvalor.utils.MainHandler;
import cl.app.utils.ToastUtils;
import cl.app.utils.ThreadPools2;
import cl.app.utils.ProcessUtils;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.torvalor.com_hjq_permissions.PermissionSettingHelper;
import cn.torvalor.helper.LoginHelper;
import cn.torvalor.helper.ChatDataManager;
import cn.torvalor.ads.OaidUploader;
import cn.torvalor.module.broadcast.WorldBroadcastManager;
import cn.torvalor.module.common.LoginActivity;
import cn.torvalor.module.common.SplashActivity;
import cn.torvalor.module.common.ReportActivity;
import cn.torvalor.module.part2.activity.VoiceRoomActivity3;
import cn.torvalor.module.part2.activity.AngelRoomActivity;
import cn.torvalor.module.part3.activity.UserInfoEditActivity;
import cn.torvalor.module.part3.activity.MateConditionActivity;
import cn.torvalor.module.part4.activity.InviteActivity;
import cn.torvalor.module.sing.SingRoomActivity;
import cn.torvalor.net.NetObserver;
import cn.torvalor.net.OkHttpDownloadConnection;
import cn.torvalor.net.RetrofitProvider;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.PrivacyState;
import cn.torvalor.utils.AppConfigStore;

import com.cretin.www.cretinautoupdatelibrary.model.UpdateConfig;
import com.cretin.www.cretinautoupdatelibrary.utils.AppUpdateUtils;
import com.github.elvodex.PermissionTipCall;
import com.github.elvodex.PermissionTipManager;
import com.github.elvodex.data.PerTipBean;
import com.github.elvodex.util.PerConstant;
import com.github.elvodex.util.PerDelegate;
import com.github.elvodex.util.PermissionScene;
import com.github.elvodex.util.ScreenManager;
import com.push.R;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.socks.library.KLog;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mmkv.MMKV;
import com.umeng.commonsdk.UMConfigure;

import app.auction.AuctionRoomActivity;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import kotlin.ExceptionsKt;

import okhttp3.OkHttpClient;

public class TorvalorApplication extends ActivityTrackingApp {
    private static final String TAG = "GL";
    /**
     * Set at the start of onCreate, so getInstance returns null before then; volatile so that
     * other threads see the assignment.
     */
    private static volatile TorvalorApplication application;
    /**
     * Main process name; initWebView gives every process with a different name its own WebView
     * data directory.
     */
    private static final String PROCESSNAME = "cn.torvalor";

    /**
     * Shared share-data lists; this class never assigns them, so they stay null until some code
     * sets them.
     */
    public static ArrayList<ShareBean> shareList;
    public static ArrayList<ShareBean> inviteShareList;
    public static ArrayList<ShareBean> inviteShareRegisterList;
    public static ArrayList<ShareBean> inviteShareBackList;
    public static ArrayList<ShareBean> withDrawShareList;

    /**
     * Public static map, also never assigned in this class.
     */
    public static HashMap<String, Boolean> mCustomerControl;

    public static TorvalorApplication getInstance() {
        return application;
    }

    /**
     * Treats the last entry of activities as the top one. It returns false when the list is empty,
     * the argument is null or the last entry is null. Names are built from package name plus local
     * class name. If the top activity is one of the screens in isFilterActivity, the result is
     * true whatever activity is passed in.
     */
    public static boolean isTopActivity(Activity otherActivity) {
        if (activities == null || activities.isEmpty()) return false;
        int activitySize = activities.size();
        Activity lastActivity = activities.get(activitySize - 1);
        if (otherActivity == null || lastActivity == null) return false;
        String otherActivityName = otherActivity.getPackageName() + "." + otherActivity.getLocalClassName();
        String basetopActivityName = lastActivity.getPackageName() + "." + lastActivity.getLocalClassName();

        //过滤无需监听的Activity
        if (isFilterActivity(basetopActivityName)) {
            return true;
        }

        return otherActivityName.equals(basetopActivityName);
    }



    /**
     * True when any tracked activity is one of the four room screens in isFilterRoomActivity; null
     * entries are skipped.
     */
    public static boolean isExitsActivity() {
        if (activities == null || activities.isEmpty()) return false;
        for (Activity a : activities) {
            if (a == null) continue;
            String otherActivityName = a.getClass().getName();
            if (isFilterRoomActivity(otherActivityName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Exact fully qualified class-name match, so a subclass of these room activities does not
     * count.
     */
    private static boolean isFilterRoomActivity(String otherActivityName) {
        String toggleClass = VoiceRoomActivity3.class.getName();
        String singRoomClass = AngelRoomActivity.class.getName();
        String auctionRoomClass = AuctionRoomActivity.class.getName();
        String singClass = SingRoomActivity.class.getName();
        return otherActivityName.equals(toggleClass) || otherActivityName.equals(singRoomClass) || otherActivityName.equals(auctionRoomClass) || otherActivityName.equals(singClass);
    }

    /**
     * 过滤无需监听的Activity
     *
     * @return true:过滤，false:不过滤
     */
    private static boolean isFilterActivity(String basetopActivityName) {
        // Each name is compared by exact string equality with basetopActivityName.
        String editClass = UserInfoEditActivity.class.getName();
        String conditionClass = MateConditionActivity.class.getName();
        String inviteClass = InviteActivity.class.getName();
        String reportClass = ReportActivity.class.getName();
        String webViewClass = WebPageActivity.class.getName();
        String commonWebClass = H5WebActivity.class.getName();

        return basetopActivityName.equals(editClass) ||
                basetopActivityName.equals(conditionClass) ||
                basetopActivityName.equals(inviteClass)||
                basetopActivityName.equals(reportClass)||
                basetopActivityName.equals(webViewClass)||
                basetopActivityName.equals(commonWebClass);
    }

    /**
     * Finishes every tracked activity except HomeActivity inside the loop, then clears the list.
     * It finishes HomeActivity last and then ends the process with System.exit(-1). Login data is
     * left untouched, and nothing happens when activities is null.
     */
    public static void exitApp() {
        if (activities != null) {

            Activity mainActivity = null;
            LogUtil.log(TAG, "exitApp--->执行 uid = " + UserPrefs.getUid());
            for (Activity activity : activities) {
                if (activity instanceof HomeActivity) {
                    mainActivity = activity;
                } else {
                    activity.finish();

                }
            }
            activities.clear();
            if (mainActivity != null) {
                mainActivity.finish();
            }
            System.exit(-1);
        }
    }

    /**
     * Same teardown as exitApp but the process keeps running. Afterwards it blanks the saved token
     * and uid, releases chat data and drops the cached user. It opens SplashActivity only when
     * isGoHome is true, and does nothing at all when activities is null.
     */
    public static void exit(Context context, boolean isGoHome) {
        if (activities != null) {
            Activity mainActivity = null;
            LogUtil.log(TAG, "exitAndReLogin--->执行 uid = " + UserPrefs.getUid());
            for (Activity activity : activities) {
                if (activity instanceof HomeActivity) {
                    mainActivity = activity;
                } else {
                    activity.finish();
                }
            }
            activities.clear();
            if (mainActivity != null) {
                mainActivity.finish();
            }
            SpUtils.saveString(context, "token", "");
            UserPrefs.setUid("");
            ChatDataManager.INSTANCE.release();
            AppConfigStore.getInstance().setUser(null);
            if (isGoHome) {
                SplashActivity.start(context);
            }

        }
    }

    /**
     * 页面都退出，清除登录信息并重新进入应用
     */
    public static void exitAndManualLogin(Context context) {
        exit(context, true);
    }


    /**
     * 主页 页面状态都退出 且跳转登录页
     */
    public static void exitAndReLogin(Context context) {
        // Behaves like exit(context, false) followed by opening LoginActivity, differing only in
        // the log line.
        if (activities != null) {
            Activity mainActivity = null;
            LogUtil.log(TAG, "exitAndReLogin--->执行 uid = " + UserPrefs.getUid());
            for (Activity activity : activities) {
                if (activity instanceof HomeActivity) {
                    mainActivity = activity;
                } else {
                    activity.finish();
                }
            }
            activities.clear();
            if (mainActivity != null) {
                mainActivity.finish();
            }
            SpUtils.saveString(context, "token", "");
            UserPrefs.setUid("");
            ChatDataManager.INSTANCE.release();
            AppConfigStore.getInstance().setUser(null);
            LoginActivity.startActivity(context);
        }
    }

    /**
     * 保留主页 页面状态都退出 且跳转登录页
     */
    public static void exitButMainAndReLogin(Context context) {
        // HomeActivity is left running, but the list is still cleared, so afterwards HomeActivity
        // is no longer in activities and the other exit helpers will not finish it unless it is
        // tracked again.
        if (activities != null) {
            LogUtil.log(TAG, "exitButMainAndReLogin--->执行 uid = " + UserPrefs.getUid());
            for (Activity activity : activities) {
                if (activity instanceof HomeActivity) {
                } else {
                    activity.finish();
                }
            }
            activities.clear();
            SpUtils.saveString(context, "token", "");
            UserPrefs.setUid("");
            ChatDataManager.INSTANCE.release();
            AppConfigStore.getInstance().setUser(null);
            LoginActivity.startActivity(context);
        }
    }


    static {
        // Runs once when the class loads, before any SmartRefreshLayout is built. Every refresh
        // layout without its own header or footer gets these defaults: a white classic header with
        // a #333333 accent and no last-update time, and a white classic footer with icon size 20.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                //全局设置
                ClassicsHeader classicsHeader = new ClassicsHeader(context);
                classicsHeader.setAccentColor(Color.parseColor("#333333"));//全局设置主题颜色
                classicsHeader.setPrimaryColor(Color.WHITE);
                classicsHeader.setEnableLastTime(false);
                return classicsHeader;
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> {
            ClassicsFooter footer = new ClassicsFooter(context);
            footer.setDrawableSize(20);
            footer.setPrimaryColor(Color.WHITE);
            return footer;
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // attachBaseContext runs before onCreate, so the WebView data-directory suffix is set
        // before any WebView can be created in this process.
        initWebView();

        MultiDex.install(base);

    }

    /**
     * android 9.0 WebView多进程解决方案：非主进程使用单独的数据目录
     */
    private void initWebView() {
        // Android 9 and later forbid one WebView data directory being shared by several processes.
        // On those versions, any process whose name differs from the main package name gets the
        // suffix zy_test. Older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName();
            if (!PROCESSNAME.equals(processName)) {
                WebView.setDataDirectorySuffix("zy_test");
            }
        }
    }

    /**
     * On Android 8 and later, creates the high-importance channel with id "1", named and described
     * with the app name and using red lights; any exception is ignored.
     */
    private void createNotify() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                CharSequence name = getResources().getString(R.string.app_name);
                String description = getResources().getString(R.string.app_name);
                String channelID = "1";
                NotificationChannel channel = new NotificationChannel(channelID, name, NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription(description);
                channel.enableLights(true);
                channel.setLightColor(Color.RED);
                notificationManager.createNotificationChannel(channel);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that getInstance works for everything initialised below.
        application = this;

        KLog.init(false);

        // Installed early so that failures during the rest of startup are logged and reported.
        initCrashHandler();

        WorldBroadcastManager.INSTANCE.initWorldBroadcast();

        ChatDataManager.INSTANCE.initMessageDatabase();

        NetObserver.init(this);

        MMKV.initialize(this);

        // Umeng pre-initialisation, passing the distribution channel from DeviceUtils.
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", DeviceUtils.getChannel(this));


        ScreenManager.getInstance().init(this);

        try {
            File httpCacheDir = new File(getApplicationContext().getCacheDir(), "http");
            // 128 * 1024 * 1024 = 134,217,728 bytes (128 MiB) of HTTP response cache under the app
            // cache directory. An install failure is ignored, and startup continues without this
            // cache.
            long httpCacheSize = 128 * 1024 * 1024;
            HttpResponseCache.install(httpCacheDir, httpCacheSize);
        } catch (Exception e) {
        }
        FlowManager.init(getApplicationContext());
        createNotify();

        // When the stored flag is true, initSdk runs now; it marks privacy as agreed and starts
        // the consent-gated services. Otherwise collection authorisation is switched off and
        // initSdk is left for a later call.
        if (SpUtils.getBoolean(this, "key_has_tiped")) {
            initSdk();
        } else {
            JCollectionAuth.setAuth(this, false);
        }
        // Runs in every process, whatever the privacy flag is.
        updateAppInit();

        // Everything inside this block runs only in the main process.
        if (ProcessUtils.isMainProcessPure(this)) {
            ToastUtils.initToasts(this);
            OaidUploader.getInstance().loadLib(true);
            ScreenManager.getInstance().init(this);
            PerConstant.setApplication(this);

            ChatDataManager.INSTANCE.fetchInit(false);

            PerDelegate.getInstance().addPermissionCall(new PermissionTipCall() {
                @Override
                public void permissionStart(PermissionScene scene) {

                    // A scene with no tip array shows nothing.
                    PerTipBean[] perArray = PerConstant.getPermissionTipArray(scene);
                    if (perArray == null) return;
                    Activity activity = ScreenManager.getInstance().currentActivity();
                    // Falls back to the tracked top activity when ScreenManager has no current
                    // activity or its current one is an IWXAPIEventHandler screen. The tip then
                    // appears only if the chosen activity is a FragmentActivity.
                    if (activity == null
                            || activity instanceof IWXAPIEventHandler) {
                        activity = ActivityTrackingApp.getTopActivity();
                    }

                    if (activity instanceof FragmentActivity) {
                        PermissionTipManager.getInstance().showPermissionTip((FragmentActivity) activity, perArray);
                    }
                }

                @Override
                public void permissionEnd() {
                    // The tip animation is ended 100 ms later through MainHandler.
                    MainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PermissionTipManager.getInstance().endAnimation();
                        }
                    }, 100);
                }

                @Override
                public void jumpSetting() {
                    Context context = ActivityTrackingApp.getInstance();
                    PermissionSettingHelper.jumpSetting(context);
                }
            });

            try {
                // Turns off ffmpeg wrapper debug output; any exception is ignored.
                RxFFmpegInvoke.getInstance().setDebug(false);
            } catch (Exception throwable) {

            }
        }
    }

    /**
     * Registers two handlers with CrashHandler: one through install and one through the global
     * intercept. Both log the thread name and full stack trace under TAG and post the throwable to
     * Bugly's CrashReport. The first handler does so only for a non-null throwable.
     */
    private void initCrashHandler() {
        CrashHandler.install(new CrashHandler.CustomExceptionHandler() {
            @Override
            public void handlerException(Thread thread, Throwable throwable) {
                if (throwable != null) {
                    LogUtil.log(TAG, "Crash thread name -> " + thread.getName() + " throwable -> " + ExceptionsKt.stackTraceToString(throwable));
                    CrashReport.postCatchedException(throwable);
                }
            }
        });

        CrashHandler.installGlobalCrashIntercept(new CrashHandler.CustomExceptionHandler() {
            @Override
            public void handlerException(Thread thread, Throwable throwable) {
                LogUtil.log(TAG, "GlobalCrash thread name -> " + thread.getName() + " throwable -> " + ExceptionsKt.stackTraceToString(throwable));
                CrashReport.postCatchedException(throwable);
            }
        });
    }


    private void updateAppInit() {
        // The update library downloads through an OkHttpDownloadConnection built from
        // RetrofitProvider's OkHttpClient builder, so update downloads use that client's
        // configuration. Notifications, background auto-download and MD5 checks are all off.
        OkHttpClient.Builder httpClientBuilder = RetrofitProvider.getOkHttpClientBuilder();

        UpdateConfig updateConfig = new UpdateConfig()
                .setDebug(false)
                .setDataSourceType(10)
                .setShowNotification(false)
                .setUiThemeType(399)
                .setAutoDownloadBackground(false)     //关闭自动后台下载
                .setNeedFileMD5Check(false)          //关闭md5验证
                .setCustomDownloadConnectionCreator(new OkHttpDownloadConnection.Creator(httpClientBuilder)); //注入OkHttpClient

        AppUpdateUtils.init(this, updateConfig);
    }


    /**
     * Starts the services that need privacy consent. In every process it marks privacy as agreed,
     * reads device info and starts Bugly. In the main process only, it then starts ads and key
     * login, and queues the RTC engine and initFURendererAsync on the ThreadPools2 pool. The two
     * queued tasks may run in any order and report failures to Bugly instead of throwing.
     */
    public void initSdk() {

        PrivacyState.INSTANCE.setAgreePrivacy(true);

        DeviceUtils.getIMEIInfo(this);

        BuglyStrategy strategy = new BuglyStrategy();
        strategy.setAppChannel(DeviceUtils.getChannel(this));
        Beta.canShowApkInfo = false;
        try {
            // An init failure is printed and ignored, so the rest of initSdk still runs.
            Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (!ProcessUtils.isMainProcessPure(this)) {
            return;
        }

        AdsManager.getInstance().initSdk(this, AppConfigStore.getInstance().getAdsBean());

        LoginHelper.initKeyLoginSDK();

        //声网
        ThreadPools2.getInstance().execute(() -> {
            try {
                // The app id is saved under key_app_id before the engine starts, so it stays saved
                // even if initRtcEngine throws.
                SpUtils.saveString(this, "key_app_id", "YOUR_AGORA_APP_ID");
                RtcManager.INSTANCE.initRtcEngine("YOUR_AGORA_APP_ID");
            } catch (Exception errorMessage) {
                Log.d(TAG, "声网引擎初始化失败");
                CrashReport.postCatchedException(new Throwable("声网引擎初始化失败 ===>  errorMessage : " + errorMessage.getMessage()));
            }
        });

        //相芯
        ThreadPools2.getInstance().execute(() -> {
            try {
                RtcManager.INSTANCE.initFURendererAsync();
            } catch (Exception errorMessage) {
                Log.d(TAG, "相芯初始化失败");
                CrashReport.postCatchedException(new Throwable("相芯初始化失败 ===>  errorMessage : " + errorMessage.getMessage()));
            }
        });
    }

    /**
     * Shortcut to the ChatClientManager singleton.
     */
    public static ChatClientManager getClient() {
        return ChatClientManager.getInstance();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        LogUtil.log(TAG, "onTrimMemory  level  = " + level);


        // Clears the world broadcast cache at TRIM_MEMORY_BACKGROUND (40) or higher. On API 23 and
        // later it also clears from TRIM_MEMORY_UI_HIDDEN (20) up, so level 20 clears there. The
        // running levels 5, 10 and 15 never clear.
        if (level >= TRIM_MEMORY_BACKGROUND || (Build.VERSION.SDK_INT >= 23 && level >= TRIM_MEMORY_UI_HIDDEN)) {
            WorldBroadcastManager.INSTANCE.clear();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Reports memory first, then always frees the world broadcast cache.
        reportMemory();
        WorldBroadcastManager.INSTANCE.clear();
    }
}
