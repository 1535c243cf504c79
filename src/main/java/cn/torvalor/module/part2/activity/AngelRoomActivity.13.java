package cn.torvalor.module.part2.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cl.base.ActiveItem;
import cl.base.AppConfig2;
import cl.base.ActiveCampaign;
import cl.base.LogUtil;
import cl.base.RtcEventListener;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;
import cn.torvalor.BaseActivity;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.bean.UserBean;
import cn.torvalor.bean.RoomInfo;
import cn.torvalor.bean.AgoraConfig;
import cn.torvalor.helper.RedPacketCountDown;
import cn.torvalor.ads.MusicPlayerManager;
import cn.torvalor.module.broadcast.WorldBroadcastManager;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.ActivePagPlayer;
import cn.torvalor.utils.RoomHotValueView;
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.utils.GiftShopUtils;
import cn.torvalor.utils.LoveBindQueue;
import cn.torvalor.utils.PkWorldMessagePresenter;
import cn.torvalor.utils.MedalConfigManager;
import cn.torvalor.utils.RoomSpeakerState;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.RoomEffectController;
import cn.torvalor.utils.RoomLuckController;
import cn.torvalor.views.GiftRainView;
import cn.torvalor.views.EnterRoomView;
import cn.torvalor.views.EnterRoomView2;
import cn.torvalor.views.ImageConfirmDialog;
import cn.torvalor.views.RoomEnterBanner;
import cn.torvalor.views.EnterRoomView3;
import cn.torvalor.views.EnterRoomView4;
import cn.torvalor.views.RoomTaskView;
import cn.torvalor.views.FloatingUserView;
import cn.torvalor.views.RoomEnterView;
import com.ixvafen.qianshou.R;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Room screen that joins the RTC room, fills the chat list and plays queued entrance, gift and
 * red-packet animations. Queues are driven by main-thread handlers, which onDestroy must clear.
 */
public class AngelRoomActivity extends BaseActivity implements RequestCodes, View.OnClickListener, RedPacketCountDown.OnCountDownListener, RoomResultListener, RtcEventListener, RoomSpeakerState {

    private String rid;
    private HashMap<String, String> mContentMaps;

    private AgoraConfig agoraConfig;

    private boolean isOwner;

    private UserPresenter userPresenter;

    private EnterRoomView angel1View;
    private EnterRoomView2 angel2View;
    private EnterRoomView3 angel4View;
    private RoomEnterBanner angel3View;
    private RoomEnterView laborEnterView;
    private FloatingUserView mzEnterView;
    private EnterRoomView4 shopEnterView;

    private ObjectAnimator levelUpdateAnimator;
    private AnimatorSet coronateAnimator;

    private ArrayList<SpeakerInfo> chatSpeakerList;

    private AngelAnimHandler angelAnimHandler;
    private DialogHandler dialogHandler;
    private GiftHandler giftHandler;
    private GiftContinueHandler mGiftContinueHandler;
    private QRHandler qrHandler;
    private ImageConfirmDialog bdDialog;

    private boolean ownerIsVip;

    private long kbTime;
    private RoomInfo enterRoom;

    private LoveBindQueue loveBindHelper;
    private RoomLuckController liveRoomEndHelper;
    private PkWorldMessagePresenter pkChatRoomWorldMessageHelper;
    private RoomHotValueView liveRoomPrizeHelper;
    private RoomEffectController roomActiveRewardHelper;
    private ActivePagPlayer activeRoomHelper;

