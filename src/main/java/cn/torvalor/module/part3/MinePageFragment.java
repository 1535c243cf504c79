/*
 * Builds the personal page shown inside HomeActivity: profile name, avatar, level and ID views,
 * diamond and income figures, a grid of feature entries, a banner read from stored JSON, and
 * buttons that open other screens. UserPresenter does the network work and reports back through
 * success(requestCode, object) or failed(msg), while SpUtils preferences carry values that this
 * class both reads and writes. EventBus events, registered in onCreateView and unregistered in
 * onDestroy, trigger refreshes from elsewhere in the app. An avatar change runs through onClick,
 * request(), onActivityResult, compress, uploadAvatar, then the UPLOAD_AVATAR and EDIT_USER_AVATAR
 * results, ending in a new avatar check; editAvatarType carries the kind of edit across that
 * chain. Server calls over the Pomelo client answer through static handlers that hold the fragment
 * only weakly.
 */
package cn.torvalor.module.part3;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.base.UserInfo;
import cl.base.AppConfig2;
import cl.base.ChatMessage;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;
import cl.app.utils.ScreenUtils;

import cn.torvalor.ObservableScrollView;
import cn.torvalor.SaluteActivity;
import cn.torvalor.TorvalorApplication;
import cn.torvalor.HomeActivity;
import cn.torvalor.WebPageActivity;
import cn.torvalor.ItemClickCallback;
import cn.torvalor.adapter.TaskEntryAdapter;
import cn.torvalor.bean.UploadResult;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.FunItem;
import cn.torvalor.bean.ThemeConfig;
import cn.torvalor.bean.ConfigBean;
import cn.torvalor.bean.BannerBean;
import cn.torvalor.bean.UserBean;
import cn.torvalor.bean.AvatarCheckBean;
import cn.torvalor.bean.UserParcelBean;
import cn.torvalor.helper.PhotoPicker;
import cn.torvalor.module.activity.YuanDanWawaActivity;
import cn.torvalor.module.common.AvatarPreviewActivity;
import cn.torvalor.module.common.BindPhoneActivity2;
import cn.torvalor.module.common.InviteShareActivity;
import cn.torvalor.module.common.RoomCardBuyActivity;
import cn.torvalor.module.common.CheckHealthActivity;
import cn.torvalor.module.common.ReportActivity;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.part1.activity.BlackListActivity;
import cn.torvalor.module.part2.activity.UserDetailActivity;
import cn.torvalor.module.part3.activity.InviteCashActivity;
import cn.torvalor.module.part3.activity.GuardianActivity;
import cn.torvalor.module.part3.activity.DressUpActivity;
import cn.torvalor.module.part3.activity.InviteBindActivity;
import cn.torvalor.module.part3.activity.UserInfoEditActivity;
import cn.torvalor.module.part3.activity.MateConditionActivity;
import cn.torvalor.module.part3.activity.ExchangeActivity;
import cn.torvalor.module.part3.activity.PayDiamondActivity;
import cn.torvalor.module.part3.activity.SettingsActivity;
import cn.torvalor.module.part3.activity.HostCenterActivity;
import cn.torvalor.module.part3.activity.MyTrendActivity;
import cn.torvalor.module.part3.activity.AuthCenterActivity;
import cn.torvalor.module.part3.activity.LoverShowActivity2;
import cn.torvalor.module.part4.activity.BeautyPreviewActivity;
import cn.torvalor.module.part4.activity.InviteActivity;
import cn.torvalor.module.part4.activity.RealNameActivity;
import cn.torvalor.module.part4.activity.MyInvitationActivity;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.ImageLoadUtils;
import cn.torvalor.utils.AppConfigUtil;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.RewardDialogHelper;
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.utils.WxShareHelper;
import cn.torvalor.utils.PhotoPickBottomPopup;
import cn.torvalor.views.UserInfoView;
import cn.torvalor.views.UserIdView;
import cn.torvalor.views.BeautySettingsDialog;
import cn.torvalor.views.EventConfirmDialog;
import cn.torvalor.views.AvatarOptionDialog;
import cn.torvalor.views.WithdrawTipDialog;

import com.github.elvodex.PermissionCallback;
import com.github.elvodex.PermissionHelper;
import com.github.elvodex.util.PermissionScene;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.lxj.xpopup.XPopup;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixvafen.qianshou.R;

import app.withdraw2.WithDrawActivity;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements RequestCodes so that the presenter's request-code constants, such as GET_MAIN_PAGE
 * and CHECK_USER_AVATAR, can be used directly in success(). As the click listener it handles the
 * avatar and detail-icon taps in onClick; other views get their own anonymous listeners.
 */
public class MinePageFragment extends Fragment implements RequestCodes, View.OnClickListener {

    private static final String TAG = "BKA";
    View mine_invite_layout;
    private ImageView mine_avatar;
    /**
     * Avatar slot list rebuilt on each CHECK_USER_AVATAR result. Entries of type 0 hold a photo
     * name, and a type -1 entry with an empty avatar is the trailing add slot.
     */
    private AbstractList<UserParcelBean> mList;
    private TextView mine_name;
    private UserIdView beautyNumView;
    private UserInfoView levelView;
    private LinearLayout layout_dudao, layout_ship_userinfo;
    private ImageView iv_banner;
    private RelativeLayout layout_dd_unselected;
    private RelativeLayout layout_dd_selected;
    private ImageView vipAliasIv;
    ArrayList<FunItem> funList;
    TaskEntryAdapter funAdapter;
    private HomeActivity activity;
    private long pressTime;
    private BeautySettingsDialog beautySetDialog;
    private IWXAPI api;
    private UserPresenter userPresenter;
    /**
     * Set to true after the first GET_MAIN_PAGE result arrives; event 11004 then skips fetching
     * the main page again.
     */
    private boolean inited;
    /**
     * True while the server reports a pending avatar (checkAvatar not empty); onClick then refuses
     * avatar edits with a toast.
     */
    private boolean avatatCheckState;

    private ImageView mIvAvatarTag;
    private TextView mTvCheckAvatar;

