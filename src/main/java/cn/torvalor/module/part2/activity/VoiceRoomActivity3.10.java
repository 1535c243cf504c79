package cn.torvalor.module.part2.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import cl.base.AppConfig2;
import cl.base.LogUtil;
import cl.base.RtcEventListener;
import cl.base.UserPrefs;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;
import cl.app.utils.ToastUtil;

import cn.torvalor.BaseActivity;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.TorvalorApplication;
import cn.torvalor.ads.EffectPagPlayer;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.bean.SpeakerOffBean;
import cn.torvalor.bean.SpeakerOnAction;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.utils.GiftShopUtils;
import cn.torvalor.utils.RoomCacheManager;
import cn.torvalor.utils.RoomSpeakerState;
import cn.torvalor.views.EnterRoomView;
import cn.torvalor.views.EnterRoomView2;
import cn.torvalor.views.EnterRoomView3;
import cn.torvalor.views.EnterRoomView4;
import cn.torvalor.views.GiftBoxView;
import cn.torvalor.views.RoomEnterBanner;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import org.json.JSONObject;

public class VoiceRoomActivity3 extends BaseActivity implements RequestCodes, View.OnClickListener, RoomResultListener, RtcEventListener, RoomSpeakerState {

    private ConstraintLayout anchor_view_guest1_invite, anchor_view_guest2_invite;
    private ImageView anchor_mic_guest1, anchor_mic_guest2;

    private View layout_group1;
    private View layout_group2;

    private ArrayList<ChatMessage2> angelList;

    private ArrayList<SpeakerInfo> chatSpeakerList;

    private InterestHandler interestHandler;
    private RecommendHandler recommendHandler;
    private TimeHandler timeHandler;

    private SpeakerExclusiveHandler speakerExclusiveHandler;

    private EnterRoomView angel1View;
    private EnterRoomView2 angel2View;
    private RoomEnterBanner angel3View;
    private EnterRoomView3 angel4View;
    private EnterRoomView4 shopEnterView;

    private AppConfig2.AngelCrownBean mAngelCrownBean;
    private String roomType = "";

    private Handler angelHandler;
    private boolean angelShowed;

    private GiftBoxView mGiftBoxLayout;

    private final EffectPagPlayer mEffectAnimHelper;
    private final EffectPagPlayer mEnterBannerAnimHelper;

    private void speakerOn(SpeakerOnAction zz) {
        if (zz.getUser().getUid().equals(SpUtils.getString(this, "userId"))) {
            // The timer and exclusive messages start only for your own mic-on in room type "2"
            // when the stored gender is not 2. Other users' mic-on events go straight to
            // setSpeakerOn.
            if ("2".equals(roomType) && UserPrefs.getGender() != 2) {
                if (timeHandler != null) {
                    timeHandler.sendEmptyMessageDelayed(0, 1000);
                }
                if (speakerExclusiveHandler != null) {
                    // Pending messages are cleared first so only one exclusive message is ever
                    // queued for this handler.
                    speakerExclusiveHandler.removeCallbacksAndMessages(null);
                    speakerExclusiveHandler.sendEmptyMessage(0);
                }
            }
            request2(zz);
        } else {
            setSpeakerOn(zz, false);
        }
    }

    private void speakerOff(SpeakerOffBean bfw) {

        Log.d("HG", "speakerOff: " + bfw.toString());
        // Event index 0 maps to list slot 1 and index 1 to slot 2, so slot 0 is never touched
        // here; an index outside the list throws before any view changes.
        SpeakerInfo mq = chatSpeakerList.get(bfw.getIndex() + 1);
        checkHostComment2();
        boolean removeSelf = false;
        String uid = mq.getUid();
        String myUid = SpUtils.getString(this, "userId");
        if (StringUtils.isNotEmpty(uid)) {
            if (uid.equals(myUid)) {
                removeSelf = true;
                // In room type "2", removing yourself closes the screen at once, skipping
                // removeVideo and the slot reset below.
                if ("2".equals(roomType)) {
                    ToastUtil.show("您已经被移出专属房间");
                    finish();
                    return;
                }
            }
        }
        removeVideo(uid, removeSelf, bfw.getIndex() + 1);
        switch (bfw.getIndex()) {
            case 0:
                anchor_view_guest1_invite.setVisibility(View.VISIBLE);
                layout_group1.setAlpha(0);
                anchor_mic_guest1.setVisibility(View.GONE);
                mq.resetSpeaker();
                LogUtil.log("HG", "speakerOff---index=1--->" + mq.getUid());
                chatSpeakerList.set(bfw.getIndex() + 1, mq);
                resetSpeakerRank1();
                break;
            case 1:
                // Pending recommend messages are cleared only when the second guest slot goes off.
                if (recommendHandler != null) {
                    recommendHandler.removeCallbacksAndMessages(null);
                }
                anchor_view_guest2_invite.setVisibility(View.VISIBLE);
                layout_group2.setAlpha(0);
                anchor_mic_guest2.setVisibility(View.GONE);
                mq.resetSpeaker();

                LogUtil.log("HG", "speakerOff---index=2--->" + mq.getUid());
                chatSpeakerList.set(bfw.getIndex() + 1, mq);
                resetSpeakerRank2();
                break;
        }
        updateAllChatSpeakers();
        // Pending interest messages are dropped whenever either guest slot goes off.
        if (interestHandler != null) {
            interestHandler.removeCallbacksAndMessages(null);
        }
    }

    private void updateAllChatSpeakers() {
        mGiftBoxLayout.updateChatSpeakers(chatSpeakerList);
    }

    /**
     * Static handlers hold the activity weakly, so queued messages don't keep it alive. Messages
     * are ignored once it is collected or destroyed.
     */
    private static class InterestHandler extends Handler {

