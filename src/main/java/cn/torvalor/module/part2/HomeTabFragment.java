/*
 * Home tab that shows two room-list pages in a ViewPager under a custom title strip, and starts
 * the flow for opening a live room. onCreateView registers with EventBus, attaches a
 * UserPresenter, inflates the views and creates the two list fragments. It builds the tabs at once
 * if the message config is already loaded, or later on event 1000001. A header tap or event 60005
 * calls request, which shows a notice dialog, asks for camera and audio, then runs the create-room
 * interceptor chain in createRoomData; event 202 then opens the live preview. ROOMTYPE follows the
 * selected page (1 or 5) and picks the events and trace calls sent, while server replies to
 * createRoom pass through CreateRoomHandler into parseCreateRoom. Two main-thread Handlers loop
 * the task-button animation and delay a list refresh after event 12000.
 */
package cn.torvalor.module.part2;

import android.Manifest;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cl.base.ShareBean;
import cl.base.LogUtil;
import cl.sha1.nama.FaceRendererManager;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.AnimUtils;
import cl.app.utils.ThreadPools2;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.HomeActivity;
import cn.torvalor.InterceptorChain;
import cn.torvalor.adapter.TabPagerAdapter;
import cn.torvalor.bean.DressTabEntity;
import cn.torvalor.bean.ThemeConfig;
import cn.torvalor.bean.AppConfig;
import cn.torvalor.bean.CreateRoomResponse;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.helper.ImMessageHelper;
import cn.torvalor.module.part1.activity.DailyTaskActivity;
import app.auction.AuctionRoomActivity;
import cn.torvalor.module.part2.activity.LivePreviewActivity;
import cn.torvalor.module.part2.activity.RoomEntryActivity;
import cn.torvalor.module.part2.activity.RoomOwnerEntryActivity;
import cn.torvalor.module.part2.createroom.ForbidCheckInterceptor;
import cn.torvalor.module.part2.createroom.StartRoomInterceptor;
import cn.torvalor.module.part2.createroom.BindCheckInterceptor;
import cn.torvalor.module.part2.fragment.RoomListFragment;
import cn.torvalor.module.part2.fragment.RoomListFragment2;
import cn.torvalor.module.sing.SingRoomActivity;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.AppConfigUtil;
import cn.torvalor.utils.DialogUtils;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.Callback2;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.views.RoomSetupDialog;
import cn.torvalor.views.BeautySettingsDialog;

import com.faceunity.wrapper.faceunity;
import com.github.elvodex.PermissionCallback;
import com.github.elvodex.PermissionHelper;
import com.github.elvodex.util.PermissionScene;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixvafen.qianshou.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.ArgbEvaluatorHolder;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import tl.co.ITabEntity;

/**
 * Implements RequestCodes so the UserPresenter attached in onCreateView reports results through
 * success and failed, and View.OnClickListener for the daily-task button.
 */
public class HomeTabFragment extends Fragment implements RequestCodes, View.OnClickListener {

    /**
     * Set in onAttach by casting the host context, so this fragment can only be attached to a
     * HomeActivity; any other host throws ClassCastException there.
     */
    private HomeActivity activity;
    /**
     * Starts empty and is filled by the ForbidCheckInterceptor callback in createRoomData; once
     * non-empty, it blocks room type "2" in both create-room requests and is shown as a toast
     * instead.
     */
    private String mExclusiveErrorMsg = "";
    /**
     * Message code for mHandler. Each such message starts animatorSet and re-posts itself three
     * seconds later, so one message keeps the loop running until the messages are removed.
     */
    public static final int RED_ANIMATION = 1;

    /**
     * Only request code 10050 carrying an AppConfig is used; any other code or payload type is
     * dropped without effect. The config takes the same path as event 40064.
     */
    @Override
    public void success(int requestCode, Object object) {
        if (requestCode != 10050 || !(object instanceof AppConfig))
            return;
        bannerResponse = (AppConfig) object;
        updateTaskInfo();
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
    }

    /**
     * Arguments are attached before the fragment is added, so the fragment manager keeps them
     * across recreation.
     */
    public static HomeTabFragment NewInstance(Bundle args) {
        HomeTabFragment fragment = new HomeTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (HomeActivity) context;
    }

