/*
 * Builds the settings screen. initView wires rows to other screens, web pages, logout, account
 * cancellation and clearing local chat data. Most list rows use the activity itself as click
 * listener and are routed by view id in onClick; the rest get their own listeners. initView
 * attaches a UserPresenter and registers with the default EventBus, and onDestroy undoes both.
 * onEvent shows an up-to-date notice when a type 70027 message carries a DownloadInfo that is not
 * newer than the installed build. The environment helpers confirm with a dialog, store the choice
 * and call TorvalorApplication.exit.
 */
package cn.torvalor.module.part3.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cl.base.AppConfig2;
import cl.app.utils.DialogUtil;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;
import cl.app.utils.ThreadPools2;
import cl.app.utils.ToastUtil;

import cn.torvalor.BaseActivity2;
import cn.torvalor.TorvalorApplication;
import cn.torvalor.WebPageActivity;
import cn.torvalor.helper.ChatDataManager;
import cn.torvalor.module.activity.TeenageStatusActivity;
import cn.torvalor.module.activity.TeenageModeActivity;
import cn.torvalor.module.common.GenderChangeActivity;
import cn.torvalor.module.common.CancelAccountCountdownActivity;
import cn.torvalor.module.common.SafetyCenterActivity;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.part1.activity.BlackListActivity;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.EnvironmentConfig;

import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;
import com.cretin.www.cretinautoupdatelibrary.utils.AppUtils;
import com.ixvafen.qianshou.R;

import msg.db.MessageDatabase;
import msg.db.SubscribeExtensionKt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is the click listener for every row registered with this in initView.
 */
public class SettingsActivity extends BaseActivity2 implements View.OnClickListener,RequestCodes{