    private LinearLayout mLlHint;
    /**
     * Latest avatar-check result. It stays null until the first CHECK_USER_AVATAR success, and
     * until then an avatar tap does nothing.
     */
    private AvatarCheckBean userAvatarBean;
    /**
     * Slot index sent as "index" by editAvatar and delAvatar. onClick resets it to 0, so the edits
     * started there target the first slot.
     */
    private int uploadIndex;
    /**
     * Server-side file name from the UPLOAD_AVATAR result; editAvatar sends it as "avatar", so an
     * upload has to finish before editAvatar is called.
     */
    private String uploadAvatar;
    /**
     * Kind of avatar edit in progress: 1 add, 2 replace, 3 swap, 4 remove. UPLOAD_AVATAR reads it
     * to choose "add" or "replace", and EDIT_USER_AVATAR reads it to pick the success toast.
     */
    private int editAvatarType;
    /**
     * Slot cap checked by the 17005 event handler. The CHECK_USER_AVATAR rebuild compares against
     * the literal 5, which has the same value.
     */
    private static final int MAX_AVATAR_NUM = 5;

    /**
     * Path handed back by the avatar option dialog when the user chooses replace. Every confirm
     * clears it first, so a preview action leaves it null.
     */
    private String replacePath;
    /**
     * Request codes passed to PhotoPicker; onActivityResult treats both the same way once the
     * result is OK.
     */
    private static final int REQUEST_CAMERA_CODE = 1000;
    private static final int REQUEST_PHOTO_SELECT_CODE = 1001;
    private TextView tv_money_new;
    private TextView meigui_tv;//钻石数量
    private View beautyGetView;
    /**
     * Records who started the latest avatar check: 1 for onResume, 2 for setUserVisibleHint(true).
     * The missing-avatar tip is shown only while the value is 2 at the moment the result is
     * handled.
     */
    private int showState = 0;
    private WithdrawTipDialog typeRZ2Dialog;
    private EventConfirmDialog typeAvatarTipDialog;
    /**
     * Limits the missing-avatar tip dialog to one showing per fragment instance.
     */
    private boolean tipShowed;
    private PermissionHelper permissionHelper;

