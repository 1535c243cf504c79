/*
 * Builds the host back-office screen: monthly and lifetime broadcast statistics, income lines,
 * penalty status, remaining VIP time, and a flow for buying VIP for another user with the agent's
 * points. initView wires every view and both dialogs, then asks UserPresenter for the month's
 * figures; results come back through success() by request code. The VIP flow runs as a chain:
 * search() looks up a user, success() stores the result in chargeResponse and opens the package
 * dialog, and confirming that leads to the points dialog, chargeConfirm() and vipCharge().
 * vipCharge reports its result on EventBus, and onEvent then deducts the points locally. The state
 * these steps share lives in VipType, chargeResponse and the "key_agent_point" preference.
 */
package cn.torvalor.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.base.UserInfo;
import cl.base.UserPrefs;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.SoftInputUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.WebPageActivity;
import cn.torvalor.BaseActivity2;
import cn.torvalor.adapter.StatAdapter;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.UserBean;
import cn.torvalor.bean.MenuItem;
import cn.torvalor.bean.IncomeStatisticsBean;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.helper.CommonPopupHelper;
import cn.torvalor.module.part1.activity.ChatLauncher;
import cn.torvalor.module.part1.activity.PrivateChatActivity;
import cn.torvalor.module.part2.activity.UserDetailActivity;
import cn.torvalor.module.part4.activity.RoomCardBuyDialog;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.utils.GridSpacingItemDecoration;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.views.UserIdView;
import cn.torvalor.views.ActionDialog;

import com.github.elvodex.PermissionCallback;
import com.github.elvodex.PermissionHelper;
import com.github.elvodex.util.PermissionScene;
import com.google.gson.Gson;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 主播中心
 */

public class HostCenterActivity extends BaseActivity2 implements RequestCodes {
    /**
     * Runtime permissions that request() asks for together before the live broadcast can start;
     * the grant callback fires only once the user has allowed them.
     */
    private final String[] permissions = {
            "android.permission.CAMERA",
            "android.permission.RECORD_AUDIO",
    };
    /**
     * Grid adapter for the six statistic tiles; initHostRlv creates it, and the GET_MONTH_POINT
     * branch of success() replaces its data.
     */
    private StatAdapter hostCenterAdapter;
    /**
     * Input for the target user ID that search() reads and clears; pressing Enter or tapping
     * tv_proxy11 both run the search.
     */
    private EditText tv_proxy2;
    private TextView tv_proxy1, tv_proxy3;
    private ImageView item_icon;
    private TextView item_title, item_title_sub;
    private UserIdView beautyNumView;
    private TextView item_title_state;
    private View layout_point_left, layout_point_empty;
    private TextView dialog_point, dialog_id, dialog_point_total, dialog_point_left, dialog_point_charge;
    private TextView btn_vip_7, btn_vip_30;
    private View dialog_close, dialog_charge_point;
    private Button dialog_confirm;
    private TextView dialog_tip;
    /**
     * VIP package chosen in the charge dialog, held as a day count (7 or 30). The confirm handler
     * reads it to pick the point price, chargeConfirm sends it as "vip7" or "vip30", and onEvent
     * uses it to deduct points after success.
     */
    private int VipType;

    /**
     * Points dialog shown after a package is picked; its two layouts tell chargeConfirm whether
     * the balance is enough.
     */
    private AlertDialog confirmDialog;   // 充值确认弹框
    private AlertDialog chargeDialog;    // 充值弹框

    private TextView tv_exp1, tv_exp2, tv_exp3, tv_exp4;
    private TextView tv_satisfy, tvLivingToday, tvLivingYesterday; // 每日工作时长

    /**
     * Recharge page addresses built from the "key_html_url" prefix once month statistics arrive;
     * they stay null until then, so the two recharge links do nothing before that response.
     */
    private String pointUrl, heartUrl;
    private PermissionHelper permissionHelper;

    /**
     * User found by the last successful search; it supplies the uid shown in the points dialog and
     * the chargeUid sent by vipCharge. It stays null until a GET_MAIN_PAGE_DETAIL response
     * arrives, and while null, chargeConfirm sends nothing.
     */
    private UserInfo chargeResponse;

    /**
     * Opens this screen from any Context with a plain Intent that carries no extras, which is why
     * parseIntent has nothing to read.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, HostCenterActivity.class);
        context.startActivity(intent);
    }

    private LinearLayout contentRootView;

    private ActionDialog customDialog;
    private UserPresenter userPresenter;

    /**
     * Layout inflated for the activity; every findViewById in initView below resolves against it.
     */
    @Override
    public int layoutResId() {
        return R.layout.layout_559lvb;
    }