    /**
     * Attached in initView. success is empty, so users only ever see the presenter's failure
     * messages.
     */
    private UserPresenter userPresenter;


    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        //禁用fitsSystemWindows
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_orhcm7;
    }

    /**
     * Undoes both registrations made at the start of initView.
     */
    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {

        // These registrations come first in initView so that onDestroy's matching calls have
        // something to undo.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        EventBus.getDefault().register(this);
        findViewById(R.id.layout_header);
        View btn_back = findViewById(com.rallera.xindong.R.id.header_back);
        TextView header_title = findViewById(com.push.R.id.header_title);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        header_title.setText("设置");
        TextView tv_version = findViewById(com.push.R.id.tv_version);
        tv_version.setText(String.format("版本号%s", DeviceUtils.getAppVersionName(SettingsActivity.this)));

        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs out at once. layout_logout below instead opens the account cancellation
                // countdown screen.
                TorvalorApplication.exitAndManualLogin(SettingsActivity.this);
            }
        });
        View btn_rule_service = findViewById(R.id.btn_rule_service);
        View btn_rule_private = findViewById(R.id.btn_rule_private);
        btn_rule_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The service terms page opens only when a non-empty URL is stored under
                // key_service; otherwise the tap does nothing.
                String url = SpUtils.getString(SettingsActivity.this, "key_service");
                if (StringUtils.isNotEmpty(url)) {
                    WebPageActivity.startActivity(SettingsActivity.this, url);
                }

            }
        });
        btn_rule_private.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Uses the same rule as the service terms row, but with the key_privacy URL.
                String url = SpUtils.getString(SettingsActivity.this, "key_privacy");
                if (StringUtils.isNotEmpty(url)) {
                    WebPageActivity.startActivity(SettingsActivity.this, url);
                }

            }
        });
        findViewById(R.id.layout_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonHelper.toHtmlUrl(SettingsActivity.this,"address");
            }
        });
        findViewById(R.id.layout_blacklist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlackListActivity.startAction(SettingsActivity.this);
            }
        });
        findViewById(R.id.layout_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CancelAccountCountdownActivity.startActivity(SettingsActivity.this);
            }
        });

        View layout_zn = findViewById(R.id.layout_zn);
        View layout_gy = findViewById(R.id.layout_gy);
        View layout_hc = findViewById(R.id.layout_hc);
        View layout_gx = findViewById(R.id.layout_gx);
        View layout_wt = findViewById(R.id.layout_wt);
        View layout_privacy = findViewById(R.id.layout_privacy);
        View layout_zx = findViewById(R.id.layout_zx);
        View layout_xb = findViewById(R.id.layout_xb);
        // These rows share onClick below, which dispatches on the view id.
        findViewById(R.id.layout_voiceContainer).setOnClickListener(this);
        layout_gy.setOnClickListener(this);
        layout_hc.setOnClickListener(this);
        layout_gx.setOnClickListener(this);
        layout_privacy.setOnClickListener(this);
        layout_zn.setOnClickListener(this);
        layout_wt.setOnClickListener(this);
        layout_zx.setOnClickListener(this);
        layout_xb.setOnClickListener(this);
        // The gender row is hidden whenever checkRealName is true; otherwise it shows only if
        // key_gender_modify is true. For example, not real-name with the flag true gives a visible
        // row, while real-name with the flag true gives a hidden one.
        if (DeviceUtils.checkRealName(this)){
            layout_xb.setVisibility(View.GONE);
        }else {
            if (SpUtils.getBoolean(this,"key_gender_modify")){
                layout_xb.setVisibility(View.VISIBLE);
            }else {
                layout_xb.setVisibility(View.GONE);
            }
        }

        findViewById(R.id.layout_teenage_mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TeenageModeActivity opens only when the config is loaded and its nonage status
                // is 1. A null config or any other status goes to TeenageStatusActivity with
                // false.
                AppConfig2 msgConfig = AppConfigStore.getInstance().getMsgConfig();
                if (msgConfig != null && msgConfig.getNonageStatus() == 1) {
                    TeenageModeActivity.start(SettingsActivity.this);
                } else {
                    TeenageStatusActivity.start(false, SettingsActivity.this);
                }
            }
        });
        initDebugSetting();
    }

    private void initDebugSetting() {
        // The environment selector group is hidden on this screen.
        RadioGroup rg = findViewById(R.id.settings_environment_radio_group);
        rg.setVisibility(View.GONE);
    }

    /**
     * Returns early when the already checked id is selected again. Otherwise it maps each of the
     * three radio ids to its environment name and passes prevId on, so a cancel can restore the
     * old choice.
     */
    private void onEnvironmentChanged(int prevId, RadioGroup rg, RadioGroup group, int checkedId) {
        if (prevId == checkedId) {
            return;
        }
        switch (checkedId) {
            case R.id.settings_environment_radio_debug:
                changeEnvironment("debug", rg, prevId);
                break;
            case R.id.settings_environment_radio_stage:
                changeEnvironment("stage", rg, prevId);
                break;
            case R.id.settings_environment_radio_release:
                changeEnvironment("release", rg, prevId);
                break;
        }
    }

    private void changeEnvironment(String environment, RadioGroup group, int prevId) {
        String message;
        // Any name other than debug or stage gets the Release prompt.
        if ("debug".equals(environment)) {
            message = "切换至Debug环境？";
        } else if ("stage".equals(environment)) {
            message = "切换至Stage环境？";
        } else {
            message = "切换至Release环境？";
        }
        DialogUtil.getInstance().show(this, "环境切换", message, "确定", "取消", false, (dialog, which) -> {
        });
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("环境切换").setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The environment is stored before TorvalorApplication.exit is called, so
                        // the choice is saved first.
                        EnvironmentConfig.setEnvironment(environment);
                        TorvalorApplication.exit(SettingsActivity.this, false);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }).setNegativeButton("取消", (dialog, which) -> {
                    // Cancelling checks the previous radio button again, undoing the selection
                    // that led here. prevId must be the id of a button inside group.
                    RadioButton radioButton = group.findViewById(prevId);
                    radioButton.setChecked(true);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_voiceContainer:
                VoiceSettingActivity.start(this);
                break;
            case R.id.layout_gy:
                AboutActivity.startActivity(SettingsActivity.this);
                break;

            case R.id.layout_hc:

                // The bubble-count reset and the four table deletions run on a pool thread. Event
                // 11006 is posted from that thread after the delete calls are issued.
                ThreadPools2.getInstance().execute(() -> {
                    ChatDataManager.INSTANCE.clearAllBubbleCount();
                    SubscribeExtensionKt.subscribeDbResult(MessageDatabase.Companion.getInstance().userDao().deleteAllUser());
                    SubscribeExtensionKt.subscribeDbResult(MessageDatabase.Companion.getInstance().messageDao().deleteAllMessage());
                    SubscribeExtensionKt.subscribeDbResult(MessageDatabase.Companion.getInstance().bubbleDao().deleteAllBubble());
                    SubscribeExtensionKt.subscribeDbResult(MessageDatabase.Companion.getInstance().seenDao().deleteAllSeen());
                    EventBus.getDefault().post(new EventMessage(11006));
                });
                // The toast is shown on the calling thread as soon as the work is queued, without
                // waiting for the pool task.
                ToastUtil.show("缓存已清除");
                break;
            case R.id.layout_gx:
                // This case only posts an event of type 70026 and does nothing else here.
                EventBus.getDefault().post(new EventMessage(70026));
                break;
            case R.id.layout_wt:
                FaqActivity.startActivity(SettingsActivity.this);
                break;

            case R.id.layout_zn:
                CommonHelper.toHtmlUrl(this,"safeGuide");
                break;
            case R.id.layout_zx:
                SafetyCenterActivity.startActivity(this);
                break;
            case R.id.layout_privacy:
                PrivacySettingsActivity.startActivity(this);
                break;
            case R.id.layout_xb:
                GenderChangeActivity.startActivity(SettingsActivity.this);
                break;
        }
    }

    //接收EventBus消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        // Only type 70027 is handled; every other type is ignored.
        int typeCode = message.getType();
        switch (typeCode) {
            case 70027:
                // The instanceof test also rejects a null object.
                if (message.object instanceof DownloadInfo) {
                    DownloadInfo info = (DownloadInfo) message.object;
                    // The toast shows when the installed version code is at least the offered one:
                    // installed 12 against offered 12 or 11 shows it, and offered 13 does not. It
                    // shows only while this activity is on top.
                    if (AppUtils.getVersionCode(this) >= info.getProdVersionCode()) {
                        if (TorvalorApplication.getTopActivity() != null && TorvalorApplication.getTopActivity() == this) {
                            ToastUtil.show("已是最新版本");
                        }

                    }
                }
                break;
        }
    }


    /**
     * Presenter results are not handled on this screen.
     */
    @Override
    public void success(int code, Object data) {

    }
}