    /**
     * The bundle must be non-null: onCreateView calls requireArguments(), which throws when no
     * arguments were set. It may leave out PARAMS_UI_REPLACE, in which case no theme is applied.
     */
    public static MinePageFragment NewInstance(Bundle args) {

        MinePageFragment fragment = new MinePageFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; the
     * arguments set in NewInstance are restored with the fragment.
     */
    public MinePageFragment() {

    }

    @Override
    public void onAttach(Context context) {

        // The host must be a HomeActivity, otherwise this cast throws ClassCastException. Many
        // handlers below use this field as their Context.
        activity = (HomeActivity) context;
        super.onAttach(context);
    }

    /**
     * Relies on onCreateView having already created funAdapter and userPresenter, which the normal
     * fragment lifecycle provides. Setting showState to 1 before the check means this result does
     * not raise the tip dialog unless a visibility change sets it to 2 before the reply comes
     * back.
     */
    @Override
    public void onResume() {

        super.onResume();
        refreshData();

        showState = 1;
        userPresenter.checkUserAvatar();
        updateMoney();
    }

    /**
     * The dialog is created on first use and reused afterwards; setDataAndEvent is called on each
     * showing.
     */
    private void showBeautySetDialog() {

        if (beautySetDialog == null) {
            beautySetDialog = new BeautySettingsDialog(activity, R.style.UserPreferDialogStyle);
        }
        beautySetDialog.setDataAndEvent();
    }

    /**
     * Bundle key for a Serializable ThemeConfig that lets callers swap the page's top background.
     */
    public static final String PARAMS_UI_REPLACE = "PARAMS_UI_REPLACE";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Null when the key is absent. The top background is replaced only when minePageTopBg is
        // non-zero, because 0 is not a valid resource ID.
        ThemeConfig config = (ThemeConfig) requireArguments().getSerializable(PARAMS_UI_REPLACE);
        View inflate = inflater.inflate(R.layout.layout_mzx9zx, container, false);
        ObservableScrollView scrollView = inflate.findViewById(com.push.R.id.scrollView);
        scrollView.setMyOnScrollChanged(new ObservableScrollView.OnMyScrollChanged() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                // Any scroll movement hides the review hint bar. The next CHECK_USER_AVATAR result
                // can show it again.
                mLlHint.setVisibility(View.GONE);
            }
        });
        View view_partMine_top = inflate.findViewById(R.id.view_partMine_top);
        if (config != null) {
            if (config.minePageTopBg != 0) {
                view_partMine_top.setBackgroundResource(config.minePageTopBg);
            }
        }
        tv_money_new = inflate.findViewById(R.id.income_tv);
        meigui_tv = inflate.findViewById(R.id.meigui_tv);
        beautyGetView = inflate.findViewById(R.id.beauty_num_get_tv);
        beautyGetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatMessage chatMessage = AppConfigStore.getInstance().getNiceAccountBean();
                RewardDialogHelper.showNiceAccountDialog(getActivity(), chatMessage);
            }
        });
        inflate.findViewById(R.id.meigui_root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recharge needs a bound phone. Without one the user is sent to phone binding;
                // with one, PayDiamondActivity opens with request code 201.
                if (DeviceUtils.checkPhoneBind(getContext())) {
                    PayDiamondActivity.startActivity(activity, 201);
                } else {
                    BindPhoneActivity2.startActivity(getContext());
                }
            }
        });
        inflate.findViewById(R.id.income_root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Income access is a three-way gate: no bound phone opens binding; a bound phone
                // without real-name verification opens RealNameActivity; with both in place the
                // withdraw screen opens.
                if (!DeviceUtils.checkPhoneBind(activity)) {
                    BindPhoneActivity2.startActivity(activity);
                } else if (DeviceUtils.checkRealName(activity)) {
                    WithDrawActivity.start(activity, 1);
                } else {
                    RealNameActivity.startActivity(activity, true, 1);
                }
            }
        });
        inflate.findViewById(R.id.cl_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsActivity.startActivity(getContext());
            }
        });
        iv_banner = inflate.findViewById(R.id.iv_banner);
        mIvAvatarTag = inflate.findViewById(R.id.iv_avatar_tag);
        mTvCheckAvatar = inflate.findViewById(R.id.tv_check_avatar);
        mLlHint = inflate.findViewById(R.id.ll_hint);
        // Pushes the hint bar below the status bar by setting its top margin to the status-bar
        // height. The cast requires the bar's parent to be a ConstraintLayout.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mLlHint.getLayoutParams();
        layoutParams.topMargin = ScreenUtils.getStatusBarHeight(getContext());
        mLlHint.setLayoutParams(layoutParams);
        layout_dudao = inflate.findViewById(R.id.layout_dudao);
        layout_ship_userinfo = inflate.findViewById(R.id.layout_ship_userinfo);
        layout_dd_unselected = inflate.findViewById(R.id.layout_dd_unselected);
        layout_dd_selected = inflate.findViewById(R.id.layout_dd_selected);
        EditText et_user_id = inflate.findViewById(R.id.et_user_id);
        TextView tv_search_user = inflate.findViewById(R.id.tv_search_user);
        tv_search_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid = et_user_id.getText().toString().toString();
                // Only an empty field is rejected. Other input, including spaces, is passed as
                // typed to UserDetailActivity as the user ID.
                if (TextUtils.isEmpty(uid)) {
                    ToastUtil.show("请输入id");
                    return;
                } else {
                    UserDetailActivity.startActivity(activity, uid);
                }
            }
        });
        layout_dudao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the server to toggle the hide setting; the answer comes back through
                // ChangeSpeakerHideHandler as event 20008.
                changeSpeakerHide();
            }
        });
        // The list and adapter must exist before refreshData(), which clears funList and pushes
        // it to funAdapter.
        funList = new ArrayList<>();
        mList = new ArrayList<>();
        RecyclerView funRecyclerView1 = inflate.findViewById(R.id.funRecyclerView1);
        // A tapped grid item passes its FunItem.type to jumpFun, which uses the 0–7 numbering set
        // up in refreshData.
        funAdapter = new TaskEntryAdapter(activity, funList, new ItemClickCallback<FunItem>() {
            @Override
            public void onItemClick(FunItem params) {
                jumpFun(params.type);
            }
        });
        funRecyclerView1.setNestedScrollingEnabled(false);
        // Four columns; nested scrolling is off so the grid scrolls with the outer scroll view
        // instead of on its own.
        funRecyclerView1.setLayoutManager(new GridLayoutManager(activity, 4));
        funRecyclerView1.setAdapter(funAdapter);
        refreshData();
        // The presenter is created only here, so calls made before onCreateView find it null;
        // onDestroy detaches it.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        mine_avatar = inflate.findViewById(R.id.mine_avatar);
        mine_avatar.setOnClickListener(this);
        mine_name = inflate.findViewById(R.id.mine_name);
        beautyNumView = inflate.findViewById(R.id.beauty_num_view);
        levelView = inflate.findViewById(R.id.mine_level_view);
        new GridLayoutManager(activity, 5);
        vipAliasIv = inflate.findViewById(R.id.special_tag_iv);

        ImageView layout_detail = inflate.findViewById(R.id.layout_detail);
        layout_detail.setOnClickListener(this);
        // Registration happens here and unregistration in onDestroy, so events are delivered only
        // between those two points.
        EventBus.getDefault().register(this);
        permissionHelper = new PermissionHelper(this);
        inflate.findViewById(R.id.cl_customer_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WxShareHelper.jumpToCustomer(getContext(), "mine");
            }
        });
        inflate.findViewById(R.id.cl_feed_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportActivity.startActivity(activity);
            }
        });
        inflate.findViewById(R.id.cl_check_exce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckHealthActivity.startActivity(activity);
            }
        });
        // Shows the stored banner immediately; event 40064 reloads it after the stored list
        // changes.
        updateBannerViewInfo();
        // Switches the status bar to dark icons for this page; the 0.2 alpha is ImmersionBar's
        // fallback tint where dark icons are unsupported.
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        return inflate;
    }

    /**
     * Reads the banner list saved as JSON under "KEY_MINE_BANNER_LIST" and uses only the first
     * entry. The banner is hidden when nothing is stored, the list is empty or that entry has no
     * image. Any parse or load exception is swallowed and leaves the view as it was.
     */
    private void updateBannerViewInfo() {
        if (iv_banner != null && activity != null) {
            try {
                String userHomeConfigJson = SpUtils.getString(activity, "KEY_MINE_BANNER_LIST");
                if (StringUtils.isNotEmpty(userHomeConfigJson)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<BannerBean.BannerList>>() {
                    }.getType();
                    List<BannerBean.BannerList> list = gson.fromJson(userHomeConfigJson, type);
                    if (CommonHelper.isEmpty(list)) {
                        this.iv_banner.setVisibility(View.GONE);
                    } else {
                        BannerBean.BannerList config = list.get(0);
                        if (StringUtils.isNotEmpty(config.getImg())) {
                            this.iv_banner.setVisibility(View.VISIBLE);
                            // Loads the image from the banner CDN prefix, with an 8 dp corner
                            // radius converted to pixels.
                            ImageUtils.showImg(this.activity, AppConfig.CND_BANNER + config.getImg(), this.iv_banner, false, StringUtils.Dp2Px(this.activity, 8.0f));
                        } else {
                            this.iv_banner.setVisibility(View.GONE);
                        }
                        this.iv_banner.setOnClickListener(v -> {
                            // Type 2 with a URL opens a web page. Anything else is routed by
                            // substrings of the full image URL, and each check is independent, so
                            // an image named "newYear_recommend.png" would start both
                            // InviteShareActivity and YuanDanWawaActivity.
                            if (config.getType() == 2 && StringUtils.isNotEmpty(config.getUrl())) {
                                WebPageActivity.startActivity(this.activity, config.getUrl(), "3");
                            } else {
                                String img = AppConfig.CND_BANNER + config.getImg();
                                if (StringUtils.isNotEmpty(img)) {
                                    if (img.contains("recommend")) {
                                        InviteShareActivity.startActivity(this.activity);
                                    }  //房卡入口广告
                                    if (img.contains("national")) {
                                        RoomCardBuyActivity.startActivity(this.activity);
                                    }
                                    if (img.contains("newYear")) {
                                        YuanDanWawaActivity.start(this.activity, 401);
                                    }
                                    if (img.contains("inviteActivity")) {
                                        InviteCashActivity.startAction(this.activity, 0);
                                    }
                                    if (img.contains("salute")) {
                                        SaluteActivity.start(this.activity, 404);
                                    }
                                }
                            }
                        });
                    }
                } else {
                    this.iv_banner.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Exchanges the elements at positions i and j in place; an out-of-range index makes List.get
     * or List.set throw.
     */
    private static <E> void swap(List<E> items, int i, int j) {
        final E temp = items.get(i);
        items.set(i, items.get(j));
        items.set(j, temp);
    }

    /**
     * Hosts that page fragments call this when visibility changes, possibly before onCreateView;
     * the null check on userPresenter makes such early calls do nothing. On becoming visible it
     * sets showState to 2, so a missing avatar can trigger the tip, and it reloads the main page.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (userPresenter != null) {
            if (isVisibleToUser) {
                showState = 2;
                userPresenter.checkUserAvatar();
                getMainPage(SpUtils.getString(activity, "userId"));
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.layout_detail:
                // Opens the user's own profile, using the ID stored under "userId".
                UserDetailActivity.startActivity(activity, SpUtils.getString(activity, "userId"));
                break;
            case R.id.mine_avatar:
                // Guard order matters. A pending check blocks edits with a toast; no check result
                // yet means the tap is ignored; a null avatar list stops here either way.
                if (avatatCheckState) {
                    ToastUtil.show("头像审核中");
                    return;
                }
                if (this.userAvatarBean == null) return;
                if (this.userAvatarBean.avatar == null) {
                    // This branch only explains the block. For example, avatarCount 3 with
                    // avatarLimit 3 shows the limit toast, while 2 of 3 returns silently.
                    if (this.userAvatarBean.avatarCount >= this.userAvatarBean.avatarLimit) {
                        ToastUtil.show("上传次数已达上线");
                    }
                    return;
                }
                uploadIndex = 0;
                // An empty avatar list goes straight to the picker as an add (type 1). Otherwise
                // the option dialog opens for the first avatar.
                if (CommonHelper.isEmpty(userAvatarBean.avatar)) {
                    editAvatarType = 1;
                    request();
                } else {
                    AvatarOptionDialog dialog = new AvatarOptionDialog(activity);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setDataAndEvent(userAvatarBean.avatar.get(0), -1, new AvatarOptionDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(int id, String path) {
                            Log.d(TAG, "onConfirm: ");
                            replacePath = null;
                            switch (id) {
                                // 18003 opens a preview of the first avatar, wrapped as a single
                                // type 1 bean. 18000 stores the path and starts a replace through
                                // the picker. Other IDs are ignored.
                                case 18003:
                                    UserParcelBean bean = new UserParcelBean();
                                    bean.avatar = userAvatarBean.avatar.get(0);
                                    bean.type = 1;
                                    ArrayList<UserParcelBean> datas = new ArrayList<>();
                                    datas.add(bean);
                                    AvatarPreviewActivity.startActivity(activity, datas, path);
                                    break;
                                case 18000:
                                    replacePath = path;
                                    editAvatarType = 2;
                                    request();
                                    break;
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Asks for camera permission before opening the beauty preview. Only onGranted is handled, so
     * a denial leaves this page unchanged.
     */
    private void startPreview() {
        if (permissionHelper == null) {
            return;
        }
        permissionHelper.request(Manifest.permission.CAMERA, PermissionScene.camera, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                BeautyPreviewActivity.start(getContext());
            }

        });
    }

    /**
     * Maps the grid's FunItem.type values from refreshData to screens; unknown types do nothing.
     * Type 3 reaches this method only when refreshData added the host entry.
     */
    private void jumpFun(int type) {
        switch (type) {
            case 0:
                CommonHelper.toHtmlUrl(activity, "vipRank");
                break;
            case 1:
                AuthCenterActivity.startActivity(activity);
                break;
            case 2:
                InviteActivity.startActivity(activity);
                break;
            case 3:
                HostCenterActivity.startActivity(activity);
                break;
            case 4:
                LoverShowActivity2.start(activity, SpUtils.getString(activity, "userId"));
                break;
            case 5:
                GuardianActivity.start(activity, SpUtils.getString(activity, "userId"));
                break;
            case 6:
                DressUpActivity.start(activity);
                break;
            case 7:
                startPreview();
                break;
        }
    }

    /**
     * Uses its own numbering, separate from jumpFun. For example, 3 here is recharge behind the
     * phone-bind check, while 3 in jumpFun opens the host center.
     */
    private void showFun(int type) {

        switch (type) {
            case 1://修改资料
                UserInfoEditActivity.startActivity(activity, SpUtils.getString(activity, "userId"));
                break;

            case 2:
                MateConditionActivity.startActivity(activity, SpUtils.getString(activity, "userId"));
                break;

            case 3://充值中心
                // Same phone-bind gate as the diamond area's click handler, with the same request
                // code 201.
                if (DeviceUtils.checkPhoneBind(getContext())) {
                    PayDiamondActivity.startActivity(activity, 201);
                } else {
                    BindPhoneActivity2.startActivity(getContext());
                }
                break;

            case 4://兑换钻石
                ExchangeActivity.startActivity(activity);
                break;

            case 5://认证中心
                AuthCenterActivity.startActivity(activity);
                break;
            case 6://我的主播
                HostCenterActivity.startActivity(activity);
                break;

            case 7://我的美颜
                startPreview();
                break;

            case 8://我的动态
                MyTrendActivity.startActivity(activity);
                break;

            case 11://分享有奖
                InviteActivity.startActivity(activity);
                break;

            case 12://邀请有礼
                InviteBindActivity.startActivity(activity);
                break;

            case 14://意见反馈
                ReportActivity.startActivity(activity);
                break;

            case 15://异性体检
                CheckHealthActivity.startActivity(activity);
                break;

            case 16://设置
                SettingsActivity.startActivity(activity);
                break;

            case 18:
                MyInvitationActivity.startActivity(activity, 0);
                break;

            case 19://我的归属地
                CommonHelper.toHtmlUrl(activity, "address");
                break;
            case 20://我的黑名单
                BlackListActivity.startAction(getActivity());
                break;
            case 21:
                DressUpActivity.start(activity);
                break;
            case 22:
                WxShareHelper.jumpToCustomer(getContext(), "mine");
                break;
            case 23:
                LoverShowActivity2.start(activity, SpUtils.getString(activity, "userId"));
                break;
            case 24:
                GuardianActivity.start(activity, SpUtils.getString(activity, "userId"));
                break;
            case 30://等级
                CommonHelper.toHtmlUrl(activity, "vipRank");

                break;
        }
    }

    /**
     * Returns true only when the message config exists and its countdown is non-null and at most
     * zero. For example, 0 gives true, while 5 or null gives false.
     */
    private boolean enableShowDanmuOpen() {
        AppConfig2 appConfig2 = AppConfigStore.getInstance().getMsgConfig();
        if (appConfig2 != null && appConfig2.getRankCountDown() != null) {
            if (appConfig2.getRankCountDown() <= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds the list from scratch, so repeated calls do not duplicate items. The host entry is
     * added only when the stored "key_host_count" is above 0, giving 8 items instead of 7.
     * funAdapter must already exist, so this cannot run before onCreateView builds it.
     */
    private void refreshData() {

        funList.clear();
        funList.add(new FunItem(0, "财富等级", R.drawable.res_1wby2upc));
        funList.add(new FunItem(1, "认证中心", R.drawable.res_uktd4wov));
        funList.add(new FunItem(2, "邀请", R.drawable.res_fef5gwvs));
        if (SpUtils.getInt(activity, "key_host_count") > 0) {
            funList.add(new FunItem(3, "主播后台", R.drawable.res_c3g12zee));
        }
        funList.add(new FunItem(4, "情侣", R.drawable.res_wb198ksl));
        funList.add(new FunItem(5, "我的守护", R.drawable.res_bjoxgyf2));
        funList.add(new FunItem(6, "装扮背包", R.drawable.res_b2ynw5tc));
        funList.add(new FunItem(7, "美颜", R.drawable.res_4yj242zo));

        // Hands the same list instance back to the adapter after the contents change.
        funAdapter.setData(funList);
    }

    /**
     * Creates the WeChat API object once and registers the app ID with it; later calls reuse it.
     */
    private void regToWx() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
            // 将该app注册到微信
            api.registerApp("YOUR_WECHAT_APP_ID");
        }
    }

    /**
     * Sends the edit type ("add" or "replace"), the slot index as held, without offset, and the
     * server file name from the last upload.
     */
    public void editAvatar(String type) {
        Map<String, String> params = new HashMap<>();
        params.put("index", String.valueOf(uploadIndex));
        params.put("type", type);
        params.put("avatar", uploadAvatar);

        userPresenter.editUserAvatar(params);
    }

    /**
     * Indices are converted to 1-based by the pre-increment before sending. For example, swapping
     * slots 0 and 2 sends index1=1 and index2=3, while editAvatar sends its index unchanged.
     */
    public void swapAvatar(int index1, int index2) {
        editAvatarType = 3;
        Map<String, String> params = new HashMap<>();
        params.put("type", "swap");
        params.put("index1", String.valueOf(++index1));
        params.put("index2", String.valueOf(++index2));
        userPresenter.editUserAvatar(params);
    }

    /**
     * Sends only the slot index and "remove", with no upload. Setting type 4 makes the 20122
     * result show the delete toast.
     */
    public void delAvatar() {
        // The index sent is whatever uploadIndex holds at the moment, which is 0 after an avatar
        // tap.
        editAvatarType = 4;
        Map<String, String> params = new HashMap<>();
        params.put("index", String.valueOf(uploadIndex));
        params.put("type", "remove");

        userPresenter.editUserAvatar(params);
    }

    @Override
    public void success(int requestCode, Object object) {
        // The object must be non-null, because toString is called on it before any request code is
        // checked.
        Log.d(TAG, "success: " + object.toString());
        switch (requestCode) {
            case GET_MAIN_PAGE:
                if (object instanceof UserInfo) {
                    // Marks the profile as loaded so event 11004 will not request it again.
                    inited = true;
                    UserInfo userInfo = (UserInfo) object;
                    request2();
                    // Falls back to a placeholder label when the nickname is empty; the raw
                    // nickname is still stored on the next line, even when empty.
                    mine_name.setText(StringUtils.isNotEmpty(userInfo.getNickName()) ? userInfo.getNickName() : "暂无");
                    SpUtils.saveString(activity, "userName", userInfo.getNickName());
                    if (levelView != null) {
                        levelView.setViewData(userInfo);
                    }
                    if (beautyNumView != null) {
                        beautyNumView.setViewData(userInfo, false);
                    }
                    SpUtils.saveString(activity, "age", userInfo.getAge());
                    SpUtils.saveString(activity, "cdAge", userInfo.getCdAge());
                    // Stores whether the user's marital status has been checked, as reported by
                    // the profile.
                    AppConfigUtil.setUploadShipStatus(userInfo.isMaritalCheck()); // 是否婚姻状态
                    // The diamond label reads the stored "diamond" value, not a field of this
                    // result.
                    updateDiamond();
                }
                break;
            case UPLOAD_AVATAR:
                if (object instanceof UploadResult) {
                    UploadResult result = (UploadResult) object;
                    // Keeps the server's name for the uploaded file. Replace (type 2) and add
                    // (type 1) then send the edit; swap and remove never upload, so no other type
                    // is expected here.
                    uploadAvatar = result.getName();
                    if (editAvatarType == 2) {
                        editAvatar("replace");
                    } else if (editAvatarType == 1) {
                        editAvatar("add");
                    }
                }
                break;
            case EDIT_USER_AVATAR:
                if (object instanceof ConfigBean) {
                    switch (editAvatarType) {
                        case 1:
                            ToastUtil.show("上传成功");
                            break;
                        case 2:
                            ToastUtil.show("上传成功");
                            break;
                        case 3:
                            ToastUtil.show("操作成功");
                            break;
                        case 4:
                            ToastUtil.show("删除成功");
                            break;
                    }
                    // Asks for the avatar state again after any successful edit, so the page
                    // redraws from the server's view rather than from local guesses.
                    userPresenter.checkUserAvatar();
                }
                break;
            case GET_ADDRESS_CHECK:
                break;
            case CHECK_USER_AVATAR:
                if (!(object instanceof AvatarCheckBean)) {
                    break;
                }
                userAvatarBean = (AvatarCheckBean) object;
                List<String> rawAvatars = userAvatarBean.avatar;
                mTvCheckAvatar.setVisibility(View.GONE);
                // The nickname under review is shown in preference to the approved one; when both
                // are empty, the name set earlier stays.
                if (!TextUtils.isEmpty(userAvatarBean.checkNickName)) {
                    mine_name.setText(userAvatarBean.checkNickName);
                } else if (!TextUtils.isEmpty(userAvatarBean.nickName)) {
                    mine_name.setText(userAvatarBean.nickName);
                }
                SpUtils.saveString(getContext(), "userName", userAvatarBean.nickName);
                SpUtils.saveString(getContext(), "user_check_nick_name", userAvatarBean.checkNickName);
                SpUtils.saveString(getContext(), "user_check_declaration", userAvatarBean.checkDeclaration);
                SpUtils.saveString(getContext(), "user_declaration", userAvatarBean.declaration);
                avatatCheckState = false;
                // The hint bar appears when any of four items is under review: avatar, photos,
                // declaration or nickname. For example, an empty checkAvatar, no photos and no
                // declaration, with a pending nickname "x", still shows it.
                if (!StringUtils.isNotEmpty(userAvatarBean.checkAvatar) && CommonHelper.isEmpty(userAvatarBean.checkPhoto) && !StringUtils.isNotEmpty(userAvatarBean.checkDeclaration) && !StringUtils.isNotEmpty(userAvatarBean.checkNickName)) {
                    mLlHint.setVisibility(View.GONE);
                } else {
                    mLlHint.setVisibility(View.VISIBLE);
                }
                // An absolute "http" URL is used as is; any other name gets the mid-size avatar
                // CDN prefix. An empty first entry or an empty list falls back to a default image,
                // one for stored gender 2 and another for every other value.
                if (!CommonHelper.isEmpty(rawAvatars) && rawAvatars.size() > 0) {
                    String avatar = rawAvatars.get(0);
                    if (StringUtils.isNotEmpty(avatar)) {
                        if (avatar.startsWith("http")) {
                            ImageUtils.showImg(getContext(), avatar, mine_avatar, true);
                        } else {
                            ImageUtils.showImg(getContext(), AppConfig.CND_AVATAR_MID + avatar, mine_avatar, true);
                        }
                        SpUtils.saveString(activity, "avatar", avatar);
                    } else {
                        if (SpUtils.getInt(activity, "userGender") == 2) {
                            ImageUtils.showImg(activity, R.mipmap.res_ijsd0dov, mine_avatar, true);
                        } else {
                            ImageUtils.showImg(activity, R.mipmap.res_tri192z8, mine_avatar, true);
                        }
                    }
                } else {
                    if (SpUtils.getInt(activity, "userGender") == 2) {
                        ImageUtils.showImg(activity, R.mipmap.res_ijsd0dov, mine_avatar, true);
                    } else {
                        ImageUtils.showImg(activity, R.mipmap.res_tri192z8, mine_avatar, true);
                    }
                }
                // With no avatar pending, the tag icon is shown. The tip dialog and event 90005
                // fire only when the avatar list is non-null and empty, the tip has not yet been
                // shown, and this check came from the visibility path (showState 2).
                if (StringUtils.isEmpty(userAvatarBean.checkAvatar)) {
                    mIvAvatarTag.setVisibility(View.VISIBLE);
                    if (rawAvatars != null) {
                        if (!tipShowed && rawAvatars.size() == 0) {
                            if (showState == 2) {
                                tipShowed = true;
                                showAvatarTipDialog();
                                EventBus.getDefault().post(new EventMessage(90005));
                            }
                        }
                    }
                } else {
                    // A pending avatar hides the tag, shows the under-review label, blocks further
                    // edits, and draws the pending image over the current avatar.
                    mIvAvatarTag.setVisibility(View.GONE);
                    final String avatar = userAvatarBean.checkAvatar;
                    mTvCheckAvatar.setVisibility(View.VISIBLE);
                    avatatCheckState = true;
                    if (StringUtils.isNotEmpty(avatar)) {
                        if (avatar.startsWith("http")) {
                            ImageUtils.showImg(getContext(), avatar, mine_avatar, true);
                        } else {
                            ImageUtils.showImg(getContext(), AppConfig.CND_AVATAR_MID + avatar, mine_avatar, true);
                        }
                    }
                }
                // Rebuilds the slots from the photos under review. A photo without oldPhoto is
                // appended. A photo with oldPhoto replaces a slot already holding that name, which
                // can only be one appended earlier in this loop. For example, photos [a, b
                // replacing a] give the slots [b].
                mList.clear();
                List<AvatarCheckBean.CheckPhotoBean> photos = userAvatarBean.checkPhoto;
                if (photos != null && photos.size() > 0) {
                    for (int i = 0; i < photos.size(); i++) {
                        if (StringUtils.isEmpty(photos.get(i).oldPhoto)) {
                            UserParcelBean bean = new UserParcelBean();
                            bean.avatar = photos.get(i).photo;
                            bean.type = 0;
                            mList.add(bean);
                        } else {
                            for (int j = 0; j < mList.size(); j++) {
                                if (mList.get(j).avatar.equals(photos.get(i).oldPhoto)) {
                                    mList.get(j).avatar = photos.get(i).photo;
                                    mList.get(j).type = 0;
                                }
                            }
                        }
                    }
                }
                // Appends the empty add slot when there is room. For example, 2 photos give 3
                // entries, while 5 photos get no add slot.
                if (mList.size() < 5) {
                    UserParcelBean bean = new UserParcelBean();
                    bean.avatar = "";
                    bean.type = -1;
                    mList.add(bean);
                }
                UserBean.LoginUser user = AppConfigStore.getInstance().getUser();
                // The VIP alias icon comes from the stored login user, not from this result, and
                // is loaded with 32 dp of padding converted to pixels.
                if (user != null && StringUtils.isNotEmpty(user.getVipAlias())) {
                    vipAliasIv.setVisibility(View.VISIBLE);
                    int paddingPx = StringUtils.dip2Pixel(32.0f);
                    ImageLoadUtils.loadVipAliasImage(vipAliasIv, user.getVipAlias(), paddingPx);
                } else {
                    vipAliasIv.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void failed(String msg) {

        // Every failed request shows the presenter's message as a toast; no page state is changed.
        ToastUtil.show(msg);
    }

    private void updateMoney() {
        UserBean.LoginUser user = AppConfigStore.getInstance().getUser();
        if (user != null) {
            // Income shown is the stored "money" minus the user's moneyOld. For example, 1500
            // stored with a moneyOld of 500 displays the formatted value of 1000.
            int money = SpUtils.getInt(activity, "money") - user.getMoneyOld();
            tv_money_new.setText(String.format("￥%s", StringUtils.formatMoney(money, null, false)));
        }
    }

    /**
     * Events are delivered on the main thread, so the handlers below can touch views even when the
     * posting code runs on another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        switch (event.getType()) {
            case 204:
                if (activity != null && !activity.isDestroyed()) {
                    isAdded();
                }
                break;
            case 9014:
                String status = event.getContent();
                if (StringUtils.isNotEmpty(status)) {
                    // Only the content "y" shows the nice-account button. Any other content, empty
                    // content or null hides it.
                    if (TextUtils.equals("y", status)) {
                        if (beautyGetView != null) {
                            beautyGetView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (beautyGetView != null) {
                            beautyGetView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (beautyGetView != null) {
                        beautyGetView.setVisibility(View.GONE);
                    }
                }
                break;
            case 9015:
                refreshData();
                break;
            case 11004:
                refreshData();
                // Event 11004 refreshes the grid. The profile and address-check requests are sent
                // only if no profile result has arrived yet.
                if (!inited) { //客户端资料为空才去查询主页
                    getMainPage(SpUtils.getString(activity, "userId"));
                    //获取填写地址状态
                    userPresenter.getAddressCheck();
                }
                break;
            case 11007:
            case 50009:
                updateMoney();
                break;
            case 17005:
                // More than one slot means the first entry is a real photo rather than a lone add
                // slot. It is drawn with the AVATAR CDN prefix, unlike the MID prefix used in
                // CHECK_USER_AVATAR.
                if (mList.size() > 1) {
                    String avatar = mList.get(0).avatar;
                    if (avatar.startsWith("http")) {
                        ImageUtils.showImg(getContext(), avatar, mine_avatar, true);
                    } else {
                        ImageUtils.showImg(getContext(), AppConfig.CND_AVATAR + avatar, mine_avatar, true);
                    }
                    SpUtils.saveString(activity, "avatar", avatar);
                } else {
                    if (SpUtils.getInt(activity, "userGender") == 2) {
                        ImageUtils.showImg(activity, R.mipmap.res_ijsd0dov, mine_avatar, true);
                    } else {
                        ImageUtils.showImg(activity, R.mipmap.res_tri192z8, mine_avatar, true);
                    }
                }
                // A slot is added only when no type -1 slot exists and the list is under
                // MAX_AVATAR_NUM. The bean added here is marked type -1.
                boolean hasPlus = false;
                for (UserParcelBean item : mList) {
                    if (item.type == -1) {
                        hasPlus = true;
                        break;
                    }
                }
                if (mList.size() < MAX_AVATAR_NUM && !hasPlus) {
                    UserParcelBean bean = new UserParcelBean();
                    bean.avatar = "";
                    bean.type = -1;
                    mList.add(bean);
                }
                break;
            case 17006:
                String content = event.getContent();
                ToastUtil.show(content);
                break;
            case 17009:
                getMainPage(SpUtils.getString(activity, "userId"));
                break;
            case 19999:
                this.updateDiamond();
                break;
            case 20008:
                String s = event.getContent();
                // "0" shows the unselected state. "1" stores hide value 1, and any other content,
                // including null, stores 2.
                if ("0".equals(s)) {
                    layout_dd_unselected.setVisibility(View.VISIBLE);
                    layout_dd_selected.setVisibility(View.GONE);
                    SpUtils.saveInt(activity, "userHide", 0);
                } else {
                    layout_dd_unselected.setVisibility(View.GONE);
                    layout_dd_selected.setVisibility(View.VISIBLE);
                    if ("1".equals(s)) {
                        SpUtils.saveInt(activity, "userHide", 1);
                    } else {
                        SpUtils.saveInt(activity, "userHide", 2);
                    }
                }
                break;
            case 20013:
                refreshData();
                // Returns early if the views are not yet bound. When the "key_super_model" flag is
                // set, both sections are shown and the selected state follows the stored
                // "userHide"; otherwise both are hidden.
                if (layout_dudao == null || layout_dd_unselected == null || layout_dd_selected == null) {
                    return;
                }
                if (SpUtils.getBoolean(activity, "key_super_model")) {
                    layout_dudao.setVisibility(View.VISIBLE);
                    layout_ship_userinfo.setVisibility(View.VISIBLE);
                    if (SpUtils.getInt(activity, "userHide") == 0) {
                        layout_dd_unselected.setVisibility(View.VISIBLE);
                        layout_dd_selected.setVisibility(View.GONE);
                    } else {
                        layout_dd_unselected.setVisibility(View.GONE);
                        layout_dd_selected.setVisibility(View.VISIBLE);
                    }
                } else {
                    layout_dudao.setVisibility(View.GONE);
                    layout_ship_userinfo.setVisibility(View.GONE);
                }
                break;
            case 40064:
                updateBannerViewInfo();
                break;
            case 40065:
                if (userPresenter != null) userPresenter.checkUserAvatar();
                break;
            case 90006:
                // Another component asks this page to start an add-avatar flow, using the same
                // picker path as an avatar tap on an empty list.
                editAvatarType = 1;
                request();
                break;
        }
    }

    private void updateDiamond() {
        // Shows the stored "diamond" integer as plain decimal text.
        meigui_tv.setText(String.format("%s", SpUtils.getInt(getContext(), "diamond")));
    }

    private void showAvatarTipDialog() {
        // The tip dialog is created on first use and reused afterwards.
        if (typeAvatarTipDialog == null) {
            typeAvatarTipDialog = new EventConfirmDialog(getContext(), R.style.UserPreferDialogStyle);
        }
        typeAvatarTipDialog.setDataAndEvent();
    }

    private void changeSpeakerHide() {
        try {

            // Sends an empty JSON object to the speaker-hide route; the result comes back through
            // ChangeSpeakerHideHandler. Any exception while sending is swallowed, so nothing is
            // shown to the user.
            JSONObject obj = new JSONObject();

            TorvalorApplication.getClient().request(
                    "hall.hallHandler.speakerHide",
                    obj.toString(), new ChangeSpeakerHideHandler(this));

        } catch (Exception e) {

        }
    }

    /**
     * Holds the fragment through a WeakReference so a pending request does not keep it alive. The
     * reply is dropped if the fragment is gone or detached. Results go out as EventBus events, so
     * the view updates run in onEvent on the main thread.
     */
    private static class ChangeSpeakerHideHandler implements PomeloCallback {

        private WeakReference<MinePageFragment> weakReference;

        private ChangeSpeakerHideHandler(MinePageFragment fragment) {

            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onData(PomeloPacket.Message message) {

            MinePageFragment fragment = weakReference.get();
            if (fragment != null && fragment.isAdded()) {

                Gson gson = new Gson();
                BaseResponse response = gson.fromJson(message.getBodyJson().toString(), BaseResponse.class);
                // Error 0 posts event 20008 with speakerHide as text, which onEvent turns into the
                // stored hide value; any other error posts 15002 with the parsed message.
                if (response.getError() == 0) {
                    EventBus.getDefault().post(new EventMessage(20008, String.format("%s", response.getSpeakerHide())));
                } else {
                    EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(response.getError())));
                }
            }
        }
    }

    @Override
    public void onDestroy() {

        // Detaches the presenter so late results do not reach this fragment, then stops event
        // delivery.
        super.onDestroy();
        if (userPresenter != null) {
            userPresenter.detachView();
        }

        EventBus.getDefault().unregister(this);
    }

    public void getMainPage(String uid) {

        // With no network, a toast is shown and no request is made; otherwise the profile request
        // goes out with 10002 passed through as given.
        if (!DeviceUtils.isNetworkConnected(activity)) {

            ToastUtil.show("当前网络不可用");
            return;
        }

        userPresenter.getMainPage(uid, 10002);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    private void request() {
        // Bottom popup offering camera or album. Each choice uses its own request code so
        // onActivityResult can recognise the reply, and the popup is destroyed on dismiss.
        new XPopup.Builder(activity)
                .isDestroyOnDismiss(true)
                .asCustom(new PhotoPickBottomPopup(activity, new PhotoPickBottomPopup.OnBottomPhotoListener() {
                    @Override
                    public void onCamera() {
                        PhotoPicker.getInstance().singleCreateCamera(MinePageFragment.this, REQUEST_CAMERA_CODE);
                    }

                    @Override
                    public void onAlbum() {
                        PhotoPicker.getInstance().singleCreateAlbum(MinePageFragment.this, REQUEST_PHOTO_SELECT_CODE);
                    }
                }))
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are handled; cancelled picks leave editAvatarType and the page
        // unchanged.
        if (resultCode == AppCompatActivity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PHOTO_SELECT_CODE:
                case REQUEST_CAMERA_CODE:
                    if (data != null) {
                        try {
                            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                            if (!CommonHelper.isEmpty(resultPhotos)) {
                                final Photo photo = resultPhotos.get(0);
                                if (photo != null) {
                                    // The extension check is case-insensitive and uses only the
                                    // first returned photo. For example, "IMG.JPG" passes, while a
                                    // ".webp" or ".heic" file is refused with a toast.
                                    if (photo.path.toLowerCase().endsWith(".png") || photo.path.toLowerCase().endsWith(".jpg") || photo.path.toLowerCase().endsWith(".jpeg")) {
                                        compress(photo.path);
                                    } else {
                                        ToastUtil.show("暂不支持该图片格式");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Compresses on an IO thread and uploads from the main thread. A compression error is only
     * printed, so the flow stops without a message and editAvatarType keeps its value.
     */
    private void compress(String path) {
        if (activity == null) return;
        File originFile = new File(path);
        Log.d(TAG, "compress: Before" + originFile.getAbsolutePath());
        new Compressor(activity)
                .compressToFileAsFlowable(originFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        Log.d(TAG, "compress: After" + file.length());
                        Log.d(TAG, "compress: After" + file.getAbsolutePath());
                        // The upload result arrives as UPLOAD_AVATAR in success(), which sends the
                        // add or replace edit.
                        userPresenter.uploadAvatar(file.getAbsolutePath());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    private void request2() {
    }

    /**
     * Same weak-reference pattern as ChangeSpeakerHideHandler, but success is judged by getCode()
     * equal to 200. It posts 17005 to redraw the avatar, or 17006 with the parsed message for a
     * toast.
     */
    private static class UpdateInfoHandler implements PomeloCallback {

        private WeakReference<MinePageFragment> weakReference;

        private UpdateInfoHandler(MinePageFragment fragment) {

            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onData(PomeloPacket.Message message) {

            MinePageFragment fragment = weakReference.get();
            if (fragment != null && fragment.isAdded()) {

                Gson gson = new Gson();
                BaseResponse response = gson.fromJson(message.getBodyJson().toString(), BaseResponse.class);
                if (response.getCode() == 200) {

                    EventBus.getDefault().post(new EventMessage(17005));
                } else {

                    EventBus.getDefault().post(new EventMessage(17006, ErrorParser.parseError(response.getCode())));
                }
            }
        }
    }

}