    private boolean inited;
    private boolean isFirstStart;

    /**
     * Stores the type first, because onEvent case 8000 and the delayed handler read ROOMTYPE
     * later. Type 1 posts 5000 as a sticky event, so a subscriber registering afterwards still
     * gets it. Type 5 posts 6000 as a plain event. Both send a page-load trace marked "lobby" or
     * "personal"; any other type is only stored.
     */
    private void changeRoomType(int type) {
        ROOMTYPE = type;
        switch (ROOMTYPE) {
            case 5:
                EventBus.getDefault().post(new EventMessage(6000));
                userPresenter.traceAll(DeviceUtils.getTrackMap(activity, "1012100000000", "谈聚会页面", "页面加载", null, "personal"));
                break;
            case 1:
                EventBus.getDefault().postSticky(new EventMessage(5000));
                userPresenter.traceAll(DeviceUtils.getTrackMap(activity, "1012100000000", "谈聚会页面", "页面加载", null, "lobby"));
                break;
        }
    }

    /**
     * Theme parsed by updateMainUISetting. It must be read before the two list fragments get their
     * argument bundles in onCreateView, which is why updateMainUISetting runs before they are
     * built.
     */
    private ThemeConfig mMainUiUpdateBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Paired with unregister in onDestroyView, so each new view registers once and events
        // never reach a destroyed view.
        EventBus.getDefault().register(this);
        // A fresh presenter per view; it is detached in onDestroy.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        LogUtil.log(TAG, "onCreateView");
        View contentView = inflater.inflate(R.layout.layout_h7h4ha, container, false);
        llHeaderContainer = contentView.findViewById(R.id.layout_header);
        viewTopUi = contentView.findViewById(R.id.view_ui_bg);
        viewNewYearUi = contentView.findViewById(R.id.view_uiNewYearUi);
        tab = contentView.findViewById(R.id.tab);
        mTastCon = contentView.findViewById(R.id.tast_con);
        task_view = contentView.findViewById(R.id.task);
        task_oval = contentView.findViewById(R.id.task_oval);
        task_view.setOnClickListener(this);
        // The animator is built before anything can call updateTaskInfo, since the RED_ANIMATION
        // loop starts it.
        animatorSet = AnimUtils.taskBtnAnimation(mTastCon);
        // Needs the header and both decorative views found above; it returns early if the header
        // is null.
        updateMainUISetting();
        ImMessageHelper.showWarn(getContext());
        layout_header_tag22 = contentView.findViewById(R.id.layout_header_tag22);
        // Resets to 1 to match page 0, which initTabs selects.
        ROOMTYPE = 1;
        pager = contentView.findViewById(com.push.R.id.pager);
        // Cleared so a recreated view does not append to the fragments of an earlier view. Index 0
        // holds RoomListFragment2 and index 1 holds RoomListFragment; onPageSelected maps them to
        // room types 1 and 5.
        pagerList.clear();
        Bundle bundle1 = new Bundle();
        bundle1.putSerializable("PARAMS_UI_UPDATE_XQ3", mMainUiUpdateBean);
        pagerList.add(RoomListFragment2.NewInstance(bundle1));

