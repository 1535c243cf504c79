/*
 * Drives a member page: it asks a UserPresenter for banners, the cash-balance feature list and
 * team info, and draws each result as it comes back through success. Data reaches the views in two
 * ways. Presenter results are switched on a request code in success. EventBus messages are handled
 * on the main thread in onEvent, which fills in the user's name, avatar, invite code and money
 * figures and then asks for team info. Team level and score are kept in SharedPreferences through
 * SpUtils, so refreshLevel and the level button read what success or teamLevelUp last wrote. The
 * presenter and EventBus subscription start in onCreateView and end in onDestroy, and the
 * view-touching callbacks rely on the fields bound there.
 */
package cn.torvalor.module.part4.fragment;

import ads.util.AdsHelper;
import ads.util.AdsListener;
import ads.util.AdsManager;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;
import cl.app.utils.ToastUtil;

import cn.torvalor.BannerItem;
import android.app.Activity;
import cn.torvalor.TorvalorApplication;
import cn.torvalor.SaluteActivity;
import cn.torvalor.WebPageActivity;
import cn.torvalor.bean.AppConfig;
import cn.torvalor.bean.CashBalanceBean;
import cn.torvalor.bean.UserBean;
import cn.torvalor.bean.ThemeConfig;
import cn.torvalor.bean.TeamLevelUpResponse;
import cn.torvalor.bean.TeamInfo;
import cn.torvalor.ads.OaidUploader;
import cn.torvalor.module.activity.YuanDanWawaActivity;
import cn.torvalor.module.common.RoomCardBuyActivity;
import cn.torvalor.module.common.InviteShareActivity;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.part3.activity.ExchangeActivity;
import cn.torvalor.module.part3.activity.InviteCashActivity;
import cn.torvalor.module.part4.activity.MyInvitationActivity;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.DialogUtils;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.AdsBannerAdapter;
import cn.torvalor.utils.Callback2;
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.views.SimpleConfirmDialog;
import cn.torvalor.views.UserIdView;

import com.google.gson.Gson;
import com.socks.library.KLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as the presenter's view: UserPresenter reports each finished request through success with a
 * RequestCodes constant, or through failed with a message. Clicks on the tiles, level button and
 * copy button all arrive at onClick.
 */
public class HyFragment extends Fragment implements RequestCodes, View.OnClickListener {
    private static final String TAG = "HYFragment";
    /**
     * Created in onCreateView and detached in onDestroy. setUserVisibleHint and getBanner check it
     * for null because the visibility hint can be set before the view exists.
     */
    private UserPresenter userPresenter;

    /**
     * Exchange tiles whose visibility follows the feature list returned for GET_CASH_BALANCE:
     * value 1 controls layout_fun0 and value 2 controls layout_fun4.
     */
    private View layout_fun0;
    private View layout_fun4;

    private TextView tv_code;
    private UserIdView beautyNumView;

    /**
     * Two bar segments whose horizontal weights are set from the team score, so the first
     * segment's share of the width shows progress toward the next threshold.
     */
    private View tv_progress1;
    private View tv_progress2;

    private TextView tv_high_score;
    /**
     * Created on the first level-up attempt and reused afterwards.
     */
    private SimpleConfirmDialog typeHYApplyDialog;
    private TextView tv_team_count5;
    /**
     * Shows the old balance with a yuan sign; both money events in onEvent write it.
     */
    private TextView tv_team_count6;

    /**
     * Shows the stored total money minus the old balance.
     */
    private TextView tv_money_new;
    private ImageView item_icon;
    private TextView item_title;

    /**
     * cash_old_tv, switchMoneyTv and cashOldLl are switched together by updateOldMoneyView.
     */
    private TextView cash_old_tv;
    private View switchMoneyTv;
    private View cashOldLl;
    private View tv_code_copy;
    /**
     * Host activity captured in onAttach and used as the Context for preferences, dialogs and
     * activity launches.
     */
    private Activity activity;
    private ImageView ivTopBg;

    private TextView tv_tag1;
    private View layout_level;
    private View layout_hyz;