        private WeakReference<VoiceRoomActivity3> weakReference;

        private InterestHandler(VoiceRoomActivity3 hg) {
            weakReference = new WeakReference<>(hg);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference.get() == null || weakReference.get().isDestroyed()) return;
            switch (msg.what) {
                case 0:
                    weakReference.get().showInterestDialog();
                    break;
                case 1:
                    weakReference.get().hideInterestDialog();
                    break;
            }
        }
    }

    private static class RecommendHandler extends Handler {

        private WeakReference<VoiceRoomActivity3> reference;

        private RecommendHandler(VoiceRoomActivity3 hg) {
            reference = new WeakReference<>(hg);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VoiceRoomActivity3 hg = reference.get();
            if (hg == null || hg.isDestroyed()) return;
            // 60000 moves to changeType(300000). Both 300000 and 600000 lead to
            // changeType(600000), so the value stops changing at 600000.
            switch (msg.what) {
                case 60000:
                    hg.changeType(300000);
                    break;
                case 300000:
                case 600000:
                    hg.changeType(600000);
                    break;
            }
        }
    }

    private static class SpeakerExclusiveHandler extends Handler {

        private WeakReference<VoiceRoomActivity3> reference;

        private SpeakerExclusiveHandler(VoiceRoomActivity3 hg) {
            reference = new WeakReference<>(hg);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null || reference.get().isDestroyed()) return;
            reference.get().speakerExclusive();
        }
    }

    private static class TimeHandler extends Handler {

        private WeakReference<VoiceRoomActivity3> reference;

        private TimeHandler(VoiceRoomActivity3 hg) {
            reference = new WeakReference<>(hg);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null || reference.get().isDestroyed()) return;
            reference.get().updateTimeAndDiamond();
        }
    }

    private void addAngelToList(ChatMessage2 bet) {
        if (angelList == null) {
            angelList = new ArrayList<>();
        }
        // The list works as a queue. Only an add to an empty list, with nothing on screen, starts
        // the chain; later entries wait for the running chain to reach them.
        if (angelList.size() > 0) {
            angelList.add(bet);
        } else {
            angelList.add(bet);
            if (!angelShowed) {
                if (angelHandler != null)
                    angelHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Hides all five entry views first, so at most one entry effect shows at a time. An empty list
     * clears angelShowed, so the next add restarts the chain.
     */
    private void checkAngelList() {
        angel1View.setVisibility(View.GONE);
        angel2View.setVisibility(View.GONE);
        angel3View.setVisibility(View.GONE);
        angel4View.setVisibility(View.GONE);
        shopEnterView.setVisibility(View.GONE);
        if (angelList != null && angelList.size() > 0) {
            angelShowed = true;
            ChatMessage2 bet = angelList.get(0);
            showAngel(bet);
            // The head is removed only after it has been handed to showAngel.
            angelList.remove(0);
        } else {
            angelShowed = false;
        }
    }

    /**
     * Each branch posts message 0 delayed by the value the view or player returns, which paces the
     * next queue step. A sub_type other than empty, "0", "1", "2" or "3" posts nothing.
     */
    private void showAngel(ChatMessage2 bet) {
        if (AppConfigStore.getInstance().isSkipGiftEffect(bet)) return;
        LogUtil.log("HG", "showAngel: " + bet.getNickName() + " and " + bet.getEnterId());
        if (StringUtils.isNotEmpty(bet.getEnterId())) {
            JSONObject shopBean = GiftShopUtils.getShopBean(this, bet.getEnterId());
            String type = shopBean.optString("sub_type");
            // An empty or "0" sub_type uses the built-in views picked by enter id. "1" to "3" go
            // to the PAG player instead.
            if ("0".equals(type) || TextUtils.isEmpty(type)) {
                switch (bet.getEnterId()) {
                    case "angel1":
                        if (angelHandler != null) angelHandler.sendEmptyMessageDelayed(0, angel1View.updateView(bet));
                        break;
                    case "angel2":
                        if (angelHandler != null)
                            angelHandler.sendEmptyMessageDelayed(0, angel2View.updateView(bet, mEffectAnimHelper, mEnterBannerAnimHelper, mAngelCrownBean));
                        break;
                    case "angel3":
                        if (angelHandler != null)
                            angelHandler.sendEmptyMessageDelayed(0, angel3View.updateView(bet, mEffectAnimHelper, mEnterBannerAnimHelper, mAngelCrownBean));
                        break;
                    case "angel4":
                    case "angel5":
                    case "angel6":
                    case "angel7":
                        if (angelHandler != null)
                            angelHandler.sendEmptyMessageDelayed(0, angel4View.updateView(bet, mEffectAnimHelper, mEnterBannerAnimHelper, mAngelCrownBean));
                        break;
                    default:
                        if (angelHandler != null) {
                            angelHandler.sendEmptyMessageDelayed(0, shopEnterView.updateView(bet, mEffectAnimHelper));
                            // The sound plays only while at least one activity is counted as
                            // active. The visual effect is still queued either way.
                            if (TorvalorApplication.ACTIVE_ACTIVITY_COUNT > 0) {
                                if (shopBean != null && StringUtils.isNotEmpty(shopBean.optString("music"))) {
                                    playSounds(shopBean.optString("music"));
                                }
                            }
                        }
                        break;
                }
            } else if ("1".equals(type) || "2".equals(type) || "3".equals(type)) {
                angelHandler.sendEmptyMessageDelayed(0, RoomCacheManager.INSTANCE.enterRoomPlayPag(
                        bet, shopBean, type, mEffectAnimHelper, mEnterBannerAnimHelper));
            }
        } else {
            // An entry without an enter id has nothing to show, so the queue moves on right away.
            if (angelHandler != null) angelHandler.sendEmptyMessage(0);
        }
    }
}