    /**
     * Clears every handler's pending messages and nulls most handlers before super.onDestroy, so
     * no queued callback reaches views that are being torn down.
     */
    @Override
    protected void onDestroy() {
        if (levelUpdateAnimator != null)
            this.levelUpdateAnimator.cancel();

        if (mPropDataFactory != null) mPropDataFactory.removeAllProp();
        WorldBroadcastManager.INSTANCE.release();
        mPreprocessor.setRenderEnable(false);
        rtcEngine().stopPreview();
        if (checkTimeHandler != null) {
            this.checkTimeHandler.removeCallbacksAndMessages(null);
            this.checkTimeHandler = null;
        }

        if (freeHandler != null) freeHandler.removeCallbacksAndMessages(null);
        if (bdHandler != null) bdHandler.removeCallbacksAndMessages(null);
        if (bdDialog != null) {
            if (bdDialog.isShowing()) {
                bdDialog.dismiss();
            }
        }

        LogUtil.log("AngelActivity", "onDestroy isOwner -->" + isOwner);
        if (mIsVersionUpdate) {
            EventBus.getDefault().post(new EventMessage(70026));
        }
        if (coronateAnimator != null)
            coronateAnimator.cancel();

        if (angel1View != null)
            angel1View.clearAnimator();

        if (angel2View != null)
            angel2View.clearAnimator();

        if (angel3View != null)
            angel3View.clearAnimator();
        if (angel4View != null)
            angel4View.clearAnimator();
        if (mzEnterView != null)
            mzEnterView.clearAnimator();
        if (shopEnterView != null)
            shopEnterView.clearAnimator();
        if (laborEnterView != null)
            laborEnterView.clearAnimator();


        // Called without a null check, so userPresenter must be set before the activity can be
        // destroyed. The same holds for dialogHandler and giftAfterView below.
        userPresenter.detachView();
        if (angelHandler != null)
            angelHandler.removeCallbacksAndMessages(null);
        this.angelHandler = null;

        if (angelAnimHandler != null)
            angelAnimHandler.removeCallbacksAndMessages(null);
        this.angelAnimHandler = null;

        dialogHandler.removeCallbacksAndMessages(null);
        if (giftHandler != null)
            giftHandler.removeCallbacksAndMessages(null);
        this.giftHandler = null;

        if (mGiftContinueHandler != null)
            mGiftContinueHandler.removeCallbacksAndMessages(null);
        this.mGiftContinueHandler = null;
        // Posted before unregistering, so this activity does not receive its own event.
        EventBus.getDefault().post(new EventMessage(88888));
        EventBus.getDefault().unregister(this);

        // Leaves the room only after the animation and gift handlers are cleared, so none of their
        // queued work runs during the leave.
        leaveRoom();
        if (redHandler != null)
            redHandler.removeCallbacksAndMessages(null);
        this.redHandler = null;
        giftAfterView.clearAnimator();
        if (afterViewHandler != null)
            afterViewHandler.removeCallbacksAndMessages(null);
        this.afterViewHandler = null;
        if (qrHandler != null)
            qrHandler.removeCallbacksAndMessages(null);
        if (this.spoofHandler != null) {
            this.spoofHandler.removeCallbacksAndMessages(null);
            this.spoofHandler = null;
        }
        if (this.laborHandler != null) {
            this.laborHandler.removeCallbacksAndMessages(null);
            this.laborHandler = null;
        }
        // Each player is stopped, then released, then nulled. This keeps a second pass through
        // onDestroy from touching a released player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mediaPlayer2 != null) {
            mediaPlayer2.stop();
            mediaPlayer2.release();
            mediaPlayer2 = null;
        }
        if (mediaPlayer3 != null) {
            mediaPlayer3.stop();
            mediaPlayer3.release();
            mediaPlayer3 = null;
        }
        if (mediaPlayer4 != null) {
            mediaPlayer4.stop();
            mediaPlayer4.release();
            mediaPlayer4 = null;
        }
        if (mediaPlayer5 != null) {
            mediaPlayer5.stop();
            mediaPlayer5.release();
            mediaPlayer5 = null;
        }
        super.onDestroy();
        // Runs after super.onDestroy. It releases every player the shared manager holds, not only
        // ones this screen started.
        MusicPlayerManager.getInstance().releaseAllPlayer();
        MedalConfigManager.getInstance().saveToLocal();
    }

    /**
     * Reads enterRoom without a null check, so it must be set before this is called. Chat state is
     * set up before the engine.
     */
    private void initRoom() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                agoraConfig = enterRoom.getAgoraConfig();
                LogUtil.log("AngelActivity", "initRoom");
                loginRoom2();
                initializeEngine();
            }
        });
    }

    // 用户聊天等逻辑
    private void loginRoom2() {

        // Records when room entry began, before any helper runs.
        kbTime = System.currentTimeMillis();
        // The helpers are told about the room only when room data exists. activeRoomHelper gets
        // the content map instead of the room.
        if (enterRoom != null) {
            if (activeRoomHelper != null) {
                activeRoomHelper.enterRoom(mContentMaps);
            }
            if (loveBindHelper != null)
                loveBindHelper.enterRoom(enterRoom);
            if (liveRoomEndHelper != null)
                liveRoomEndHelper.enterRoom(enterRoom);
            if (liveRoomPrizeHelper != null)
                liveRoomPrizeHelper.enterRoom(enterRoom);
            if (pkChatRoomWorldMessageHelper != null)
                pkChatRoomWorldMessageHelper.enterRoom(enterRoom);
            if (roomActiveRewardHelper != null)
                roomActiveRewardHelper.enterRoom(enterRoom);
        }
        // Runs even when enterRoom is null, so the broadcast manager always gets the current room
        // id and speaker list.
        WorldBroadcastManager.INSTANCE.setRoomData(rid, chatSpeakerList);
        if (enterRoom != null) {
            if (enterRoom.getOwnerInfo() != null) {
                ownerIsVip = StringUtils.isNotEmpty(enterRoom.getOwnerInfo().getVipType());
                // History records are added before the reminder and the user's own entry, so they
                // stay above them in the chat list.
                if (enterRoom.getRecords() != null && enterRoom.getRecords().size() > 0) {
                    for (ChatMessage2 bet : enterRoom.getRecords()) {
                        bet.setMessageType(2);
                        updateData(bet);
                    }
                }

                /*常驻提醒*/
                ChatMessage2 bet = new ChatMessage2();
                // Uses the string resource when the room reminder is null or empty.
                bet.setContent(TextUtils.isEmpty(enterRoom.getRemind()) ? this.getResources().getString(R.string.str_gdtzt63b) : enterRoom.getRemind());
                bet.setMessageType(1);
                updateData(bet);
                // The user's own entry message is built only when userHide is 0.
                if (SpUtils.getInt(this, "userHide") == 0) {
                    bet = new ChatMessage2();
                    bet.setSuperAdmin(SpUtils.getInt(this, "key_super_admin"));
                    bet.setMessageType(7);
                    bet.setUid(SpUtils.getString(this, "userId"));
                    bet.setNickName(SpUtils.getString(this, "userName"));
                    bet.setAvatar(SpUtils.getString(this, "avatar"));
                    bet.setGender(SpUtils.getInt(this, "userGender"));
                    bet.setAngelLevel(SpUtils.getString(this, "key_angel_level"));
                    bet.setLoverName(SpUtils.getString(this, "key_lover_name"));
                    bet.setAge(SpUtils.getString(this, "age"));

                    //守护相关
                    bet.setGuardName(SpUtils.getString(this, "key_guard_name"));

                    //vip标签
                    bet.setVipType(SpUtils.getString(this, "key_vip_tag"));

                    //头像框标签
                    bet.setHeadType(SpUtils.getString(this, "key_head_tag"));
                    //祝福标签
                    bet.setBlessLevel(SpUtils.getString(this, "key_bless_tag"));
                    //流光称号
                    bet.rankTitle = SpUtils.getString(this, "KEY_USER_TITLE_END");

                    int spoofLevel = SpUtils.getInt(this, "key_spoof_level");
                    int laborLevel = SpUtils.getInt(this, "key_labor_level");
                    bet.setSpoofLevel(spoofLevel);
                    bet.setLaborLevel(laborLevel);

                    long qixiLoverLevelEndTime = SpUtils.getLong(this, "KEY_QIXI_LOVER_END_TIME");
                    boolean isWearQiXiHidden = SpUtils.getBoolean(this, "KEY_QIXI_LOVER_WEAR");

                    // The couple title is shown only while its end time is still in the future and
                    // the wear flag is set. An expired title stays stored but is not shown.
                    if (qixiLoverLevelEndTime - System.currentTimeMillis() > 0 && isWearQiXiHidden) {
                        bet.setQixiLoverLevel(SpUtils.getInt(this, "KEY_QIXI_LOVER_LEVEL"));
                        bet.setQixiLoverName(SpUtils.getString(this, "KEY_QIXI_LOVER_NAME"));
                    }

                    // The single-love name and bind time are cleared when the campaign has ended
                    // or its time has run out, so stale values are not shown on a later entry.
                    if (!ActiveCampaign.INSTANCE.isActiveEndByType("2022single", acList)) {
                        if (ActiveCampaign.INSTANCE.isHaveTimeBySingleLove()) {
                            bet.setSingleLoveName(SpUtils.getString(this, "KEY_SINGLE_LOVE_NAME"));
                        } else {
                            SpUtils.saveString(this, "KEY_SINGLE_LOVE_NAME", "");
                            SpUtils.saveString(this, "KEY_SINGLE_LOVE_BIND_TIME", "");
                        }
                    } else {
                        SpUtils.saveString(this, "KEY_SINGLE_LOVE_NAME", "");
                        SpUtils.saveString(this, "KEY_SINGLE_LOVE_BIND_TIME", "");
                    }

                    //用户活动称号
                    String activityTail = SpUtils.getString(this, "KEY_ACTIVITY_TAIL_INFO");
                    if (StringUtils.isNotEmpty(activityTail)) {
                        bet.setActivityTail(activityTail);
                    }

                    //气泡框
                    AppConfig2.EffectShop bubbelData = GiftShopUtils.getBubbelOrMedalData(this, "KEY_PERSONAL_GET_QQS_BUBBEL");
                    if (bubbelData != null) {
                        bet.bubbelId = bubbelData.getEffectId();
                    }

                    //头像框
                    AppConfig2.EffectShop enterData = GiftShopUtils.getHeadData(this);
                    //进场坐驾
                    AppConfig2.EffectShop shopData = GiftShopUtils.getEnterData(this);
                    if (enterData != null) {
                        bet.setHeadId(enterData.getEffectId());
                    }
                    if (shopData != null) {
                        bet.setEnterId(shopData.getEffectId());
                    }

                    AppConfig2.EffectShop medal = GiftShopUtils.getBubbelOrMedalData(this, "key_shop_medal");
                    if (medal != null) {
                        bet.setMedalId(medal.getEffectId());
                    }

                    UserBean.LoginUser user = AppConfigStore.getInstance().getUser();
                    if (user != null) {
                        bet.setVipRank(user.getVipRank());
                        bet.setRankTagId(user.getRankTagId());
                        bet.setRankMedalId(user.getRankMedalId());
                        bet.setLoverConfigId(user.getLoverConfigId());
                        bet.setVipAlias(user.getVipAlias());
                        bet.setVipEnter(user.getVipEnter());
                    }

                    updateData(bet);
                    // Only an entry with a mount id, spoof level 1 or 2, or a positive labor level
                    // is queued for the entrance animation. Every other entry only goes into the
                    // chat list.
                    if (StringUtils.isNotEmpty(bet.getEnterId()) || spoofLevel == 1 || spoofLevel == 2 || laborLevel > 0)
                        addAngelToList(bet);
                }
            }
        }

    }

    /**
     * Holds the activity weakly and drops the message once the activity is collected or destroyed.
     */
    private static class QRHandler extends Handler {

        private WeakReference<AngelRoomActivity> reference;

        private QRHandler(AngelRoomActivity activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().checkQRList();
            }
        }
    }

    /**
     * Counts taskSecond down one ring cycle at a time, re-entering itself from the finish callback
     * until taskSecond reaches 0. When taskSecond is 0 or negative it changes nothing, so the
     * views keep their current visibility.
     */
    private void showCountDown() {
        if (roomTaskView == null) {
            roomTaskView = findViewById(R.id.roomTaskView);
        }
        if (tv_task_time == null) {
            tv_task_time = findViewById(R.id.tv_task_time);
        }
        if (taskSecond > 0) {
            roomTaskView.setVisibility(View.VISIBLE);
            tv_task_time.setVisibility(View.VISIBLE);
            if (taskSecond % 60 == 0) {
                mProgress = 60;
                tv_task_time.setText(String.format("%s", taskSecond / 60));
            } else {
                // If taskSecond is not a whole number of minutes, the ring first counts the
                // leftover seconds and the label rounds the minutes up. With taskSecond = 150:
                // mProgress = 30, the label shows 3; after 30 s taskSecond becomes 120, which
                // takes the branch above, so mProgress = 60 and the label shows 2.
                mProgress = taskSecond - (taskSecond / 60) * 60;
                tv_task_time.setText(String.format("%s", taskSecond / 60 + 1));
            }

            roomTaskView.setCountdownTime(mProgress);
            roomTaskView.addCountDownListener(new RoomTaskView.OnCountDownFinishListener() {
                @Override
                public void countDownFinished() {
                    // Subtracts the cycle just finished, so taskSecond falls to 0 after the last
                    // cycle and the views are hidden.
                    taskSecond = taskSecond - mProgress;
                    if (taskSecond > 0) {
                        showCountDown();
                    } else {
                        roomTaskView.setVisibility(View.INVISIBLE);
                        tv_task_time.setVisibility(View.INVISIBLE);
                    }
                }
            });
            roomTaskView.startCountDown();

        }
    }

    private int taskSecond;
    private int mProgress;
    private RoomTaskView roomTaskView;
    private TextView tv_task_time;

    /**
     * Posts its event first, then closes the screen.
     */
    private Handler freeHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            EventBus.getDefault().post(new EventMessage(60014));
            finish();
        }

        ;
    };

    private Handler angelHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            checkAngelList();
        }

        ;
    };

    private Handler spoofHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (maoZiView != null) {
                maoZiView.setVisibility(View.INVISIBLE);
            }
        }

        ;
    };

    private Handler laborHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (treeView != null) {
                treeView.setVisibility(View.INVISIBLE);
            }
        }

        ;
    };

    private boolean mIsVersionUpdate = false;

    private MediaPlayer mediaPlayer;
    private MediaPlayer mediaPlayer2;
    private MediaPlayer mediaPlayer3;
    private MediaPlayer mediaPlayer4;
    private MediaPlayer mediaPlayer5;

    private GiftRainView giftAfterView;
    private ArrayList<ActiveItem> acList;

    /**
     * Each message hides and clears the current red packet, counts one rain off redRainCount, and
     * starts the next rain.
     */
    private Handler redHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            redPacketView.setVisibility(View.GONE);
            redPacketView.clearAnimator();
            --redRainCount;
            redPacketView.redRain();
        }

        ;
    };

    private Handler afterViewHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (giftAfterView != null){
                giftAfterView.updateView(90,giftList);
            }
        }
    };

    /**
     * Holds the activity weakly, so a late message after destroy does nothing.
     */
    private static class AngelAnimHandler extends Handler {
        private WeakReference<AngelRoomActivity> reference;

        private AngelAnimHandler(AngelRoomActivity activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()) {

                reference.get().checkAngelAnimList();
            }

        }
    }


    private class GiftHandler extends Handler {
        private WeakReference<AngelRoomActivity> reference;

        private GiftHandler(AngelRoomActivity activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // wait until no angel animation is playing or queued
            if (angelAnimPlayState || angelAnimList.size() > 0) {
                return;
            }
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().checkSendGiftList();
            }

        }
    }

    /**
     * Same weak-reference guard as the other static handlers. Messages arriving after destroy are
     * ignored.
     */
    private static class GiftContinueHandler extends Handler {
        private WeakReference<AngelRoomActivity> reference;

        private GiftContinueHandler(AngelRoomActivity activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed())
                reference.get().checkGiftContinueList();
        }
    }

}