    private ImageView layout_level_sx;
    private TextView tv_level;
    private Banner<BannerItem, AdsBannerAdapter> mXBanner;
    private BannerItem currentAdsInfo;
    private long currentTime;
    private View iv_level_sm;

    /**
     * Dispatches presenter results by request code. obj is cast only after an instanceof check, so
     * a result of an unexpected type for its code is ignored.
     */
    @Override
    public void success(int code, Object obj) {
        Log.d(TAG, "success: " + obj.toString());
        switch (code) {
            case GET_TEAM_MAIN_INFO:
                if (obj instanceof TeamInfo) {
                    TeamInfo model = (TeamInfo) obj;
                    //使用SharedPreferences保存个人最新团队信息
                    int level = model.getTeamLevel();
                    int score = model.getTeamScore();
                    // refreshLevel and the layout_level_sx click read these saved values later, so
                    // they are written before refreshLevel runs below.
                    SpUtils.saveInt(activity, "key_team_level", level);
                    SpUtils.saveInt(activity, "key_team_score", score);
                    //是否需要更新团队等级信息
                    if (model.isTeamShow()) {
                        iv_level_sm.setVisibility(View.VISIBLE);
                        layout_hyz.setVisibility(View.VISIBLE);
                    } else {
                        iv_level_sm.setVisibility(View.GONE);
                        layout_hyz.setVisibility(View.GONE);
                    }
                    refreshLevel();
                    // Stays 0 unless some threshold is greater than the current score.
                    int progressScore = 0;
                    //计算进度条
                    List<Integer> teamScores = model.getTeamScores();
                    // Takes the first entry, in list order, that is greater than the score; for an
                    // ascending list that is the next threshold. Example: thresholds 100, 500,
                    // 1000 and score 250 give progressScore 500.
                    for (int teamScore : teamScores) {
                        if (score < teamScore) {
                            progressScore = teamScore;
                            break;
                        }
                    }
                    //计算比列
                    if (progressScore != 0) {
                        // A score at or above every threshold leaves progressScore at 0, so the
                        // target label is cleared instead of showing 0.
                        tv_high_score.setText(String.format("%s", progressScore));
                    } else {
                        tv_high_score.setText("");
                    }
                    ConstraintLayout.LayoutParams layoutParams1, layoutParams2;
                    layoutParams1 = (ConstraintLayout.LayoutParams) tv_progress1.getLayoutParams();
                    layoutParams2 = (ConstraintLayout.LayoutParams) tv_progress2.getLayoutParams();
                    // The weights split the bar by points earned and points still needed. With
                    // score 250 and target 500 both weights are 250, so each segment takes half
                    // the width. setLayoutParams is called again so the changed weights are
                    // applied.
                    layoutParams1.horizontalWeight = score;
                    layoutParams2.horizontalWeight = progressScore - score;
                    tv_progress1.setLayoutParams(layoutParams1);
                    tv_progress2.setLayoutParams(layoutParams2);
                    //有效用户的数量
                    int inviteCounts = model.getInviteCounts();
                    tv_team_count5.setText(String.format("%s人", inviteCounts));
                }
                break;
            // A successful merge from the confirm dialog lands here. Fetching the cash balance
            // again refreshes the feature tiles after the balances change.
            case OLD_MONEY_SWITCH_TO_NEW_MONEY:
                if (userPresenter != null) {
                    userPresenter.getCashBalance();
                }
                break;
            case GET_CASH_BALANCE:
                if (obj instanceof CashBalanceBean) {
                    CashBalanceBean functionConfig = (CashBalanceBean) obj;
                    // A null or empty feature list hides both tiles. Otherwise each tile shows
                    // only when its number is in the list; for example, a list of [2] shows
                    // layout_fun4 and hides layout_fun0.
                    if (functionConfig.getData() != null && !functionConfig.getData().isEmpty()) {
                        if (functionConfig.getData().contains(1)) {
                            if (layout_fun0.getVisibility() != View.VISIBLE) layout_fun0.setVisibility(View.VISIBLE);
                        } else {
                            if (layout_fun0.getVisibility() != View.GONE) layout_fun0.setVisibility(View.GONE);
                        }
                        if (functionConfig.getData().contains(2)) {
                            if (layout_fun4.getVisibility() != View.VISIBLE) layout_fun4.setVisibility(View.VISIBLE);
                        } else {
                            if (layout_fun4.getVisibility() != View.GONE) layout_fun4.setVisibility(View.GONE);
                        }
                    } else {
                        if (layout_fun4.getVisibility() != View.GONE) layout_fun4.setVisibility(View.GONE);
                        if (layout_fun0.getVisibility() != View.GONE) layout_fun0.setVisibility(View.GONE);
                    }
                }
                break;
            case GET_BANNER:
                // setBannerViewData converts the result and acts only on an AppConfig.
                setBannerViewData(obj);
                break;
        }
    }