    /**
     * Nothing to parse, because startActivity puts no extras on the Intent.
     */
    @Override
    public void parseIntent() {

    }

    /**
     * Builds the whole screen in one pass: it registers for events, creates the presenter and
     * dialogs, reads cached values from SpUtils for the header and VIP timers, sets every click
     * handler, and finally starts the month statistics request. The presenter and both dialogs
     * must exist before any handler can fire.
     */
    @Override
    public void initView() {
        // Registration is paired with unregister in onDestroy; without it onEvent would never
        // receive the charge result or the dialog show and hide events.
        EventBus.getDefault().register(this);
        // The presenter reports back through success() and failed() on this activity, and
        // detachView in onDestroy ends that link.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        customDialog = new ActionDialog(this);
        item_title_state = findViewById(R.id.item_title_state);
        // 占坑部分
        LinearLayout llPlayContainer = findViewById(R.id.ll_hnManagerCard_allContainer);
        View v1View = findViewById(R.id.layout_part11);
        View v2View = findViewById(R.id.layout_part12);
        // layout_part11 is hidden only when the free switch is on and the cached gender equals 2;
        // in every other case it stays as the layout defines it.
        boolean isOpenFree = SpUtils.getBoolean(this, "key_open_free");
        int gender = SpUtils.getInt(this, "userGender");
        if (isOpenFree && gender == 2) {
            v1View.setVisibility(View.GONE);
        }

        // The points dialog is inflated and built once, here, and reused for every charge; the
        // confirm handler below only refreshes its text and which layout is visible.
        View confirmDialogView = LayoutInflater.from(this).inflate(R.layout.layout_h5cuwn, null);
        dialog_id = confirmDialogView.findViewById(R.id.dialog_id);
        dialog_point = confirmDialogView.findViewById(R.id.dialog_point);
        dialog_point_total = confirmDialogView.findViewById(R.id.dialog_point_total);
        dialog_point_left = confirmDialogView.findViewById(R.id.dialog_point_left);
        dialog_point_charge = confirmDialogView.findViewById(R.id.dialog_point_charge);
        layout_point_left = confirmDialogView.findViewById(R.id.layout_point_left);
        layout_point_empty = confirmDialogView.findViewById(R.id.layout_point_empty);
        View dialog_cancel = confirmDialogView.findViewById(R.id.dialog_cancel);
        View dialogConfirmView = confirmDialogView.findViewById(R.id.dialog_confirm);

        // Cancel only dismisses the dialog; chargeResponse and VipType keep their values for the
        // next attempt.
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
            }
        });

        // Confirm hands off to chargeConfirm, which checks the balance again through the visible
        // layout before it sends anything.
        dialogConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chargeConfirm();
            }
        });

        confirmDialog = new AlertDialog.Builder(this).setView(confirmDialogView).create();

        //直播功能是否显示
        if (UserPrefs.isWomanFreeRoom(UserPrefs.getGender())) {
            // The live broadcast block is hidden when UserPrefs.isWomanFreeRoom returns true for
            // the stored gender, and shown otherwise.
            llPlayContainer.setVisibility(View.GONE);
        } else {
            llPlayContainer.setVisibility(View.VISIBLE);
        }

        //弹窗
        View dialog = LayoutInflater.from(this).inflate(R.layout.layout_6krqwv, null);
        // The views inside the package dialog are filled from the searched user's profile in
        // success() before chargeDialog.show().
        item_icon = dialog.findViewById(R.id.item_icon);
        item_title = dialog.findViewById(R.id.item_title);
        item_title_sub = dialog.findViewById(R.id.item_title_sub);

        // The two package buttons work as a pair of toggles: each swaps the two backgrounds, sets
        // the price on the confirm button, and records the choice in VipType.
        btn_vip_7 = dialog.findViewById(R.id.btn_vip_7);
        btn_vip_30 = dialog.findViewById(R.id.btn_vip_30);
        dialog_confirm = dialog.findViewById(R.id.dialog_confirm);

        dialog_tip = dialog.findViewById(R.id.dialog_tip);
        dialog_charge_point = dialog.findViewById(R.id.dialog_charge_point);
        dialog_close = dialog.findViewById(R.id.dialog_close);

        // Closing the package dialog drops the flow; chargeResponse is still kept.
        dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chargeDialog.dismiss();
            }
        });

        // Lets an agent who is short of points go straight to recharge from the package dialog.
        dialog_charge_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RechargeActivity.startActivity(HostCenterActivity.this);
            }
        });

        // Starts on the 30-day package, so confirming without touching either button prices the
        // charge at 99 points.
        VipType = 30;
        // The 7-day package costs 30 points; note that the label shows the price, while VipType
        // stores the day count.
        btn_vip_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_vip_7.setBackgroundResource(R.drawable.res_kfbxe8rx);
                btn_vip_30.setBackgroundResource(R.drawable.res_zjpa5vr4);
                dialog_confirm.setText(String.format("立即开通(%s点)", 30));
                VipType = 7;
            }
        });

        // The 30-day package costs 99 points, the same amount the confirm handler and onEvent
        // subtract for VipType 30.
        btn_vip_30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_vip_7.setBackgroundResource(R.drawable.res_zjpa5vr4);
                btn_vip_30.setBackgroundResource(R.drawable.res_kfbxe8rx);
                dialog_confirm.setText(String.format("立即开通(%s点)", 99));
                VipType = 30;
            }
        });

        // Moves from the package dialog to the points dialog by working out the balance after
        // purchase from the cached agent points.
        dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chargeDialog.dismiss();
                // 判断用户点数是否足够
                if (chargeResponse != null) {
                    // When no search result is held, the ID text keeps whatever it showed before.
                    dialog_id.setText(chargeResponse.getUid());
                }
                // Cleared first, so a VipType other than 7 or 30 leaves the price blank.
                dialog_point.setText("");
                // The balance comes from the local cache, not from the server, so it is only as
                // fresh as the last save by onEvent or elsewhere.
                int leftPoint = SpUtils.getInt(HostCenterActivity.this, "key_agent_point");
                dialog_point_total.setText(String.format("%s", leftPoint));
                // Subtracts the package price, for example 120 points with the 30-day package
                // gives 120 - 99 = 21; any other VipType forces the balance to 0.
                switch (VipType) {
                    case 30:
                        dialog_point.setText("99");
                        leftPoint -= 99;
                        break;
                    case 7:
                        dialog_point.setText("30");
                        leftPoint -= 30;
                        break;
                    default:
                        leftPoint = 0;
                        break;
                }
                // Shows the number of days being bought (7 or 30), not the point price.
                dialog_point_charge.setText(String.format("%s", VipType));
                // A negative balance shows the "empty" layout and hides the remainder, for example
                // 50 points with the 30-day package gives -49. chargeConfirm later reads this
                // visibility to refuse the charge.
                if (leftPoint < 0) {
                    layout_point_empty.setVisibility(View.VISIBLE);
                    layout_point_left.setVisibility(View.GONE);
                } else {
                    layout_point_left.setVisibility(View.VISIBLE);
                    layout_point_empty.setVisibility(View.GONE);
                    dialog_point_left.setText(String.format("%s", leftPoint));
                }
                // The package dialog is already dismissed at the top of this handler, so only one
                // dialog is on screen at a time.
                confirmDialog.show();
            }
        });

        // The package dialog is also created once; success() shows it each time a search succeeds.
        chargeDialog = new AlertDialog.Builder(this).setView(dialog).create();

        // Both preferences hold expiry times in epoch milliseconds; a missing key gives a time
        // that is already past, so the zero text is shown.
        long vipTime3 = SpUtils.getLong(this, "key_three_time");
        long vipTime7 = SpUtils.getLong(this, "key_seven_time");
        TextView tvTime3 = findViewById(R.id.tv_time1);
        TextView tvTime7 = findViewById(R.id.tv_time2);
        // Remaining time is formatted only while the expiry lies in the future; after that the
        // text is fixed at zero days, hours and minutes.
        if (System.currentTimeMillis() < vipTime3) {
            tvTime3.setText(String.format("%s", StringUtils.formatLeftTimeTwoUnits(vipTime3)));
        } else {
            tvTime3.setText("0天0小时0分");
        }

        if (System.currentTimeMillis() < vipTime7) {
            tvTime7.setText(String.format("%s", StringUtils.formatLeftTimeTwoUnits(vipTime7)));
        } else {
            tvTime7.setText("0天0小时0分");
        }

        // Room card purchase needs a bound phone; without one, the bind-phone popup opens instead
        // and the purchase screen is not started.
        ImageView roomCardBuyView = findViewById(R.id.item_tag2);
        View layout_part12 = findViewById(R.id.layout_part12);
        View tv_charge_self = findViewById(R.id.tv_charge_self);
        View tv_charge_other = findViewById(R.id.tv_charge_other);

        // Opens the room card purchase screen in its default mode.
        roomCardBuyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!DeviceUtils.checkPhoneBind(HostCenterActivity.this)) {
                    CommonPopupHelper.INSTANCE.showBindPhonePopupView(HostCenterActivity.this, userPresenter);
                    return;
                }
                RoomCardBuyDialog.startActivity(HostCenterActivity.this);
            }
        });

        // Same phone check as above, but it opens the purchase screen with the extra argument 1.
        layout_part12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!DeviceUtils.checkPhoneBind(HostCenterActivity.this)) {
                    CommonPopupHelper.INSTANCE.showBindPhonePopupView(HostCenterActivity.this, userPresenter);
                    return;
                }
                RoomCardBuyDialog.startActivity(HostCenterActivity.this, 1);
            }
        });

        // Both recharge links do nothing until the month statistics response has set their
        // addresses.
        tv_charge_self.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(pointUrl)) {
                    WebPageActivity.startActivity(HostCenterActivity.this, pointUrl);
                }
            }
        });

        tv_charge_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(heartUrl)) {
                    WebPageActivity.startActivity(HostCenterActivity.this, heartUrl);
                }
            }
        });

        // Starting a broadcast goes through request(), so the camera and microphone permissions
        // are always asked for first.
        findViewById(R.id.play_open_iv)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                request();
                            }
                        });
        tv_exp1 = findViewById(R.id.tv_exp1);
        tv_exp2 = findViewById(R.id.tv_exp2);
        tv_exp3 = findViewById(R.id.tv_exp3);
        tv_exp4 = findViewById(R.id.tv_exp4);
        tv_satisfy = findViewById(R.id.tv_satisfy);
        tvLivingToday = findViewById(R.id.tv_living_today);
        tvLivingYesterday = findViewById(R.id.tv_living_yesterday);
        contentRootView = findViewById(R.id.content_root_ll);

        tv_proxy1 = findViewById(R.id.tv_proxy1);
        tv_proxy2 = findViewById(R.id.tv_proxy2);
        tv_proxy3 = findViewById(R.id.tv_proxy3);
        View tv_proxy5 = findViewById(R.id.tv_proxy5);
        View tv_proxy6 = findViewById(R.id.tv_proxy6);
        View tv_proxy11 = findViewById(R.id.tv_proxy11);
        // Treats the keyboard Enter key as a search; returning true on ACTION_DOWN consumes the
        // key so the EditText does not receive it.
        tv_proxy2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    search();
                    return true;
                }
                return false;
            }
        });

        tv_proxy5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RechargeActivity.startActivity(HostCenterActivity.this);
            }
        });

        tv_proxy6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PointRecordActivity.startActivity(HostCenterActivity.this);
            }
        });
        // The explicit search button runs the same checks as the Enter key.
        tv_proxy11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search();
            }
        });


        //头部
        ImageView item_back = findViewById(com.rallera.xindong.R.id.header_back);
        // Header views come from resource classes in other modules; the back arrow behaves like
        // the system back key.
        TextView header_title = findViewById(com.push.R.id.header_title);
        item_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setText("主播后台");


        // These header views sit in the activity layout and are separate from the same-named ids
        // inside the package dialog, which initView reads from the inflated dialog view.
        ImageView defaultIconView = findViewById(R.id.item_icon);
        TextView defaultTitleView = findViewById(R.id.item_title);
        TextView defaultTitleSubView = findViewById(R.id.item_title_sub);
        beautyNumView = findViewById(R.id.beauty_num_view);
        // A value starting with "http" is used as a complete URL; any other non-empty value is
        // treated as a path under the CDN avatar base. An empty value falls back to a built-in
        // picture chosen by gender, 2 or otherwise.
        String avatarUrl = SpUtils.getString(this, "avatar");
        if (StringUtils.isNotEmpty(avatarUrl)) {
            // 完整路径
            if (avatarUrl.startsWith("http")) {
                ImageUtils.showImg(this, avatarUrl, defaultIconView, true);
            } else {
                ImageUtils.showImg(this, AppConfig.CND_AVATAR + avatarUrl, defaultIconView, true);
            }
        } else {
            if (SpUtils.getInt(this, "userGender") == 2) {
                ImageUtils.showImg(this, R.mipmap.res_ijsd0dov, defaultIconView, true);
            } else {
                ImageUtils.showImg(this, R.mipmap.res_tri192z8, defaultIconView, true);
            }
        }
        defaultTitleView.setText(SpUtils.getString(this, "userName"));

        // 用户id
        UserBean.LoginUser user = AppConfigStore.getInstance().getUser();
        // Users with a nice ID get the styled UserIdView in white in place of the plain "ID:"
        // text; everyone else sees the numeric userId from preferences.
        if (user != null && StringUtils.isNotEmpty(user.getNiceUid())) {
            defaultTitleSubView.setVisibility(View.GONE);
            beautyNumView.setVisibility(View.VISIBLE);
            beautyNumView.setBeautyTextColor(Color.WHITE);
            beautyNumView.setBeautyView(user.getNiceUid());
        } else {
            defaultTitleSubView.setVisibility(View.VISIBLE);
            defaultTitleSubView.setText(String.format("ID:%s", SpUtils.getString(this, "userId")));
        }
        // Created before any click can reach request(), which returns early while this is null.
        permissionHelper = new PermissionHelper(this);
        //列表显示
        initHostRlv();

        // Starts the statistics load; the response fills the tiles, texts, status and recharge
        // links through the GET_MONTH_POINT branch of success().
        userPresenter.getMonthPoint();
    }

    /**
     * Asks for camera and audio together. Once they are granted, it closes this screen and posts
     * event 60005 with the current uid and user name, leaving the start of the broadcast to
     * whatever component handles that event.
     */
    private void request() {
        if (permissionHelper == null) {
            return;
        }
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                // finish() runs before the event is posted, so this screen is closing by the time
                // the broadcast flow reacts.
                finish();
                EventBus.getDefault().post(new EventMessage(60005, UserPrefs.getUid(), UserPrefs.getUserName()));
            }
        });
    }

    /**
     * Three-column grid with a 6dp gap and no outer edge spacing, so the six statistic tiles set
     * in success() fill two rows.
     */
    private void initHostRlv() {
        RecyclerView rlvHostDetail = findViewById(R.id.data_rlv);
        hostCenterAdapter = new StatAdapter();
        rlvHostDetail.setLayoutManager(new GridLayoutManager(this, 3));
        rlvHostDetail.addItemDecoration(new GridSpacingItemDecoration(3, StringUtils.dip2Pixel(6), false));
        // Binding attaches the adapter to the RecyclerView; the tiles then show only after
        // setNewData runs.
        hostCenterAdapter.bindToRecyclerView(rlvHostDetail);
    }

    /**
     * Hides the keyboard before validating, so any toast that follows is not covered.
     */
    private void search() {
        SoftInputUtils.hideSoftInput(this, tv_proxy2);
        String content = tv_proxy2.getText().toString();
        // The rules run in this order: empty input shows a toast, the user's own ID shows a toast,
        // and a blacklisted ID returns with no message. Only input that passes all three clears
        // the field and requests the main page under code 10003, which opens the VIP dialog.
        if (StringUtils.isEmpty(content)) {
            ToastUtil.show("请输入用户ID");
            return;
        }

        // The check compares the raw text with the cached own ID exactly, so surrounding spaces or
        // a nice ID will not match.
        String userId = SpUtils.getString(this, "userId");
        if (content.equals(userId)) {
            ToastUtil.show("不能搜索自己哦");
            return;
        }

        if (BlackListHelper.isHasBlackList(this, content)) {
            return;
        }

        // The field is cleared only after every check has passed, so rejected input stays in place
        // for the user to correct.
        tv_proxy2.setText("");
        userPresenter.getMainPage(content, 10003);
    }

    /**
     * Dispatches presenter results by request code, and each branch checks the response type
     * first, so a payload of another type is ignored silently.
     */
    @Override
    public void success(int requestCode, Object response) {
        // Search result for the VIP charge: it stores the user, fills the package dialog header,
        // and opens it.
        if (requestCode == GET_MAIN_PAGE_DETAIL) {
            if (response instanceof UserInfo) {
                UserInfo userInfo = (UserInfo) response;
                // Saved before anything is shown, so chargeConfirm and the points dialog always
                // act on the user whose dialog is open.
                chargeResponse = userInfo;
                String avatar = null;
                // Uses the first avatar in the list; a null or empty list falls through to the
                // gender default.
                if (userInfo.getAvatar() != null && userInfo.getAvatar().size() > 0) {
                    avatar = userInfo.getAvatar().get(0);
                }
                if (StringUtils.isNotEmpty(avatar)) {
                    // 完整路径
                    if (avatar.startsWith("http")) {
                        ImageUtils.showImg(this, avatar, item_icon, true);
                    } else {
                        ImageUtils.showImg(this, AppConfig.CND_AVATAR + avatar, item_icon, true);
                    }
                } else {
                    if (userInfo.getGender() == 2) {
                        ImageUtils.showImg(this, R.mipmap.res_ijsd0dov, item_icon, true);
                    } else {
                        ImageUtils.showImg(this, R.mipmap.res_tri192z8, item_icon, true);
                    }
                }

                item_title.setText(userInfo.getNickName());
                item_title_sub.setText(String.format("ID:%s", userInfo.getUid()));
                // The balance comes from the local cache, the same source the confirm handler uses
                // for its calculation.
                dialog_tip.setText(String.format("当前点数：%s", SpUtils.getInt(this, "key_agent_point")));
                chargeDialog.show();
            }

        } else if (requestCode == GET_MAIN_PAGE) {
            // Profile result shown in ActionDialog; event 17000 opens a chat and 17002 opens the
            // user detail screen with the message content.
            if (response instanceof UserInfo) {
                final UserInfo userInfo = (UserInfo) response;
                // Marks the profile so ActionDialog knows it was opened from this screen.
                userInfo.setShowPlace(1);
                String avatar = null;
                if (userInfo.getAvatar() != null && userInfo.getAvatar().size() > 0) {
                    avatar = userInfo.getAvatar().get(0);
                }
                final String vavatar = avatar;
                customDialog.setDataAndEvent(userInfo, new ActionDialog.OnClickEvent() {
                    @Override
                    public void onConfirm(Object object) {
                        if (object instanceof EventMessage) {
                            EventMessage message = (EventMessage) object;
                            if (message.getType() == 17000) {
                                // The "KEY_IS_MESSAGE_NEW" flag decides which chat screen opens;
                                // only the older launcher receives the head type.
                                if (SpUtils.getBoolean(HostCenterActivity.this, "KEY_IS_MESSAGE_NEW")) {
                                    PrivateChatActivity.startActivity(HostCenterActivity.this, userInfo.getUid(), userInfo.getNickName(), vavatar, userInfo.getGender());
                                } else {
                                    ChatLauncher.startActivity(HostCenterActivity.this, userInfo.getUid(), userInfo.getNickName(), vavatar, userInfo.getGender(), userInfo.getHeadType());
                                }
                            } else if (message.getType() == 17002) {
                                UserDetailActivity.startActivity(HostCenterActivity.this, message.getContent());
                            }
                        }
                    }
                });
            }

        } else if (requestCode == GET_MONTH_POINT) {
            // Statistics result that refreshes everything on the screen that depends on the
            // month's data.
            if (response instanceof IncomeStatisticsBean) {
                final IncomeStatisticsBean incomeStatisticsBean = (IncomeStatisticsBean) response;
                List<MenuItem> menuItemList = new ArrayList<>();
                // The day count is shown as getDays() + 1, for example 4 shows as 5, the same
                // value tv_exp1 uses below.
                MenuItem menuItem = new MenuItem(incomeStatisticsBean.getDays() + 1 + "", "天", R.drawable.res_ysn9vpgf, "成为主播");
                menuItemList.add(menuItem);

                menuItem = new MenuItem(incomeStatisticsBean.getMonthCount() + "", "场", R.drawable.res_wktjds69, "本月直播次数");
                menuItemList.add(menuItem);

                menuItem = new MenuItem(incomeStatisticsBean.getMonthTime() + "", "分钟", R.drawable.res_2y1oilz0, "本月直播时长");
                menuItemList.add(menuItem);

                // Lifetime count and duration come from cached preferences, not from this
                // response, so they show whatever was last saved.
                menuItem = new MenuItem(SpUtils.getInt(this, "key_host_count") + "", "场", R.drawable.res_ehj90k6j, "累计直播次数");
                menuItemList.add(menuItem);

                menuItem = new MenuItem(SpUtils.getInt(this, "key_host_time") + "", "分钟", R.drawable.res_wnrcpnsx, "累计直播时长");
                menuItemList.add(menuItem);

                menuItem = new MenuItem(incomeStatisticsBean.getSatisfy() + "", "", R.drawable.res_14rzia7f, "本月满意度");
                menuItemList.add(menuItem);

                // Guarded because the adapter comes from initHostRlv; the texts below update even
                // when no tiles are set.
                if (hostCenterAdapter != null) {
                    hostCenterAdapter.setNewData(menuItemList);
                }

                //本月/累计数据更新
                tv_exp1.setText(Html.fromHtml("成为主播 <font color='#FF5E87'>" + (incomeStatisticsBean.getDays() + 1) + "</font> 天"));
                // The font tags are parsed by Html.fromHtml, so the numbers appear in the
                // highlight color inside the plain text.
                tv_exp2.setText(Html.fromHtml("本月主播 <font color='#FF5E87'>" + incomeStatisticsBean.getMonthCount() + "</font> 场，共 <font color='#FF5E87'>" + incomeStatisticsBean.getMonthTime() + "</font> 分钟"));
                tv_exp3.setText(Html.fromHtml("累计主播 <font color='#FF5E87'>" + SpUtils.getInt(this, "key_host_count") + "</font> 场，共 <font color='#FF5E87'>" + SpUtils.getInt(this, "key_host_time") + "</font> 分钟"));
                tv_satisfy.setText(String.format("本月满意度 %s", incomeStatisticsBean.getSatisfy()));
                // The today and yesterday duration lines appear only when the server sends a
                // non-empty string, and are otherwise removed from the layout.
                if (StringUtils.isNotEmpty(incomeStatisticsBean.getTodayLiveBroadcastTime())) {
                    tvLivingToday.setVisibility(View.VISIBLE);
                    tvLivingToday.setText(String.format("今日直播时长：%s", incomeStatisticsBean.getTodayLiveBroadcastTime()));
                } else {
                    tvLivingToday.setVisibility(View.GONE);
                }

                if (StringUtils.isNotEmpty(incomeStatisticsBean.getYesterdayLiveBroadcastTime())) {
                    tvLivingYesterday.setVisibility(View.VISIBLE);
                    tvLivingYesterday.setText(String.format("昨日直播时长：%s", incomeStatisticsBean.getYesterdayLiveBroadcastTime()));
                } else {
                    tvLivingYesterday.setVisibility(View.GONE);
                }

                // Builds the status line. Without a penalty it shows a green normal state. With a
                // penalty, the first occurrence of punishRed is cut out and shown in red together
                // with punishTask, with the text before and after it kept plain.
                String punish = incomeStatisticsBean.getPunish();
                String punishRed = incomeStatisticsBean.getPunishRed();
                String punishTask = incomeStatisticsBean.getPunishTask();
                if (StringUtils.isNotEmpty(punish)) {
                    if (StringUtils.isNotEmpty(punishRed)) {
                        // For example punish "muted 3 days now", punishRed "3 days" and punishTask
                        // "" give the prefix "muted ", a red "3 days", and the suffix " now".
                        int punishRedIndex = punish.indexOf(punishRed);
                        if (punishRedIndex != -1) {
                            String text = punish.substring(0, punishRedIndex);
                            String suffixText = punish.substring(punishRedIndex + punishRed.length());
                            item_title_state.setText(Html.fromHtml(String.format("当前状态：%s<font color='#FF3B30'>%s</font>%s", text, punishRed + punishTask, suffixText)));
                        } else {
                            // When punishRed is missing or does not occur in punish, the penalty
                            // and task are shown as plain text with no highlight.
                            item_title_state.setText(String.format("当前状态：%s", punish + punishTask));
                        }
                    } else {
                        item_title_state.setText(String.format("当前状态：%s", punish + punishTask));
                    }
                } else {
                    item_title_state.setText(Html.fromHtml("当前状态：<font color='#27D4A0'>正常</font>"));
                }

                // 充值
                String hostRoot = SpUtils.getString(this, "key_html_url");
                // Both addresses are the stored root with the page path appended; the two recharge
                // click handlers read them later.
                pointUrl = hostRoot + incomeStatisticsBean.getChargePointPage();
                heartUrl = hostRoot + incomeStatisticsBean.getChargeHeartPage();
                // Shows the cached balance as it stands; the server figure in this response is
                // used for the monthly performance, not for the balance.
                tv_proxy1.setText(Html.fromHtml("当前点数：<font color='#FF5E87'>" + SpUtils.getInt(this, "key_agent_point") + "</font>"));
                dialog_tip.setText(String.format("当前点数：%s", SpUtils.getInt(this, "key_agent_point")));
                int point = incomeStatisticsBean.getPointAmount();
                tv_proxy3.setText(Html.fromHtml("本月业绩：<font color='#FF5E87'>" + point + "</font>"));

                // Runs last so that the income lines are rebuilt from the same response.
                setViewData(incomeStatisticsBean);
            }
        }
    }

    /**
     * Rebuilds the income list from scratch, in the fixed order today, yesterday, this week, last
     * week, this month, last month, and skips any period whose value is null. Clearing first keeps
     * repeated responses from stacking duplicate rows.
     */
    private void setViewData(IncomeStatisticsBean incomeStatisticsBean) {
        contentRootView.removeAllViews();
        if (incomeStatisticsBean.getIncomeToday() != null) {
            View todayIncomeView = createItemView("今日收入", incomeStatisticsBean.getIncomeToday());
            contentRootView.addView(todayIncomeView);
        }
        if (incomeStatisticsBean.getIncomeYesterday() != null) {
            View yesterdayIncomeView = createItemView("昨日收入", incomeStatisticsBean.getIncomeYesterday());
            contentRootView.addView(yesterdayIncomeView);
        }
        if (incomeStatisticsBean.getIncomeWeek() != null) {
            View weekIncomeView = createItemView("本周收入", incomeStatisticsBean.getIncomeWeek());
            contentRootView.addView(weekIncomeView);
        }

        if (incomeStatisticsBean.getIncomeLastWeek() != null) {
            View lastWeekIncomeView = createItemView("上周收入", incomeStatisticsBean.getIncomeLastWeek());
            contentRootView.addView(lastWeekIncomeView);
        }

        if (incomeStatisticsBean.getIncomeMonth() != null) {
            View monthIncomeView = createItemView("本月收入", incomeStatisticsBean.getIncomeMonth());
            contentRootView.addView(monthIncomeView);
        }
        if (incomeStatisticsBean.getIncomeLastMonth() != null) {
            View lastMonthIncomeView = createItemView("上月收入", incomeStatisticsBean.getIncomeLastMonth());
            contentRootView.addView(lastMonthIncomeView);
        }
    }

    /**
     * Builds one dark grey 14sp line "label: amount" with the amount formatted in yuan and 10dp of
     * space above it, ready to add to the vertical LinearLayout.
     */
    private TextView createItemView(String tip, int money) {
        TextView tvLevel = new TextView(this);
        tvLevel.setTextColor(Color.parseColor("#333333"));
        tvLevel.setTextSize(14);
        tvLevel.setText(String.format("%s：%s", tip, StringUtils.formatMoney(money, "元", false)));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = StringUtils.dip2Pixel(10);
        tvLevel.setLayoutParams(layoutParams);
        return tvLevel;
    }

    /**
     * Any presenter failure is shown as a toast carrying the message text.
     */
    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
    }

    /**
     * Always passes false to the parent, whatever value the caller gave.
     */
    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    // 确认充值
    private void chargeConfirm() {
        // The visibility set by the confirm handler is the only balance check; when the empty
        // layout is showing, nothing is sent.
        if (layout_point_empty.getVisibility() == View.VISIBLE) {
            ToastUtil.show("点数不足");
            return;
        }

        // Only sends when a searched user exists, and dismisses the dialog first so it cannot be
        // confirmed twice.
        if (chargeResponse != null) {
            confirmDialog.dismiss();
            // The package travels as "vip" plus the day count, for example "vip30".
            vipCharge(String.format("vip%s", VipType), chargeResponse.getUid());
        }
    }

    /**
     * Undoes the presenter attach and the EventBus registration from initView before the activity
     * goes away.
     */
    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread, so the dialog and TextView calls below are made directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        int type = message.getType();
        switch (type) {
            // 20000 hides alertDialog and 9997 shows it; each checks isShowing first, so repeated
            // events do nothing extra.
            case 20000:
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                break;

            case 9997:
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
                break;

            // Posted by vipCharge on success. It subtracts the package price from the cached
            // balance (99 for 30 days, 30 for 7 days) and redraws the balance; a VipType of 120
            // points with 30 days leaves 21.
            case 23002:
                ToastUtil.show("VIP代充成功");
                // The deduction uses VipType as it stands when the event arrives, so changing the
                // package before the reply comes would change the amount deducted.
                int point = SpUtils.getInt(HostCenterActivity.this, "key_agent_point");
                switch (VipType) {
                    case 30:
                        point -= 99;
                        SpUtils.saveInt(HostCenterActivity.this, "key_agent_point", point);
                        break;
                    case 7:
                        point -= 30;
                        SpUtils.saveInt(HostCenterActivity.this, "key_agent_point", point);
                        break;
                    default:
                        break;
                }
                // 更新点数
                tv_proxy1.setText(Html.fromHtml("当前点数：<font color='#FF5E87'>" + SpUtils.getInt(HostCenterActivity.this, "key_agent_point") + "</font>"));

                break;
        }
    }

    /**
     * Sends the VIP charge over the Pomelo client to the route "hall.hallHandler.vipCharge" with a
     * JSON body of chargeType and chargeUid, and reports the outcome only through EventBus.
     */
    private void vipCharge(String chargeType, String chargeUid) {
        // Any exception thrown while building or sending the request is caught, and the call ends
        // without posting any event.
        try {
            JSONObject message = new JSONObject();
            message.put("chargeType", chargeType);
            message.put("chargeUid", chargeUid);

            TorvalorApplication.getClient().request("hall.hallHandler.vipCharge", message.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message result) {
                    Gson gson = new Gson();
                    // The reply body is parsed into BaseResponse with Gson before the error and
                    // code fields are checked.
                    BaseResponse response = gson.fromJson(result.getBodyJson().toString(), BaseResponse.class);
                    // Success requires both error 0 and code 200; anything else posts event 15002
                    // with the message that ErrorParser maps from the error code.
                    if (response.getError() == 0 && response.getCode() == 200) {
                        // 通知显示
                        EventBus.getDefault().post(new EventMessage(23002));

                    } else {
                        EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
        }
    }
}
