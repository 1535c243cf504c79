package cn.torvalor;

import ads.util.AdsListener;
import ads.util.AdsManager;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import cl.base.BeautyParams;
import cl.base.UserPrefs;
import cl.base.LogUtil;
import cl.sha1.nama.FaceRendererManager;
import cl.zj.nama.utils.DeviceLevelJudge;
import cl.zj.pomelo.ChatClientManager;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.ScreenUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.adapter.TabPagerAdapter;
import cn.torvalor.bean.ThemeConfig;
import cn.torvalor.bean.AppConfig;
import cn.torvalor.bean.RoomInfoBean;
import cn.torvalor.ads.OaidUploader;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.part1.MessageTabFragment;
import cn.torvalor.module.part1.fragment.NearbyFragment;
import cn.torvalor.module.part2.HomeTabFragment;
import cn.torvalor.module.part3.MinePageFragment;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.TabSwitchListener;
import cn.torvalor.utils.MedalConfigManager;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.IosStyleAlertDialog;
import cn.torvalor.utils.AuthPageManager;
import cn.torvalor.utils.AddressDataManager;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.utils.RoomLuckController;
import cn.torvalor.views.ActionDialog;
import cn.torvalor.views.RewardDialog;
import cn.torvalor.views.CustomViewPager;
import cn.torvalor.views.DraggableRecommendView;
import cn.torvalor.views.WorldTreasureView;
import com.faceunity.wrapper.faceunity;
import com.github.elvodex.PermissionCallback;
import com.github.elvodex.PermissionHelper;
import com.github.elvodex.util.PermissionScene;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixvafen.qianshou.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity2 implements RequestCodes, TabSwitchListener {

    public static boolean isShowed;

    private CustomViewPager pager;
    private LinearLayout bottomLayout;
    private Disposable disposable;

    private AppConfig bannerResponse;
    private boolean fromLoginPage;
    private int index;

    private ThemeConfig mMainUiUpdateBean;

    private PermissionHelper permissionHelper;

    private View privateMsgLayout;
    private ObjectAnimator showAnimator;
    private ImageView p_avatar;
    private TextView p_name;
    private TextView p_content;
    private TextView tv_unread_count;

    private ActionDialog customDialog;

    private View layout_tip;

    private ImageView image_active, btn_close_active;

    private AlertDialog activeDialog;
    private boolean isFirstStart;
    private String mUid;
    private WorldTreasureView layout_chest;

    private RewardDialog mActiveDialog;

    private DraggableRecommendView layout_to_recommend;
    private ArrayList<RoomInfoBean> recommendList;
    private RecommendHandler recommendHandler;
    private HeartBeatHandler heartBeatHandler;


    /**
     * Static and holds no reference to the activity, so a queued heartbeat cannot keep a destroyed
     * HomeActivity alive. It only forwards each message to the chat client.
     */
    @SuppressLint("HandlerLeak")
    private static class HeartBeatHandler extends Handler {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            LogUtil.log("HE", "收到了往服务端发送HEARTBEAT消息的请求 --> ");
            ChatClientManager.getInstance().sendHeartBeat();
        }
    }

    /**
     * Holds the activity weakly and skips messages once it is gone or destroyed. Each message's
     * what value picks the next one: 6000 → 20000 → 40000 → 60000 → 120000 → 180000. Both 120000
     * and 180000 map to 180000, so the sequence settles there and repeats. Any other what value is
     * ignored.
     */
    @SuppressLint("HandlerLeak")
    private static class RecommendHandler extends Handler {

        private WeakReference<HomeActivity> reference;

        private RecommendHandler(HomeActivity homeActivity) {
            this.reference = new WeakReference<>(homeActivity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            HomeActivity homeActivity = reference.get();
            if (null != homeActivity && !homeActivity.isDestroyed()) {
                switch (msg.what) {
                    case 6000:
                        homeActivity.changeType(20000);
                        break;
                    case 20000:
                        homeActivity.changeType(40000);
                        break;
                    case 40000:
                        homeActivity.changeType(60000);
                        break;
                    case 60000:
                        homeActivity.changeType(120000);
                        break;
                    case 120000:
                    case 180000:
                        homeActivity.changeType(180000);
                        break;
                }
            }

        }
    }

    private UserPresenter userPresenter;

    /**
     * Any error text containing "token" (case-sensitive) logs the user out and sends them to
     * manual login. The toast is still shown first.
     */
    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
        if (msg.contains("token")) {
            TorvalorApplication.exitAndManualLogin(this);
        }
    }

    /**
     * Always passes false, whatever the caller asks for, so this screen never fits system windows.
     */
    @Override
    protected void setFitsSystemWindows(boolean shouldFit) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {
        fromLoginPage = getIntent().getBooleanExtra("fromLoginPage", false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        removeNotification();
        if (intent.getBooleanExtra("fromNotification", false)) {
            ToastUtil.show("您的玫瑰余额不足，请先充值玫瑰");
        }
        // Tab switching only happens when the intent carries "index". A missing value defaults to
        // 0, and changeTab does nothing if that tab is already shown.
        if (intent.hasExtra("index")) {
            index = intent.getIntExtra("index", 0);
            changeTab(index);
        }
    }

    @Override
    public void initView() {

        if (ChatClientManager.getInstance() != null) {
            ChatClientManager.getInstance().initPomeloClient();
        }
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // Retries the face library setup once, 5 s after entry, only if it still reports not
        // initialised. The subscription is kept in disposable.
        disposable = Observable.timer(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // 延迟5秒后若相芯库仍未初始化则重新初始化
                        if (faceunity.fuIsLibraryInit() != 1) {
                            CrashReport.postCatchedException(new Throwable("首页延迟5秒重试相芯初始化 ===>"));
                            FaceRendererManager.getInstance().setup(HomeActivity.this);
                        }
                    }
                });
        EventBus.getDefault().register(this);

        isShowed = true;

        SpUtils.saveBoolean(this, "key_no_need_track", true);

        EventBus.getDefault().post(new EventMessage(20009));
        layout_chest = (WorldTreasureView) findViewById(R.id.layout_chest);
        layout_to_recommend = (DraggableRecommendView) findViewById(R.id.layout_to_recommend);
        mUid = UserPrefs.getUid();
        View activeView = LayoutInflater.from(this).inflate(R.layout.layout_active_dialog, null);
        image_active = (ImageView) activeView.findViewById(R.id.image_active);
        // The activity image is made square, with both sides equal to the display width.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) image_active.getLayoutParams();
        layoutParams.width = ScreenUtils.getDisplayWidth();
        layoutParams.height = ScreenUtils.getDisplayWidth();
        image_active.setLayoutParams(layoutParams);
        btn_close_active = (ImageView) activeView.findViewById(R.id.btn_close_active);
        btn_close_active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userPresenter != null) {
                    boolean hasKey = SpUtils.getBoolean(HomeActivity.this, "new_bie");
                    if (hasKey) {
                        userPresenter.traceAll(DeviceUtils.getTrackMap(HomeActivity.this, "2012161100000", "大厅页面", "弹窗-关闭", null, null));
                    }
                    userPresenter.traceAll(DeviceUtils.getTrackMap(HomeActivity.this, "1016110000000", "活动弹屏", "关闭", null, null));
                }
                if (activeDialog != null) {
                    activeDialog.dismiss();
                }
                // The first-start flag is stored per uuid ("first_start" + uuid) and defaults to
                // true. The banner is only requested while that flag is set and no banner has been
                // loaded yet.
                String uuidStr = SpUtils.getString(HomeActivity.this, "key_uuid");
                isFirstStart = SpUtils.getBoolean(HomeActivity.this, "first_start" + uuidStr, true);
                if (isFirstStart) {
                    if (bannerResponse == null) {
                        userPresenter.getBanner();
                    }
                }
                EventBus.getDefault().post(new EventMessage(40066));

            }
        });
        activeDialog = new IosStyleAlertDialog(this);
        activeDialog.setView(activeView);
        activeDialog.setCancelable(false);
        activeDialog.setCanceledOnTouchOutside(false);

        mActiveDialog = new RewardDialog(this);
        mActiveDialog.setCancelable(false);

        privateMsgLayout = (View) findViewById(R.id.privateMsgLayout);
        p_avatar = (ImageView) findViewById(R.id.p_avatar);
        p_name = (TextView) findViewById(R.id.p_name);
        p_content = (TextView) findViewById(R.id.p_content);
        // Nine keyframes spread over 3000 ms: slide in from -180dp, hold at 0, then slide back
        // out. The first and last of the eight segments do the moving, and the six in between hold
        // the banner in place.
        showAnimator = ObjectAnimator.ofFloat(privateMsgLayout, "translationY", -StringUtils.Dp2Px(this, 180.0F), 0, 0, 0, 0, 0, 0, 0, -StringUtils.Dp2Px(this, 180.0F));
        showAnimator.setDuration(3000);
        // Visibility follows the animation, so the banner is only VISIBLE while it runs and GONE
        // otherwise.
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                privateMsgLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                privateMsgLayout.setVisibility(View.VISIBLE);
            }
        });

        tv_unread_count = (TextView) findViewById(R.id.tv_unread_count);
        layout_tip = (View) findViewById(R.id.layout_tip);
        // Passing null still makes the tip overlay clickable, so taps on it are consumed instead
        // of reaching the views behind it.
        layout_tip.setOnClickListener(null);
        View btn_no = (View) findViewById(com.push.R.id.tv_cancel);
        View btn_yes = (View) findViewById(com.push.R.id.tv_confirm);

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_tip.setVisibility(View.GONE);
            }
        });
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_tip.setVisibility(View.GONE);
                openPermissionSetting(HomeActivity.this);
            }
        });
        SpUtils.saveBoolean(this, "key_fcwr", false);

        // 每次进入首页提交手机信息
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("brand", DeviceUtils.getBrand());
            jsonObject.put("sysModel", DeviceUtils.getModel());
            jsonObject.put("system", DeviceUtils.getSystemVersion());
            jsonObject.put("channel", DeviceUtils.getChannel(this));
            jsonObject.put("version", DeviceUtils.getAppVersionName(this));
            // IMEI and MAC are added only when non-empty. Other fields are always sent. A JSON
            // error skips the whole upload but does not stop initialisation.
            if (StringUtils.isNotEmpty(DeviceUtils.getIMEI(this))) {
                jsonObject.put("imei", DeviceUtils.getIMEI(this));
            }
            if (StringUtils.isNotEmpty(DeviceUtils.getMAC(this))) {
                jsonObject.put("mac", DeviceUtils.getMAC(this));
            }
            userPresenter.getUserConnector(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        pager = (CustomViewPager) findViewById(com.push.R.id.pager);
        bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
        customDialog = new ActionDialog(HomeActivity.this, R.style.UserPreferDialogStyle);
        heartBeatHandler = new HeartBeatHandler();

        String json1 = SpUtils.getString(this, "KEY_MAIN_UI_SHOW");

        // Must be loaded before defaultConfig and changeTab, which read its image lists, text list
        // and colours.
        mMainUiUpdateBean = CommonHelper.getUpdateMainUiData(json1);

        defaultConfig();
        List<Fragment> fragments = new ArrayList<>();
        Bundle bundle1 = new Bundle();
        bundle1.putSerializable("PARAMS_UI_REPLACE", mMainUiUpdateBean);
        fragments.add(HomeTabFragment.NewInstance(bundle1));
        fragments.add(NearbyFragment.newInstance(null));
        fragments.add(MessageTabFragment.newInstance(null));
        fragments.add(MinePageFragment.NewInstance(bundle1));
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(adapter);
        // Keeps all four tab fragments alive, so switching tabs never recreates them.
        pager.setOffscreenPageLimit(fragments.size());
        // Each bottom child's position is its tab index, so the order of children in bottomLayout
        // must match the fragment order above.
        for (int i = 0; i < bottomLayout.getChildCount(); i++) {
            final View child = bottomLayout.getChildAt(i);
            child.setTag(i);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index1 = (int) child.getTag();
                    changeTab(index1);
                }
            });
        }

        recommendHandler = new RecommendHandler(this);

        permissionHelper = new PermissionHelper(this);

        postDot();

        BeautyParams.DEVICE_LEVEL = DeviceLevelJudge.judgeDeviceLevel(HomeActivity.this);

        LogUtil.log("HE", "当前App Version name:" + DeviceUtils.getAppVersionName(this));

        LogUtil.log("HE", "mobile phone ==> systemVersion -> " + DeviceUtils.getSystemVersion() + " brand -> "
                + DeviceUtils.getBrand() + " model -> " + DeviceUtils.getModel());

        AuthPageManager.finishAuthActivity();
        MedalConfigManager.getInstance().preloadMedalConfig();

        new RoomLuckController(this, null, true, null);

        // 提前检测地址信息
        AddressDataManager.INSTANCE.parseData();

        //获取缓存信息数据
        AdsManager.getInstance().updateCache(this, customOSETListener);
        // Run 200 ms after setup rather than inline.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateTestConfig();
            }
        }, 200);
    }

    /**
     * Initialised as a field, so it already exists when initView passes it to updateCache.
     */
    private AdsListener customOSETListener = new AdsListener() {
        @Override
        public void onActionType(int actionType, boolean isAds) {
            super.onActionType(actionType, isAds);
            OaidUploader.getInstance().uploadAdsDot(actionType,isAds);
        }
    };

    private void updateTestConfig() {
        if (userPresenter != null) {
            // A uuid is created only the first time and then persisted. Later launches reuse it,
            // and the per-uuid first-start key depends on it.
            String uuid = SpUtils.getString(this, "key_uuid");
            if (StringUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                SpUtils.saveString(this, "key_uuid", uuid);
            }
            userPresenter.getTestControlUpdate(DeviceUtils.getAppVersionName(this), uuid, DeviceUtils.getChannel(this));
        }
    }

    /**
     * Index 0 is the starting tab, so it gets the selected icon and colour while indexes 1–3 get
     * the unselected ones. The lists must hold at least four entries. A bottomBgRes of 0 means
     * "not configured" and falls back to the bundled background.
     */
    private void defaultConfig() {

        List<Integer> selectList = mMainUiUpdateBean.selectImageRes;
        List<Integer> normalList = mMainUiUpdateBean.unSelectImageRes;
        List<String> textList = mMainUiUpdateBean.tabText;

        ImageView select0 = (ImageView) findViewById(R.id.tab1_image);
        select0.setImageResource(selectList.get(0));
        TextView name0 = (TextView) findViewById(R.id.tv_tab1_text);
        name0.setText(textList.get(0));
        name0.setTextColor(mMainUiUpdateBean.selectTextColor);

        ImageView select1 = (ImageView) findViewById(R.id.tab0_image);
        select1.setImageResource(normalList.get(1));
        TextView name1 = (TextView) findViewById(R.id.tv_tab0_text);
        name1.setText(textList.get(1));
        name1.setTextColor(mMainUiUpdateBean.unSelectTextColor);

        ImageView select4 = (ImageView) findViewById(R.id.tab3_image);
        select4.setImageResource(normalList.get(2));
        TextView name4 = (TextView) findViewById(R.id.tv_tab3_text);
        name4.setText(textList.get(2));
        name4.setTextColor(mMainUiUpdateBean.unSelectTextColor);

        ImageView select5 = (ImageView) findViewById(R.id.tab4_image);
        select5.setImageResource(normalList.get(3));
        TextView name5 = (TextView) findViewById(R.id.tv_tab4_text);
        name5.setText(textList.get(3));
        name5.setTextColor(mMainUiUpdateBean.unSelectTextColor);

        // 默认绑定的背景资源
        if (mMainUiUpdateBean.bottomBgRes != 0) {
            bottomLayout.setBackgroundResource(mMainUiUpdateBean.bottomBgRes);
        } else {
            bottomLayout.setBackgroundResource(R.mipmap.bg_main_bottom);
        }

    }


    private boolean isGranted() {
        return permissionHelper != null &&
                permissionHelper.isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Every path except a null helper ends by posting 11000, so the page loads whether or not
     * location is granted.
     */
    private void selectFindPage() {
        if (isGranted()) {
            EventBus.getDefault().post(new EventMessage(11000));
            return;
        }
        boolean locationTag = SpUtils.getBoolean(this, "key_locayion_request_tag");
        if (locationTag) {
            EventBus.getDefault().post(new EventMessage(11000));
            return;
        }
        if (null == permissionHelper) {
            return;
        }
        // 仅请求一次定位权限
        SpUtils.saveBoolean(this, "key_locayion_request_tag", true);
        permissionHelper.request(
                Manifest.permission.ACCESS_FINE_LOCATION,
                PermissionScene.location, new PermissionCallback() {
                    @Override
                    public void onGranted(String[] permissions) {
                        EventBus.getDefault().post(new EventMessage(11000));
                    }

                    @Override
                    public void onDenied(String permission) {
                        super.onDenied(permission);
                        EventBus.getDefault().post(new EventMessage(11000));
                    }
                });
    }

    /**
     * Does nothing when index3 is already current, so re-tapping a tab posts no events and sends
     * no trace. Each bottom child must be a RelativeLayout with the icon at child 0 and the label
     * at child 1.
     */
    private void changeTab(int index3) {
        if (pager.getCurrentItem() != index3) {
            int currentTabIndex = pager.getCurrentItem();
            // 1. 将当前选中的Tab恢复为未选中状态
            RelativeLayout relativeLayout = (RelativeLayout) bottomLayout.getChildAt(currentTabIndex);
            ImageView tabImage1 = (ImageView) relativeLayout.getChildAt(0);
            TextView text1 = (TextView) relativeLayout.getChildAt(1);
            text1.setTextColor(mMainUiUpdateBean.unSelectTextColor);
            List<Integer> normalList = mMainUiUpdateBean.unSelectImageRes;
            switch (currentTabIndex) {
                case 0:
                    ImageUtils.showImg(this, normalList.get(currentTabIndex), tabImage1, false);
                    break;
                case 1:
                    ImageUtils.showImg(this, normalList.get(currentTabIndex), tabImage1, false);
                    break;
                case 2:
                    ImageUtils.showImg(this, normalList.get(currentTabIndex), tabImage1, false);
                    break;
                case 3:
                    ImageUtils.showImg(this, normalList.get(currentTabIndex), tabImage1, false);
                    break;
                case 4:
                    ImageUtils.showImg(this, normalList.get(currentTabIndex), tabImage1, false);
                    break;
            }

            // 2. 将切换到的修改为选中状态
            RelativeLayout relativeLayout2 = (RelativeLayout) bottomLayout.getChildAt(index3);
            ImageView tabImage2 = (ImageView) relativeLayout2.getChildAt(0);
            TextView text2 = (TextView) relativeLayout2.getChildAt(1);

            List<Integer> selectList = mMainUiUpdateBean.selectImageRes;

            // The draggable recommend view is shown only on tabs 0 and 1, and only when
            // recommendList is non-empty. Tabs 2 and 3 always hide it.
            switch (index3) {
                case 0:
                    if (recommendList != null && recommendList.size() > 0) {
                        layout_to_recommend.setVisibility(View.VISIBLE);
                    } else {
                        layout_to_recommend.setVisibility(View.GONE);

                    }
                    EventBus.getDefault().post(new EventMessage(8000));
                    EventBus.getDefault().post(new EventMessage(12000));
                    ImageUtils.showImg(this, selectList.get(index3), tabImage2, false);
                    text2.setTextColor(mMainUiUpdateBean.selectTextColor);
                    break;
                case 1:
                    if (recommendList != null && recommendList.size() > 0) {
                        layout_to_recommend.setVisibility(View.VISIBLE);
                    } else {
                        layout_to_recommend.setVisibility(View.GONE);
                    }
                    // 检查定位权限
                    selectFindPage();
                    ImageUtils.showImg(this, selectList.get(index3), tabImage2, false);
                    text2.setTextColor(mMainUiUpdateBean.selectTextColor);
                    break;
                case 2:
                    layout_to_recommend.setVisibility(View.GONE);
                    userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1020100000000", "钱包页面", "页面加载", null, null));
                    EventBus.getDefault().post(new EventMessage(7000));
                    ImageUtils.showImg(this, selectList.get(index3), tabImage2, false);
                    text2.setTextColor(mMainUiUpdateBean.selectTextColor);
                    break;
                case 3:
                    layout_to_recommend.setVisibility(View.GONE);
                    EventBus.getDefault().post(new EventMessage(11004));
                    ImageUtils.showImg(this, selectList.get(index3), tabImage2, false);
                    text2.setTextColor(mMainUiUpdateBean.selectTextColor);
                    userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1013100000000", "我的页面", "页面加载", null, null));
                    break;

            }

            // Jumps without the swipe animation. It is called last, so the old tab is already
            // cleared and the new one highlighted before the page changes.
            pager.setCurrentItem(index3, false);
        }
    }

    /**
     * Lets other components switch tabs through the same path as the bottom bar.
     */
    @Override
    public void switchTab(int index) {
        changeTab(index);
    }
}
