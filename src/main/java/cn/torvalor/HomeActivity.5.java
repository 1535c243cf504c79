package cn.torvalor;

import android.os.Handler;
import android.os.Message;

import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cn.torvalor.bean.RoomListResult;
import cn.torvalor.bean.SpeakerFreeResult;
import cn.torvalor.bean.UserBean2;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.TabSwitchListener;
import cn.torvalor.views.ActionDialog;
import cn.torvalor.views.ApplyListDialog;
import cn.torvalor.views.ConfirmDialog;
import cn.torvalor.views.LiveTrialEndDialog;
import cn.torvalor.views.RoomCardBuyDialog;
import cn.torvalor.views.RoomInviteDialog;
import cn.torvalor.views.UserCardDialog2;
import com.google.gson.Gson;
import com.ixvafen.qianshou.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity2 implements RequestCodes, TabSwitchListener {

    private int CURRENT_TYPE;

    private long stayTime;

    private long resumeTime;

    private RecommendHandler recommendHandler;

    private static class GetRecommendRoomHandler implements PomeloCallback {

        private WeakReference<HomeActivity> weakReference;

        private GetRecommendRoomHandler(HomeActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            // The weak reference keeps a late reply from holding a destroyed activity, and such
            // replies are dropped.
            if (weakReference.get() == null || weakReference.get().isDestroyed())
                return;
            RoomListResult result = new Gson().fromJson(message.getBodyJson().toString(), RoomListResult.class);
            if (result.getError() == 0) {
                // Only error 0 is forwarded. The raw message is posted as 16005, not the parsed
                // result. Other errors are silently ignored.
                EventBus.getDefault().post(new EventMessage(16005, message));
            }

        }
    }

    // Each message value is also its delay in ms; the recommend polling interval grows step by step up to 3 minutes.
    private static class RecommendHandler extends Handler {

        private WeakReference<HomeActivity> reference;

        private RecommendHandler(HomeActivity activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HomeActivity activity = reference.get();
            if (activity == null || activity.isDestroyed())
                return;
            switch (msg.what) {
                case 6000:
                    activity.changeType(20000);
                    break;
                case 20000:
                    activity.changeType(40000);
                    break;
                case 40000:
                    activity.changeType(60000);
                    break;
                case 60000:
                    activity.changeType(120000);
                    break;
                case 120000:
                case 180000:
                    activity.changeType(180000);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Always clears pending steps first so only one poll is ever queued. While customDialog shows,
     * the current step is re-queued without a request or an advance. For example, at 40000 it
     * retries every 40 s and moves on to 60000 only after the dialog closes. If that happens
     * before any step has run, CURRENT_TYPE is 0, message 0 hits the default case and polling
     * stops.
     */
    private void changeType(int type) {
        // Calls do nothing until recommendHandler has been created.
        if (recommendHandler != null) {
            // resumeTime marks each poll step, not the activity's resume.
            resumeTime = System.currentTimeMillis();
            recommendHandler.removeCallbacksAndMessages(null);
            if (customDialog.isShowing()) {
                recommendHandler.sendEmptyMessageDelayed(CURRENT_TYPE, CURRENT_TYPE);
            } else {
                CURRENT_TYPE = type;
                getRecommendRoom();
                recommendHandler.sendEmptyMessageDelayed(type, type);
            }
        }
    }

    private void getRecommendRoom() {
        try {
            JSONObject obj = new JSONObject();
            // The request body is an empty JSON object. Failures are only logged.
            NetClient.getClient().request("hall.hallHandler.recommendRoom",
                    obj.toString(), new GetRecommendRoomHandler(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        // Measured from the last poll step. Pending steps are dropped, and nothing here restarts
        // polling.
        stayTime = System.currentTimeMillis() - resumeTime;
        recommendHandler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    private static class UpdateSpeakerFreeHandler implements PomeloCallback {

        private WeakReference<HomeActivity> weakReference;

        private UpdateSpeakerFreeHandler(HomeActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed())
                return;
            weakReference.get().parseUpdateSpeakerFree(message);
        }
    }

    private void parseUpdateSpeakerFree(PomeloPacket.Message message) {
        SpeakerFreeResult result = new Gson().fromJson(message.getBodyJson().toString(), SpeakerFreeResult.class);
        if (result.getError() == 0) {
            // The values are stored before 20032 is posted, so listeners reading preferences see
            // the new values.
            SpUtils.saveInt(this, "speakerFree", result.getSpeakerFree());
            SpUtils.saveInt(this, "speakerShare", result.getSpeakerShare());
            EventBus.getDefault().post(new EventMessage(20032));
        }
    }

    private void updateSpeakerFree() {
        try {
            JSONObject obj = new JSONObject();
            NetClient.getClient().request("hall.hallHandler.speakerShareFree",
                    obj.toString(), new UpdateSpeakerFreeHandler(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkFCWR() {
        int role = SpUtils.getInt(this, "userRole");
        // Roles 2 and 3 always get the flag. This method only ever sets the flag and never clears
        // it.
        if (role == 2 || role == 3) {
            SpUtils.saveBoolean(this, "key_fcwr", true);
            return;
        }
        int lastWeek = SpUtils.getInt(this, "key_last_week");
        int lastMonth = SpUtils.getInt(this, "key_last_month");
        int lastFifth = SpUtils.getInt(this, "key_last_fifth");
        // Any one threshold is enough. For example, lastWeek 300 alone qualifies while 299 does
        // not. The lastFifth rule counts only for role 1.
        if ((lastWeek >= 300) || (lastMonth >= 2000) || ((lastFifth >= 6) && (role == 1))) {
            SpUtils.saveBoolean(this, "key_fcwr", true);
        }
    }

    private void hideOtherExceptSyDialog() {
        if (userCommentDialog != null && userCommentDialog.isShowing()) {
            userCommentDialog.dismiss();
        }
        if (mCSDialog != null && mCSDialog.isShowing()) {
            mCSDialog.dismiss();
        }

        if (inviteDialog != null && inviteDialog.isShowing()) {
            inviteDialog.dismiss();
        }

        // Once customDialog is gone, the next recommend step advances instead of re-queuing.
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.dismiss();
        }
    }

    private ArrayList<UserBean2> applyList;

    private ApplyListDialog typeApplyDialog;

    private void showApplyDialog() {
        // No list means no dialog. The dialog is built once and reused.
        if (applyList == null) return;
        if (typeApplyDialog == null) {
            typeApplyDialog = new ApplyListDialog(this, R.style.UserPreferDialogStyle);
        }
        typeApplyDialog.setDataAndEvent(applyList);
    }

    private RoomCardBuyDialog typeCardBuyDialog;

    private void showCardBuyDialog(int customRoomCardCount) {
        if (typeCardBuyDialog == null) {
            typeCardBuyDialog = new RoomCardBuyDialog(this, R.style.UserPreferDialogStyle);
        }
        typeCardBuyDialog.setDataAndEvent(customRoomCardCount, new RoomCardBuyDialog.OnClickEvent() {
            @Override
            public void onConfirm(int payType, int id) {
                // payType 1 goes to createOrder and 2 to createAliOrder, both with the same
                // params. Any other payType is ignored.
                if (payType == 1 || payType == 2) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("goodsId", id);
                    params.put("goodsType", "roomCard");
                    params.put("source", 403);
                    if (payType == 1) {
                        userPresenter.createOrder(params);
                    } else {
                        userPresenter.createAliOrder(params);
                    }
                }
            }
        });
    }

    private LiveTrialEndDialog kbTip2Dialog;

    private void showKbTip2(boolean is) {
        if (kbTip2Dialog == null) {
            kbTip2Dialog = new LiveTrialEndDialog(this, R.style.UserPreferDialogStyle);
        }
        kbTip2Dialog.setDataAndEvent(is);
    }



    private UserCardDialog2 userCommentDialog;

    private ConfirmDialog mCSDialog;

    private RoomInviteDialog inviteDialog;

    private ActionDialog customDialog;

    private UserPresenter userPresenter;


}