    /**
     * Maps each member banner in the AppConfig to a BannerItem and passes the list to
     * setBannerData even when it is empty, so a missing banner list hides the carousel.
     */
    private void setBannerViewData(Object obj) {
        /**
         * 轮播条数据
         */
        try {
            if (obj instanceof AppConfig) {
                AppConfig model = (AppConfig) obj;
                ArrayList<BannerItem> appConfigs = new ArrayList<>();
                // A null banner list leaves appConfigs empty instead of throwing.
                if (model.getMemberBannerList() != null) {
                    for (AppConfig.BannerList homeBannerList : model.getMemberBannerList()) {
                        BannerItem bannerModel = new BannerItem();
                        bannerModel.setId(homeBannerList.getId());
                        bannerModel.setImg(homeBannerList.getImg());
                        // The path is the CDN banner prefix plus the image name. The click handler
                        // below matches keywords against this path.
                        bannerModel.setPath(cn.torvalor.utils.AppConfig.CND_BANNER + homeBannerList.getImg());
                        bannerModel.setType(homeBannerList.getType());
                        bannerModel.setUrl(homeBannerList.getUrl());
                        appConfigs.add(bannerModel);
                    }
                }
                setBannerData(appConfigs);
            }
        } catch (Exception e) {
            // Any failure during conversion is reported to Bugly as a caught exception instead of
            // crashing the page.
            CrashReport.postCatchedException(e);
        }
    }

    private void handleAdsAction(ArrayList<BannerItem> mBannerList) {
        if (getActivity() == null) return;
        if (System.currentTimeMillis() - currentTime < 60000) {
            KLog.e("获取广告拦截");
            if (currentAdsInfo != null) {
                mBannerList.add(new Random().nextInt(mBannerList.size()), currentAdsInfo);
                setBannerData(mBannerList);
            }
        } else {
            currentTime = System.currentTimeMillis();
            String idByType = AdsHelper.getAdsIdByType(AppConfigStore.getInstance().getAdsBean(), 3);
            if (StringUtils.isNotEmpty(idByType)) {
                AdsManager.getInstance().showBanner(getActivity(), mXBanner, idByType, new AdsListener() {
                    @Override
                    public void onActionType(int type, boolean isError) {
                        super.onActionType(type, isError);
                        OaidUploader.getInstance().uploadAdsDot(type, isError);
                    }

                    @Override
                    public void getAdsView(View adView) {
                        super.getAdsView(adView);
                        currentAdsInfo = new BannerItem();
                        currentAdsInfo.setAdsView(adView);
                        mBannerList.add(new Random().nextInt(mBannerList.size()), currentAdsInfo);
                        setBannerData(mBannerList);
                    }
                });
            }
        }
    }