        Bundle bundle2 = new Bundle();
        bundle2.putSerializable("PARAMS_UI_UPDATE_XQ7", mMainUiUpdateBean);
        pagerList.add(RoomListFragment.NewInstance(bundle2));
        // Tabs are built here only when the message config is already loaded. isInitDone stops
        // case 1000001 in onEvent from building them a second time.
        if (AppConfigStore.getInstance().getMsgConfig() != null) {
            isInitDone = true;
            setTabTitle(AppConfigUtil.getAppFieldNameByKey("tab1", "聚会脱单"), AppConfigUtil.getAppFieldNameByKey("tab2", "交友派对"));
        }
        // Reuses the name and type stored by the last request call; both are null before any
        // request.
        layout_header_tag22.setOnClickListener(v -> request(mName, mType));
        // request returns without doing anything until this helper exists.
        permissionHelper = new PermissionHelper(this);
        ImmersionBar.with(this).titleBar(contentView.findViewById(R.id.top_bar_view)).statusBarDarkFont(true, 0.2f).init();
        return contentView;
    }

    /**
     * Reads the stored theme string and parses it. A null theme hides both decorative views.
     * Otherwise the header gets topColor, and a non-zero searchBottomBg resource shows both views
     * but sets the background only on the top one. Any exception is swallowed and leaves the views
     * as they were. Runs at view creation and again on event 9110.
     */
    private void updateMainUISetting() {
        if (llHeaderContainer == null)
            return;
        try {
            String mainUiShow = SpUtils.getString(activity, "KEY_MAIN_UI_SHOW");
            mMainUiUpdateBean = CommonHelper.getUpdateMainUiData(mainUiShow);
            if (mMainUiUpdateBean == null) {
                viewTopUi.setVisibility(View.INVISIBLE);
                viewNewYearUi.setVisibility(View.INVISIBLE);
                return;
            }
            //顶部
            llHeaderContainer.setBackgroundColor(mMainUiUpdateBean.topColor);

            //中间适应
            if (mMainUiUpdateBean.searchBottomBg != 0) {
                viewTopUi.setVisibility(View.VISIBLE);
                viewNewYearUi.setVisibility(View.VISIBLE);
                viewTopUi.setBackgroundResource(mMainUiUpdateBean.searchBottomBg);
            } else {
                viewTopUi.setVisibility(View.INVISIBLE);
                viewNewYearUi.setVisibility(View.INVISIBLE);
            }

        } catch (Exception ignore) {

        }

    }

    /**
     * When faceunity.fuIsLibraryInit() does not return 1, setup runs on a pool thread. getContext
     * is checked there because the fragment may be detached by the time the task runs. Failures
     * are logged and sent to crash reporting. The interceptor chain starts at once and does not
     * wait for this setup.
     */
    private void createRoomData() {
        if (faceunity.fuIsLibraryInit() != 1) {
            ThreadPools2.getInstance().execute(() -> {
                try {
                    if (getContext() != null) {
                        FaceRendererManager.getInstance().setup(getContext());
                    }
                } catch (Exception e) {
                    Log.d(TAG, "相芯初始化失败");
                    CrashReport.postCatchedException(new Throwable("相芯初始化失败 ===>  errorMessage : " + e.getMessage()));
                }
            });
        }
        // Checks run in the order bind check, forbid check, start room. The forbid check's message
        // is kept in mExclusiveErrorMsg. It blocks type "2" in requestCreateRoom/requestCreateRoomWithWelcome and is
        // handed to LivePreviewActivity.
        InterceptorChain.create(4).attach(requireActivity())
                .attachPresenter(userPresenter)
                .addInterceptor(new BindCheckInterceptor())
                .addInterceptor(new ForbidCheckInterceptor(msg -> mExclusiveErrorMsg = msg))
                .addInterceptor(new StartRoomInterceptor())
                .build().process(null);
    }

    /**
     * This can be called before onCreateView, hence the presenter null check. The banner is
     * requested each time the page becomes visible, and the result arrives in success.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (userPresenter != null && isVisibleToUser)
            userPresenter.getBanner();
    }

    /**
     * The title count comes from mTabEntities and the pages come from pagerList, so the two lists
     * must be the same length (two each, as set up by setTabTitle and onCreateView). The offscreen
     * limit equals the page count, so both list fragments stay alive while switching.
     */
    private void initTabs() {
        commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTabEntities.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView titleView = new CommonPagerTitleView(context);
                View tabContent = LayoutInflater.from(context).inflate(R.layout.layout_4t94w6, null);
                final ImageView titleImg = tabContent.findViewById(R.id.title_img);
                final TextView titleText = tabContent.findViewById(R.id.title_text);
                titleText.setText(mTabEntities.get(index).getTabTitle());
                titleText.setTextSize(20);
                titleView.setContentView(tabContent);

                // Fixed colours for the selected (dark) and unselected (grey) title text; the
                // swipe callbacks below blend between them.
                final int mSelectedColor = Color.parseColor("#1B1B1D");
                final int mNormalColor = Color.parseColor("#8C91A4");

                titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

                    @Override
                    public void onSelected(int index, int totalCount) {
                        titleText.setTextColor(mSelectedColor);
                        titleImg.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        titleText.setTextColor(mNormalColor);
                        titleImg.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                        // Blends from the selected colour to the normal colour as leavePercent
                        // goes from 0 to 1. For example, 0.5 gives the midpoint of the two ARGB
                        // values. onEnter runs the same blend in reverse.
                        int color = ArgbEvaluatorHolder.eval(leavePercent, mSelectedColor, mNormalColor);
                        titleText.setTextColor(color);
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                        int color = ArgbEvaluatorHolder.eval(enterPercent, mNormalColor, mSelectedColor);
                        titleText.setTextColor(color);
                    }
                });

                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switches only when another page is tapped, so tapping the current title
                        // does nothing.
                        if (pager.getCurrentItem() != index) {
                            pager.setCurrentItem(index);
                        }
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator is drawn; selection is shown by the title colour and titleImg
                // visibility instead.
                return null;
            }
        });
        tab.setNavigator(commonNavigator);
        ViewPagerHelper.bind(tab, pager);
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), pagerList);
        pager.setAdapter(pagerAdapter);
        pager.setOffscreenPageLimit(pagerList.size());
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Page 0 sets room type 1 and page 1 sets type 5; any other index leaves the type
                // unchanged.
                switch (i) {
                    case 0:
                        changeRoomType(1);
                        break;
                    case 1:
                        changeRoomType(5);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Selecting page 0 while it is already current does not fire onPageSelected, so the room
        // type and its event are set directly first.
        changeRoomType(1);
        pager.setCurrentItem(0);
    }

    /**
     * Rebuilds the list with exactly two entries, matching the two pages in pagerList, then
     * rebuilds the navigator and pager.
     */
    private void setTabTitle(String type1Name, String type2Name) {
        mTabEntities.clear();
        mTabEntities.add(new DressTabEntity(type1Name, 0, 0));
        mTabEntities.add(new DressTabEntity(type2Name, 0, 0));
        initTabs();
    }

    /**
     * Stores name and type so event 202 and the header button can reuse them. After the notice
     * dialog reports back, camera and audio are requested, and createRoomData runs only when both
     * are granted.
     */
    private void request(String name, String type) {
        mName = name;
        mType = type;
        DialogUtils.showOpenLiveTipDialog("温馨提示", "根据相关法律法规，你必须使用经本人实名认证的账号进行直播", new Callback2<Boolean>() {
            @Override
            public void onCall(Boolean isConfirm) {
                if (permissionHelper == null) {
                    return;
                }
                permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
                    @Override
                    public void onGranted(String[] grantedPermissions) {
                        createRoomData();
                    }
                });
            }
        });
    }

    /**
     * Clearing mHandler stops the RED_ANIMATION loop, which would otherwise keep re-posting
     * itself, and the animator itself is cancelled.
     */
    @Override
    public void onDestroy() {
        userPresenter.detachView();
        DeviceUtils.fixInputMethodManagerLeak(getContext());
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        super.onDestroy();
    }

    /**
     * Runs on the main thread, so each case can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        Log.d("onEvent", "onEvent: " + event.getType());
        switch (event.getType()) {
            case 202: {
                // Opens the live preview with the last stored name and type, plus any forbid
                // message from the chain.
                createRoom(mName, mType);
            }
            break;
            case 8000: {
                // Sends the page-load trace again for whichever room type is current.
                if (ROOMTYPE == 1) {
                    userPresenter.traceAll(DeviceUtils.getTrackMap(activity, "1012100000000", "谈聚会页面", "页面加载", null, "lobby"));
                } else if (ROOMTYPE == 5) {
                    userPresenter.traceAll(DeviceUtils.getTrackMap(activity, "1012100000000", "谈聚会页面", "页面加载", null, "personal"));
                }
            }
            break;
            case 9110: {
                updateMainUISetting();
            }
            break;
            case 12000: {
                // Removing pending messages before posting means a burst of these events leads to
                // one post. For example, three events within 100 ms give a single delayed message
                // 2.
                isSocketDone = true;
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(2, 100);
            }
            break;
            case 12001: {
                ToastUtil.show("申请成功");
            }
            break;
            case 15003:
            case 15006: {
                String content = event.getContent();
                // Passes the content on as 70017 or 70018 depending on the page in front, so only
                // that list's subscriber receives it.
                switch (pager.getCurrentItem()) {
                    case 0: {
                        EventBus.getDefault().post(new EventMessage(70017, content));
                    }
                    break;
                    case 1: {
                        EventBus.getDefault().post(new EventMessage(70018, content));
                    }
                    break;
                }
            }
            break;
            case 15004:
            case 20031: {
                String message = event.getContent();
                ToastUtil.show(message);
            }
            break;
            case 20028: {
                // Swaps the header button background only for ids of 20000 or more other than
                // 20003. For example, 20004 swaps it, while 20003 or 19999 keep it. Nothing here
                // sets it back.
                int forbid_id = SpUtils.getInt(activity, "key_user_forbid_id");
                if (forbid_id >= 20000 && forbid_id != 20003) {
                    layout_header_tag22.setBackgroundResource(R.drawable.res_yxp8eocf);
                }
            }
            break;
            // Changing the page fires onPageSelected, which updates ROOMTYPE and posts the
            // matching event.
            case 40006:
                pager.setCurrentItem(0);
                break;
            case 40007:
                pager.setCurrentItem(1);
                break;
            case 40064: {
                // Same path as success: stores the config and refreshes the task button.
                if (event.object instanceof AppConfig) {
                    bannerResponse = (AppConfig) event.object;
                    updateTaskInfo();
                }
            }
            break;
            case 60005: {
                // Passes the event's avatar and uid to request as the name and type.
                request(event.getAvatar(), event.getUid());
            }
            break;
            case 1000001:
                // Builds the tabs only if onCreateView did not already build them.
                if (!isInitDone)
                    setTabTitle(AppConfigUtil.getAppFieldNameByKey("tab1", "聚会脱单"),
                            AppConfigUtil.getAppFieldNameByKey("tab2", "交友派对"));
                break;
        }
    }

    /**
     * Saves the flag, then acts by value. 0 hides the dot and 1 shows it, and both restart the
     * animation loop. Removing before sending keeps just one loop running. -1 hides the button and
     * the dot and clears all mHandler messages, which ends the loop. Any other value is only
     * saved.
     */
    private void updateTaskInfo() {
        if (bannerResponse == null)
            return;
        SpUtils.saveInt(getContext(), "day_task_state", bannerResponse.isDailyTaskShow());
        if (bannerResponse.isDailyTaskShow() == 0) {
            task_oval.setVisibility(View.GONE);
        } else if (bannerResponse.isDailyTaskShow() == 1) {
            task_oval.setVisibility(View.VISIBLE);
        }
        if (bannerResponse.isDailyTaskShow() == 0 || bannerResponse.isDailyTaskShow() == 1) {
            mHandler.removeMessages(RED_ANIMATION);
            mHandler.sendEmptyMessage(RED_ANIMATION);
        }
        if (bannerResponse.isDailyTaskShow() == -1) {
            task_view.setVisibility(View.GONE);
            task_oval.setVisibility(View.GONE);
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Matches the register call in onCreateView.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.task) {
            DailyTaskActivity.startActivity(activity);
        }
    }

    private static final String TAG = "BIV";
    private CommonNavigator commonNavigator;
    private MagicIndicator tab;
    private int oldPosition = 0;
    private ViewPager pager;
    private String mName;
    private View llHeaderContainer, viewTopUi, viewNewYearUi, layout_header_tag22;
    private String mType;
    private UserPresenter userPresenter;
    /**
     * 1 for page 0 and 5 for page 1. It is read by event 8000 and by the delayed handler to choose
     * which event to post.
     */
    private int ROOMTYPE = 1;
    /**
     * Tab entries for the title strip; their order must follow pagerList.
     */
    private ArrayList<ITabEntity> mTabEntities = new ArrayList<>();
    private ArrayList<Fragment> pagerList = new ArrayList<>();
    private ArrayList<ShareBean> shareList;
    private ImageView task_view;
    private View task_oval;
    private ConstraintLayout mTastCon;
    private PermissionHelper permissionHelper;
    private AppConfig bannerResponse;

    /**
     * The body is parsed with Gson. Success needs both error 0 and code 200. roomType then picks
     * the trace and the screen to open: "1" and "2" open RoomEntryActivity, "5" opens
     * RoomOwnerEntryActivity, "7" opens the auction room and "9" opens the sing room. Any other
     * type does nothing. On failure, event 20031 carries the parsed error text, which onEvent
     * shows as a toast.
     */
    private void parseCreateRoom(PomeloPacket.Message data, String roomType) {
        CreateRoomResponse createRoomResponse = new Gson().fromJson(data.getBodyJson().toString(), CreateRoomResponse.class);
        Log.d(TAG, "onData:createRoom " + data.toString());
        if (createRoomResponse.getError() == 0 && createRoomResponse.getCode() == 200) {
            switch (roomType) {
                case "1":
                    userPresenter.traceAll(DeviceUtils.getTrackMap(activity, "1012141100000", "谈聚会页面", "创直播间-大厅", null, null));
                    RoomEntryActivity.startActivity(activity, createRoomResponse.getRid(), roomType, true, false);
                    break;
                case "2":
                    userPresenter.traceAll(DeviceUtils.getTrackMap(activity, "1012141000000", "谈聚会页面", "创直播间-专属", null, null));
                    RoomEntryActivity.startActivity(activity, createRoomResponse.getRid(), roomType, true, false);
                    break;
                case "5":
                    userPresenter.traceAll(DeviceUtils.getTrackMap(activity, "1012141300000", "谈聚会页面", "创直播间-七人", null, null));
                    RoomOwnerEntryActivity.startActivity(activity, createRoomResponse.getRid(), roomType, true);
                    break;
                case "7":
                    userPresenter.traceAll(DeviceUtils.getTrackMap(activity, "1012141300000", "谈聚会页面", "创直播间-拍卖房", null, null));
                    AuctionRoomActivity.start(activity, createRoomResponse.getRid(), roomType, true);
                    break;
                case "9":
                    userPresenter.traceAll(DeviceUtils.getTrackMap(activity, "1012141300000", "谈聚会页面", "创直播间-9人唱歌房", null, null));
                    SingRoomActivity.Companion.startActivity(activity, createRoomResponse.getRid(), roomType);
                    break;
            }
        } else {
            EventBus.getDefault().post(new EventMessage(20031, ErrorParser.parseError(createRoomResponse.getError())));
        }
    }

    private boolean isInitDone = false;

    /**
     * Passes the forbid message along so the preview screen can apply it.
     */
    private void createRoom(String name, String type) {
        LivePreviewActivity.start(getContext(), name, type, mExclusiveErrorMsg);
    }

    public static final String PARAMS_UI_REPLACE = "PARAMS_UI_REPLACE";
    private RoomSetupDialog typeCreateRoomTitleDialog;
    private BeautySettingsDialog beautySetDialog;

    /**
     * The dialog is created once and reused; setDataAndEvent refreshes it on each call.
     */
    private void showBeautySetDialog() {
        if (beautySetDialog == null) {
            beautySetDialog = new BeautySettingsDialog(activity, R.style.UserPreferDialogStyle);
        }
        beautySetDialog.setDataAndEvent();
    }

    /**
     * Both permissions are asked for together in request; createRoomData runs only from the
     * granted callback.
     */
    private final String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    /**
     * The dialog is created once and reused. On confirm, if title, key and welcome are all empty,
     * the beauty dialog opens instead of sending a request.
     */
    private void showCreateRoomTitle(String name, String type) {
        if (typeCreateRoomTitleDialog == null) {
            typeCreateRoomTitleDialog = new RoomSetupDialog(activity, R.style.UserPreferDialogStyle);
        }
        typeCreateRoomTitleDialog.setDataAndEvent(name, type, new RoomSetupDialog.OnClickEvent() {
            @Override
            public void onConfirm(String content, String key, String welcome) {
                if (StringUtils.isEmpty(content) && StringUtils.isEmpty(key) && StringUtils.isEmpty(welcome)) {
                    showBeautySetDialog();
                    return;
                }
                requestCreateRoomWithWelcome(content, key, welcome);
            }
        });
    }

    /**
     * The forbid message blocks only type "2"; other types go ahead even when it is set.
     */
    private void requestCreateRoom(String name, String type) {
        if (StringUtils.isNotEmpty(mExclusiveErrorMsg) && type.equals("2")) {
            ToastUtil.show(mExclusiveErrorMsg);
            return;
        }
        // The host counter is incremented and saved before the request is built, so it counts
        // attempts. For example, a stored 4 becomes 5 even if the request then throws.
        int count = SpUtils.getInt(activity, "key_host_count");
        SpUtils.saveInt(activity, "key_host_count", ++count);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", name);
            jsonObject.put("roomType", type);
            // The reply is routed through CreateRoomHandler with the same type, which
            // parseCreateRoom uses to choose the room screen.
            TorvalorApplication.getClient().request("hall.hallHandler.createRoom", jsonObject.toString(), new CreateRoomHandler(this, type));
        } catch (Exception e) {
            // A JSON or client exception is only logged; no reply or toast follows.
            Log.d(TAG, "createRoom:Fail " + e.getMessage() + e.getCause());
        }
    }

    /**
     * Same as requestCreateRoom, with a welcome text added to the request.
     */
    private void requestCreateRoomWithWelcome(String name, String type, String welcomeStr) {
        // Same type "2" guard and counter step as requestCreateRoom.
        if (StringUtils.isNotEmpty(mExclusiveErrorMsg) && type.equals("2")) {
            ToastUtil.show(mExclusiveErrorMsg);
            return;
        }
        int count = SpUtils.getInt(activity, "key_host_count");
        SpUtils.saveInt(activity, "key_host_count", ++count);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", name);
            jsonObject.put("roomType", type);
            // The only field that differs from requestCreateRoom.
            jsonObject.put("welcome", welcomeStr);
            TorvalorApplication.getClient().request("hall.hallHandler.createRoom", jsonObject.toString(), new CreateRoomHandler(this, type));
        } catch (Exception e) {
            Log.d(TAG, "createRoom:Fail " + e.getMessage() + e.getCause());
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private AnimatorSet animatorSet;

    /**
     * Built without an explicit Looper, so it uses the looper of the thread that creates the
     * fragment.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            switch (message.what) {
                case RED_ANIMATION:
                    if (animatorSet != null) {
                        animatorSet.start();
                        // Re-posts only while an animator exists, so the three-second loop can
                        // only run after onCreateView has built one.
                        mHandler.sendEmptyMessageDelayed(RED_ANIMATION, 3 * 1000);
                    }
                    break;
            }
            return false;
        }
    });
    /**
     * Bound to the creating thread's looper. Message 2 posts the same non-sticky event that
     * changeRoomType uses for the current type, without the trace.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                if (ROOMTYPE == 1) {
                    EventBus.getDefault().post(new EventMessage(5000));
                } else if (ROOMTYPE == 5) {
                    EventBus.getDefault().post(new EventMessage(6000));
                }
            }
        }
    };
    private boolean isSocketDone = false;

    // Holds the fragment weakly so a late server response does not keep it alive.
    private static class CreateRoomHandler implements PomeloCallback {

        /**
         * A weak reference lets the fragment be collected while a request is still pending.
         */
        private WeakReference<HomeTabFragment> weakReference;
        /**
         * The type sent with the request, handed back to parseCreateRoom so it can choose the
         * screen to open.
         */
        private String roomType;

        private CreateRoomHandler(HomeTabFragment weakFragment, String roomType) {
            this.weakReference = new WeakReference<>(weakFragment);
            this.roomType = roomType;
        }

        @Override
        public void onData(PomeloPacket.Message data) {
            // The response is dropped if the fragment was collected or is no longer added, so no
            // screen is opened from a dead fragment.
            if (weakReference.get() != null && weakReference.get().isAdded())
                weakReference.get().parseCreateRoom(data, roomType);
        }
    }
}
