/*
 * Static helpers that decide whether a server-driven dialog or toast should appear and then show
 * it through DialogUtils. Several read flags from an AppConfig2 message config and check per-user
 * state in AppConfigStore or SharedPreferences before showing anything. Most catch and log their
 * exceptions, so a failure only means nothing is shown. Only the reward dialog keeps state between
 * calls: a weak reference to the last one shown, used to avoid stacking a second copy.
 */
package cn.torvalor.utils;

import android.app.Activity;

import cn.torvalor.bean.BaseResponse;
import cl.base.AppConfig2;
import cl.base.PopupConfig;
import cl.base.ChatMessage;
import cl.base.UserPrefs;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.TeenagersDialog;
import cn.torvalor.RemindDialog;
import cn.torvalor.LevelNoticeDialog;
import cn.torvalor.XindongRewardDialog;
import cn.torvalor.RemindDialog2;
import cn.torvalor.RedEnvelopeDialog;
import cn.torvalor.RemindMsgDialog2;
import cn.torvalor.NiceAccountDialog;
import cn.torvalor.module.activity.TeenageModeActivity;
import cn.torvalor.mvp.ApiRequester;

import com.socks.library.KLog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

public class RewardDialogHelper {

    /**
     * Held weakly so a closed dialog can be collected; a cleared reference counts as no dialog
     * showing.
     */
    private static WeakReference<XindongRewardDialog> rewardDialogWeakReference;

    /**
     * Shows nothing while the previous dialog is still showing or when the reward is already
     * received; otherwise creates a new dialog and remembers it.
     */
    public static void showXindongRewardDialog(Activity activity, AppConfig2 configBean) {
        try {
            if (activity != null && configBean != null && configBean.getXindongReward() != null) {
                if (rewardDialogWeakReference != null && rewardDialogWeakReference.get() != null && rewardDialogWeakReference.get().isShow()) {
                    return;
                }

                AppConfig2.XindongReward reward = configBean.getXindongReward();
                if (!reward.isIsReceived()) {
                    rewardDialogWeakReference = new WeakReference<>(XindongRewardDialog.newInstance(reward));
                    DialogUtils.showDialogFrag(activity, rewardDialogWeakReference.get());
                }
            }
        } catch (Exception e) {
            KLog.e(e.getMessage());
        }
    }

    /**
     * Asks the server to reset the reward and, on error code 0, marks the given reward as not
     * received and shows it again; other codes and errors are ignored silently. This dialog is not
     * stored in the weak reference, so the guard above does not see it.
     */
    public static void testResetReward(final Activity activity, final AppConfig2.XindongReward reward) {
        new ApiRequester().resetXindongReward(new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (baseResponse.getError() == 0) {
                    reward.setIsReceived(false);
                    DialogUtils.showDialogFrag(activity, XindongRewardDialog.newInstance(reward));
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * The account is recorded in AppConfigStore only after the show call returns; if showing
     * throws, nothing is stored.
     */
    public static void showNiceAccountDialog(Activity activity, ChatMessage niceAccount) {
        if (niceAccount == null || activity == null) return;

        try {
            NiceAccountDialog dialog = NiceAccountDialog.newInstance(niceAccount);
            DialogUtils.showDialogFrag(activity, dialog);
            AppConfigStore.getInstance().setNiceAccountBean(niceAccount);
        } catch (Exception e) {
            KLog.e(e.getMessage());
        }
    }

    public static void showLevDialog(Activity activity,AppConfig2 configBean){
        try {
            if (configBean == null)return;
            // Shown when the rank countdown is 0 or less and the per-uid _level_notice flag is
            // still false; this method never sets that flag.
            if (configBean.getRankCountDown() <= 0 &&  !AppConfigStore.getInstance().getBooleanValue(UserPrefs.getUid() + "_level_notice")){
                if (activity != null){
                    DialogUtils.showDialogFrag(activity,LevelNoticeDialog.newInstance());
                }
            }
        }catch (Exception e){
            KLog.e(e.getMessage());
        }
    }

    public static void showOpenTeenageDialog(Activity activity, AppConfig2 configBean) {
        if (activity == null || configBean == null) return;
        try {
            int status = configBean.getNonageStatus();
            // Status 1 opens the teenage mode screen directly, skipping both the switch and the
            // daily check.
            if (status == 1) {
                TeenageModeActivity.start(activity);
                return;
            }
            if (!configBean.isTeenageSwitch()) return;

            // shown at most once per day
            String key = "key_teenage_mode_time" + UserPrefs.getUid();
            long expire = SpUtils.getLong(activity, key);
            if (StringUtils.isSameDay(System.currentTimeMillis(), expire)) {
                return;
            }
            // The timestamp is saved before the dialog is shown, so a dialog that fails to appear
            // still counts for that day.
            SpUtils.saveLong(activity, key, System.currentTimeMillis());
            DialogUtils.showDialogFrag(activity, TeenagersDialog.newInstance());
        } catch (Exception e) {
            KLog.e(e.getMessage());
        }
    }

    /**
     * The type checks run in order and the first match wins. Toasts and type 5 need no activity,
     * while the dialog types do nothing when the activity is null.
     */
    public static void showCommonActiveDialog(Activity activity, PopupConfig popupConfig) {
        if (popupConfig == null) return;
        try {
            if (popupConfig.isToastType()) {
                //吐司
                ToastUtil.show(popupConfig.getContent(), popupConfig.getSustainTime());
            } else if (popupConfig.isDialogType()) {
                //弹窗
                if (activity != null) {
                    DialogUtils.showDialogFrag(activity, RemindMsgDialog2.newInstance(popupConfig));
                }
            } else if (popupConfig.isCnYearDialogType()) {
                //国风新年 弹窗
                if (activity != null) {
                    DialogUtils.showDialogFrag(activity, RemindDialog.newInstance(popupConfig));
                }
            } else if (popupConfig.isLevelPrizeType()) {
                //等级礼 弹窗
                if (activity != null) {
                    DialogUtils.showDialogFrag(activity, RemindDialog2.newInstance(popupConfig));
                }
            } else if (popupConfig.getType() == 5 && StringUtils.isNotEmpty(popupConfig.getContent())) {
                //回传type 违规提示，定制文案
                DialogUtils.showOpenLiveTipDialog("违规通知", popupConfig.getContent(), null);
            }
        } catch (Exception e) {
            KLog.e(e.getMessage());
        }
    }

    /**
     * Prefers the list from getAwardMap(true) and tries false only when that list is empty. The
     * chosen list is stored in AppConfigStore so later entries can be removed, and its first entry
     * opens the dialog.
     */
    public static void showRedEnvelopDialog(Activity activity, AppConfig2 messageBean) {
        if (activity == null || messageBean == null) return;
        try {
            if (!messageBean.getAwardMap(true).isEmpty()) {
                //设置 数据
                AppConfigStore.getInstance().setAwardList(messageBean.getAwardMap(true));
                RedEnvelopeDialog dialog = RedEnvelopeDialog.newInstance(true, messageBean.getAwardMap(true).get(0));
                DialogUtils.showDialogFrag(activity, dialog);
            } else if (!messageBean.getAwardMap(false).isEmpty()) {
                //设置 数据
                AppConfigStore.getInstance().setAwardList(messageBean.getAwardMap(false));
                RedEnvelopeDialog dialog = RedEnvelopeDialog.newInstance(false, messageBean.getAwardMap(false).get(0));
                DialogUtils.showDialogFrag(activity, dialog);
            }
        } catch (Exception e) {
            KLog.e(e.getMessage());
        }
    }
}