    /**
     * Shows the carousel for a non-empty list and hides it for an empty one. Each call builds a
     * fresh adapter and click listener bound to the given list.
     */
    private void setBannerData(ArrayList<BannerItem> mBannerList) {
        // Presenter results can arrive after the fragment has detached, and requireContext below
        // would then throw.
        if (getContext() == null) return;
        if (mBannerList.size() > 0) {
            mXBanner.setVisibility(View.VISIBLE);
            // The banner is registered as a lifecycle observer of this fragment and loops
            // automatically. It gets 8dp rounded corners converted to pixels and a circle page
            // indicator.
            mXBanner.setAdapter(new AdsBannerAdapter(mBannerList, getActivity())).addBannerLifecycleObserver(this).isAutoLoop(true)
                    .setBannerRound(StringUtils.Dp2Px(requireContext(), 8.0F)).setIndicator(new CircleIndicator(requireContext()));
            mXBanner.setOnBannerListener(new OnBannerListener<BannerItem>() {
                @Override
                public void OnBannerClick(BannerItem data, int position) {
                    if (data != null) {
                        // Each click is reported through traceAll with a fixed event code and the
                        // banner id before any navigation.
                        userPresenter.traceAll(DeviceUtils.getTrackMap(requireContext(), "1012110000000", "会员页面", "banner", null, String.format("%s", data.getId())));
                        // Type 2 with a non-empty URL opens the in-app web page. Any other item
                        // falls back to keyword matching on its image path.
                        if (data.getType() == 2 && StringUtils.isNotEmpty(data.getUrl())) {
                            WebPageActivity.startActivity(requireContext(), data.getUrl(), "1");
                        } else {
                            // The path is read from mBannerList at the clicked position.
                            String bannerPath = mBannerList.get(position).getPath();
                            if (StringUtils.isNotEmpty(bannerPath)) {
                                // These checks are separate ifs, not else-ifs. A path containing
                                // several keywords starts several activities, and a path matching
                                // none does nothing.
                                if (bannerPath.contains("recommend")) {
                                    InviteShareActivity.startActivity(requireContext());
                                }
                                if (bannerPath.contains("national")) {
                                    RoomCardBuyActivity.startActivity(requireContext());
                                }
                                //新年
                                if (bannerPath.contains("newYear")) {
                                    YuanDanWawaActivity.start(requireContext(), 401);
                                }
                                //邀请
                                if (bannerPath.contains("inviteActivity")) {
                                    InviteCashActivity.startAction(requireContext(), 0);
                                }
                                //敬礼
                                if (bannerPath.contains("salute")) {
                                    SaluteActivity.start(requireContext(), 404);
                                }
                            }
                        }
                    }
                }
            });
        } else {
            // An empty list stops autoplay, clears the data and hides the banner, so no stale
            // slides remain.
            mXBanner.stop();
            mXBanner.setDatas(null);
            mXBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Presenter failures for any request only show a toast; the views keep their last values.
     */
    @Override
    public void failed(String message) {
        ToastUtil.show(message);
    }

    /**
     * Stores the bundle as fragment arguments, so the framework can restore them when it recreates
     * the fragment.
     */
    public static HyFragment NewInstance(Bundle bundle) {
        HyFragment fragment = new HyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // The host must be a Activity, otherwise this cast throws. Every later use of activity
        // relies on it.
        this.activity = (Activity) context;
        super.onAttach(context);
    }

    /**
     * Registers for events, attaches the presenter, inflates the layout and binds every view
     * field, then applies the saved theme. updateMainUISetting has to come after ivTopBg is bound
     * because it returns early while that field is null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView can run again on the same fragment instance, but unregistering happens only
        // in onDestroy. EventBus throws on a second registration, so the guard is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A new presenter is created each time the view is created and attached to this fragment
        // as the receiver of its results.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        View view = inflater.inflate(R.layout.layout_bqybqk, container, false);
        ivTopBg = view.findViewById(R.id.iv_top);
        cashOldLl = view.findViewById(R.id.cash_old_ll);
        switchMoneyTv = view.findViewById(R.id.switch_money_tv);
        cash_old_tv = view.findViewById(R.id.cash_old_tv);
        iv_level_sm = view.findViewById(R.id.iv_level_sm);
        layout_hyz = view.findViewById(R.id.layout_hyz);
        item_title = view.findViewById(R.id.item_title);
        item_icon = view.findViewById(R.id.item_icon);


        layout_fun0 = view.findViewById(R.id.layout_fun0);
        View layout_fun1 = view.findViewById(R.id.layout_fun1);
        View layout_fun3 = view.findViewById(R.id.layout_fun3);
        layout_fun4 = view.findViewById(R.id.layout_fun4);

        tv_tag1 = view.findViewById(R.id.tv_tag1);
        layout_level = view.findViewById(R.id.layout_level);
        layout_level_sx = view.findViewById(R.id.layout_level_sx);
        tv_level = view.findViewById(R.id.tv_level);

        tv_code = view.findViewById(R.id.tv_code);
        beautyNumView = view.findViewById(R.id.beauty_num_view);
        tv_code_copy = view.findViewById(R.id.tv_code_copy);


        // The name from preferences is shown at once; EVENT_GET_WALLET_INFO rewrites it later.
        item_title.setText(SpUtils.getString(activity, "userName"));

        layout_fun0.setOnClickListener(this);
        layout_fun1.setOnClickListener(this);
        layout_fun3.setOnClickListener(this);
        layout_fun4.setOnClickListener(this);
        layout_level_sx.setOnClickListener(this);
        iv_level_sm.setOnClickListener(this);

        tv_code_copy.setOnClickListener(this);

        tv_progress1 = view.findViewById(R.id.tv_progress1);
        tv_progress2 = view.findViewById(R.id.tv_progress2);
        tv_high_score = view.findViewById(R.id.tv_high_score);
        tv_team_count5 = view.findViewById(R.id.tv_team_count5);
        tv_team_count6 = view.findViewById(R.id.tv_team_count6);
        tv_money_new = view.findViewById(R.id.tv_money_new);
        mXBanner = view.findViewById(R.id.banner_roomList);
        // The merge button opens a confirmation first.
        switchMoneyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSwitchMoneyDilaog();
            }
        });

        updateMainUISetting();
        return view;
    }

    /**
     * The dialog's callback runs convertMoneyOld without checking the Boolean it receives. A
     * success comes back as OLD_MONEY_SWITCH_TO_NEW_MONEY in success, which fetches the cash
     * balance again.
     */
    private void showSwitchMoneyDilaog() {
        DialogUtils.showCommonDialog("合并收益", "合并收益后，旧有收益余额将转入常规收益余额之中，确定合并收益吗？", new Callback2<Boolean>() {
            @Override
            public void onCall(Boolean data) {
                if (userPresenter != null)
                    userPresenter.convertMoneyOld();
            }
        });
    }

    /**
     * Puts the text on the system clipboard through the host activity's clipboard service.
     */
    private void clipToBoard(String text) {
        //获取剪贴板管理器
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(text);
    }

    /**
     * Banners and the cash-balance feature list are reloaded each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        getBanner();
    }

    //获取轮播条
    private void getBanner() {
        // Without a network connection nothing is requested, and the current banner and tiles stay
        // as they are.
        if (!DeviceUtils.isNetworkConnected(getActivity())) {
            return;
        }
        if (userPresenter != null) {
            userPresenter.getBanner();
            userPresenter.getCashBalance();
        }
    }

    /**
     * When the page is marked visible, this makes the same two requests as getBanner but skips the
     * network check. Before onCreateView the presenter is null, so only the base state changes.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (userPresenter != null) {
            if (isVisibleToUser) {
                userPresenter.getBanner();
                userPresenter.getCashBalance();
            }
        }


    }

    /**
     * Handles clicks from the views registered in onCreateView. Each exchange tile passes its
     * feature number, 1 or 2, to ExchangeActivity, the same values checked for GET_CASH_BALANCE.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.layout_fun4:
                ExchangeActivity.startActivity(activity, 2);
                break;
            case R.id.layout_fun0:
                ExchangeActivity.startActivity(activity, 1);
                break;
            case R.id.layout_fun3:
                MyInvitationActivity.startActivity(activity, 0);
                break;

            case R.id.layout_level_sx:
                //刷新等级
                int level = SpUtils.getInt(activity, "key_team_level");
                // The application dialog is offered only when the stored level is 0; any other
                // level makes this click do nothing.
                if (level == 0) {
                    showHyApplyDialog();
                }
                break;
            case R.id.tv_code_copy:
                //复制用户邀请码
                String code = tv_code.getText().toString();
                //如果有靓号，优先使用靓号
                UserBean.LoginUser user = AppConfigStore.getInstance().getUser();
                // When the current user has a nice uid, it is copied instead of the displayed
                // invite code. This matches onEvent, which shows that uid in place of tv_code.
                if (user != null && StringUtils.isNotEmpty(user.getNiceUid()))
                    code = user.getNiceUid();
                clipToBoard(code);
                ToastUtil.show("邀请码已复制");
                break;
            case R.id.tv_team_count5:
                MyInvitationActivity.startActivity(activity, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Binds the confirm action to teamLevelUp on the single dialog instance.
     */
    private void showHyApplyDialog() {
        if (typeHYApplyDialog == null) {
            typeHYApplyDialog = new SimpleConfirmDialog(activity, R.style.UserPreferDialogStyle);
        }
        typeHYApplyDialog.setDataAndEvent(new SimpleConfirmDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                teamLevelUp();
            }
        });
    }

