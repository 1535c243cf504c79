/*
 * Privacy settings screen with three groups of switches. Three local switches (gift voice, dialog,
 * individuation) are read from per-user preferences and default to on. An effects switch is kept
 * in AppConfigStore. Three server-backed switches (online, upgrade, hide) are loaded with
 * getPrivacyList and sent back one at a time with editPrivacyList. On load, success shows each
 * server row only when the backend gives a value other than -1, and sets its switch from that
 * value.
 */
package cn.torvalor.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import cl.base.TypeSwitch;
import cl.base.UserStatusInfo;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;

import cn.torvalor.BaseActivity2;
import cn.torvalor.module.helper.ImMessageHelper;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.utils.EventMessage;

import com.rallera.xindong.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置
 */

public class PrivacySettingsActivity extends BaseActivity2 implements RequestCodes {

    private UserPresenter userPresenter;
    private View noticeOnline;
    private View noticeUpgrade;
    private View rankVisible;
    private Switch mOnlineOpen;
    private Switch mUpgradeOpen;
    private Switch mRankOpen;
    /**
     * Holds the most recent privacy state returned by getPrivacyList; it is null until success
     * runs.
     */
    private UserStatusInfo privacyBean;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, PrivacySettingsActivity.class));
    }

    @Override
    protected void setFitsSystemWindows(boolean isSetStatusBarColor) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return com.ixvafen.qianshou.R.layout.layout_imsavx;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // The request is sent before the rows and switches below are looked up. success relies on
        // those fields being set by the time the response is delivered.
        userPresenter.getPrivacyList();
        View headerBack = findViewById(R.id.header_back);
        TextView tvTitle = findViewById(com.push.R.id.header_title);
        headerBack.setOnClickListener(v -> {
            finish();
        });
        tvTitle.setText("隐私设置");
        Switch switchVoiceOpen = findViewById(com.ixvafen.qianshou.R.id.switch_voiceOpen);
        Switch switchDialogFont = findViewById(com.ixvafen.qianshou.R.id.switch_dialog);
        Switch switchIndividuation = findViewById(com.ixvafen.qianshou.R.id.switch_individuation);
        String userId = SpUtils.getString(this, "userId");
        // Every local setting defaults to true when never saved. The keys append the userId so
        // each account keeps its own values, for example "KEY_GIFT_VOICE_42" and "KEY_DIALOG42"
        // for userId 42.
        boolean giftVoiceOpen = SpUtils.getBoolean(this, "KEY_GIFT_VOICE_" + userId, true);
        boolean dialogFont = SpUtils.getBoolean(this, "KEY_DIALOG" + userId, true);
        boolean individuation = SpUtils.getBoolean(this, "KEY_INDIVIDUATION" + userId, true);
        switchVoiceOpen.setChecked(giftVoiceOpen);
        switchDialogFont.setChecked(dialogFont);
        switchIndividuation.setChecked(individuation);
        switchVoiceOpen.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The gift voice switch is not saved here; its saving is delegated to
            // ImMessageHelper.saveGiftVoice.
            ImMessageHelper.saveGiftVoice(PrivacySettingsActivity.this, isChecked, null);
        });
        switchDialogFont.
                setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // For this switch the event is posted before the preference is written; the
                    // individuation switch below writes first and posts afterwards.
                    EventBus.getDefault().post(new EventMessage(40060, isChecked));
                    SpUtils.saveBoolean(PrivacySettingsActivity.this, "KEY_DIALOG" + userId, isChecked);
                });
        switchIndividuation.
                setOnCheckedChangeListener((buttonView, isChecked) -> {
                    SpUtils.saveBoolean(PrivacySettingsActivity.this, "KEY_INDIVIDUATION" + userId, isChecked);
                    EventBus.getDefault().post(new EventMessage(40061, isChecked));
                });
        //他人礼物和进场是否显示的开关
        Switch switchShowGiftAndEnvence = findViewById(com.ixvafen.qianshou.R.id.switch_gift_broad_status);
        // A checked switch means other users' gift and entrance effects are hidden, as the toasts
        // state. The stored flag therefore equals isChecked, so true means hidden.
        boolean isOpen = AppConfigStore.getInstance().isGiftOpenSwitch();
        switchShowGiftAndEnvence.setChecked(isOpen);
        switchShowGiftAndEnvence.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                ToastUtil.show("已屏蔽其他用户的礼物特效及进场座驾特效");
            } else {
                ToastUtil.show("已恢复其他用户的礼物特效及进场座驾特效");
            }
            AppConfigStore.getInstance().setGiftOpenSwitchStatus(isChecked);
        });

        noticeOnline = findViewById(com.ixvafen.qianshou.R.id.online_notice_ll);
        noticeUpgrade = findViewById(com.ixvafen.qianshou.R.id.upgrade_notice_ll);
        rankVisible = findViewById(com.ixvafen.qianshou.R.id.rank_status_ll);

        mOnlineOpen = findViewById(com.ixvafen.qianshou.R.id.switch_online_notice);
        mUpgradeOpen = findViewById(com.ixvafen.qianshou.R.id.switch_upgrade_notice);
        mRankOpen = findViewById(com.ixvafen.qianshou.R.id.switch_rank_status);

        //设置通知上下线
        mOnlineOpen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each change builds a new TypeSwitch whose type names the server setting and
                // whose enable is "1" for checked and "0" for unchecked. The upgrade and hide
                // listeners below follow the same pattern with their own type.
                TypeSwitch typeSwitch = new TypeSwitch();
                typeSwitch.setType("online");

                if (isChecked) {
                    typeSwitch.setEnable("1");
                } else {
                    typeSwitch.setEnable("0");
                }
                userPresenter.editPrivacyList(typeSwitch);
            }
        });
        //设置通知用户等级提升
        mUpgradeOpen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                TypeSwitch typeSwitch = new TypeSwitch();
                typeSwitch.setType("upgrade");

                if (isChecked) {
                    typeSwitch.setEnable("1");
                } else {
                    typeSwitch.setEnable("0");
                }
                userPresenter.editPrivacyList(typeSwitch);
            }
        });

        //设置隐私排行榜
        mRankOpen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                TypeSwitch typeSwitch = new TypeSwitch();
                typeSwitch.setType("hide");

                if (isChecked) {
                    typeSwitch.setEnable("1");
                } else {
                    typeSwitch.setEnable("0");
                }
                userPresenter.editPrivacyList(typeSwitch);
            }
        });
    }

    @Override
    public void failed(String message) {
        ToastUtil.show(message);

    }

    @Override
    public void success(int requestCode, Object data) {
        if (requestCode == GET_PRIVACY_LIST) {
            // The data is cast without a type check, so this branch expects a UserStatusInfo for
            // GET_PRIVACY_LIST.
            privacyBean = (UserStatusInfo) data;
            // Each of the three values is read the same way: -1 hides the row, 1 checks the
            // switch, and any other value unchecks it.
            if (privacyBean.getOnline() != -1) {
                noticeOnline.setVisibility(View.VISIBLE);
                if (privacyBean.getOnline() == 1) {
                    mOnlineOpen.setChecked(true);
                } else {
                    mOnlineOpen.setChecked(false);
                }
            } else {
                noticeOnline.setVisibility(View.GONE);
            }

            if (privacyBean.getUpgrade() != -1) {
                noticeUpgrade.setVisibility(View.VISIBLE);
                if (privacyBean.getUpgrade() == 1) {
                    mUpgradeOpen.setChecked(true);
                } else {
                    mUpgradeOpen.setChecked(false);
                }
            } else {
                noticeUpgrade.setVisibility(View.GONE);
            }

            if (privacyBean.getHide() != -1) {
                rankVisible.setVisibility(View.VISIBLE);
                if (privacyBean.getHide() == 1) {
                    mRankOpen.setChecked(true);
                } else {
                    mRankOpen.setChecked(false);
                }
            } else {
                rankVisible.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is created in initView; the null check covers a destroy that happens
        // before that point.
        if (userPresenter != null) {
            userPresenter.detachView();
        }
    }
}