    /**
     * Requests a level-up to level 1 through the Pomelo client. The outcome is posted on EventBus
     * instead of touching views, and the main-thread subscriber in onEvent does the UI work.
     */
    private void teamLevelUp() {
        try {
            JSONObject object = new JSONObject();
            object.put("level", 1);
            TorvalorApplication.getClient().request("hall.hallHandler.teamLevelUp", object.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message data) {
                    // The body is parsed into TeamLevelUpResponse with Gson; an error of 0 means
                    // success.
                    TeamLevelUpResponse model = new Gson().fromJson(data.getBodyJson().toString(), TeamLevelUpResponse.class);
                    Log.d(TAG, "onData: " + data.getBodyJson().toString());
                    // On success the returned level is saved, so later level-button clicks and
                    // refreshLevel see it.
                    if (model.getError() == 0) {
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_TEAM_LEVEL_UP));
                        SpUtils.saveInt(activity, "key_team_level", model.getTeamLevel());
                    } else {
                        // Other error codes are turned into a message by ErrorParser and posted as
                        // a socket error event.
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(model.getError())));
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Hides both level views and writes the active score last saved in preferences into tv_tag1.
     */
    private void refreshLevel() {
        int level = SpUtils.getInt(activity, "key_team_level");
        layout_level_sx.setVisibility(View.GONE);
        layout_level.setVisibility(View.GONE);
        //更新团队活跃值
        int score = SpUtils.getInt(activity, "key_team_score");
        tv_tag1.setText(String.format("我的活跃值：%s", score));
    }

    /**
     * Runs on the main thread, so events posted from background threads can still update views
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        switch (event.getType()) {
            case EventMessage.EVENT_TEAM_LEVEL_UP:
                ToastUtil.show("实习会员申请成功");
                refreshLevel();
                break;
            case EventMessage.EVENT_MONEY_REFRESH:
                // The old balance comes from the cached login user and the total comes from
                // preferences. Both need to be current for the two figures to add up.
                UserBean.LoginUser accountUser = AppConfigStore.getInstance().getUser();
                if (accountUser != null) {
                    String moneyOld = String.format("￥%s", StringUtils.formatMoney(accountUser.getMoneyOld(), null, false));
                    tv_team_count6.setText(moneyOld);
                    // The new balance is derived, not fetched: a stored money of 1500 and an old
                    // balance of 300 give 1200, which StringUtils.formatMoney then formats.
                    int newMoney = SpUtils.getInt(activity, "money") - accountUser.getMoneyOld();
                    tv_money_new.setText(String.format("￥%s", StringUtils.formatMoney(newMoney, null, false)));
                    updateOldMoneyView(accountUser, moneyOld);
                }
                break;
            case EventMessage.EVENT_GET_WALLET_INFO:
                String userAvatar = SpUtils.getString(activity, "avatar");
                if (StringUtils.isNotEmpty(userAvatar)) {
                    // Avatars stored as full URLs starting with http are used as they are.
                    // Anything else is treated as a name under the CDN avatar prefix.
                    if (userAvatar.startsWith("http")) {
                        ImageUtils.showImg(activity, userAvatar, item_icon, true);
                    } else {
                        ImageUtils.showImg(activity, cn.torvalor.utils.AppConfig.CND_AVATAR + userAvatar, item_icon, true);
                    }

                }
                //更新用户信息
                item_title.setText(SpUtils.getString(activity, "userName"));
                UserBean.LoginUser user = AppConfigStore.getInstance().getUser();
                // A user with a nice uid gets the styled UserIdView in white on its background,
                // and the plain invite code is hidden. Other users see the invite code from
                // preferences.
                if (user != null && StringUtils.isNotEmpty(user.getNiceUid())) {
                    beautyNumView.setVisibility(View.VISIBLE);
                    tv_code.setVisibility(View.GONE);
                    beautyNumView.setBeautyTextColor(0xFFFFFFFF);
                    beautyNumView.setBeautyBg(R.drawable.res_85w93bu0);
                    beautyNumView.setBeautyView(user.getNiceUid());
                } else {
                    beautyNumView.setVisibility(View.GONE);
                    tv_code.setVisibility(View.VISIBLE);
                    tv_code.setText(SpUtils.getString(activity, "inviteCode"));
                }
                // Team info is requested only after wallet info arrives; its result lands in
                // success under GET_TEAM_MAIN_INFO.
                userPresenter.getTeamMainInfo();

                // Renders the money the same way as EVENT_MONEY_REFRESH, and is skipped when no
                // user is cached.
                if (user != null) {
                    String moneyOld = String.format("￥%s", StringUtils.formatMoney(user.getMoneyOld(), null, false));
                    tv_team_count6.setText(moneyOld);
                    int newMoney = SpUtils.getInt(activity, "money") - user.getMoneyOld();
                    tv_money_new.setText(String.format("￥%s", StringUtils.formatMoney(newMoney, null, false)));
                    updateOldMoneyView(user, moneyOld);
                }
                break;
            // A theme change reapplies the top background without recreating the view.
            case EventMessage.EVENT_REFRESH_MAIN_UI_SETTING:
                updateMainUISetting();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the saved theme string, parses it through CommonHelper and sets the top background.
     * Any exception is swallowed, so a bad saved theme leaves the current image.
     */
    private void updateMainUISetting() {
        // Returns early when the layout has not been inflated yet.
        if (ivTopBg == null) return;
        try {
            ThemeConfig mainUiData = CommonHelper.getUpdateMainUiData(SpUtils.getString(activity, "KEY_MAIN_UI_SHOW"));
            if (mainUiData != null) {
                // A resource id of 0 means the theme has no top background, so the layout's own
                // image is kept.
                if (mainUiData.vipPageTopBg != 0) {
                    ivTopBg.setImageResource(mainUiData.vipPageTopBg);
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * The merge button shows, with the old amount in orange, only when conversion is enabled and
     * isLessThanOneYuan holds for the old balance. In every other case the withdraw row shows with grey
     * text.
     */
    private void updateOldMoneyView(UserBean.LoginUser accountUser, String moneyOld) {
        if (AppConfigStore.getInstance().isConvertMoneyOld()) {
            if (StringUtils.isLessThanOneYuan(accountUser.getMoneyOld())) {
                switchMoneyTv.setVisibility(View.VISIBLE);
                cashOldLl.setVisibility(View.GONE);
                cash_old_tv.setText(moneyOld);
                cash_old_tv.setTextColor(0xFFFF7D00);
            } else {
                switchMoneyTv.setVisibility(View.GONE);
                cashOldLl.setVisibility(View.VISIBLE);
                cash_old_tv.setText("点击去提现");
                cash_old_tv.setTextColor(0xFF86909C);
            }
        } else {
            switchMoneyTv.setVisibility(View.GONE);
            cashOldLl.setVisibility(View.VISIBLE);
            cash_old_tv.setText("点击去提现");
            cash_old_tv.setTextColor(0xFF86909C);
        }
    }


    /**
     * Releases what onCreateView set up: the presenter stops delivering results to this fragment
     * and the EventBus subscription ends.
     */
    @Override
    public void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }
}
