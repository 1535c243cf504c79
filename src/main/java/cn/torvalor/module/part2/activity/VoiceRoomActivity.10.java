package cn.torvalor.module.part2.activity;

import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import cl.base.ChargeGoods;
import cl.base.FaceEffectConfig;
import cl.base.RtcConfigs;
import cl.base.LogUtil;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.BaseActivity2;
import cn.torvalor.bean.UserInfoBean;
import cn.torvalor.bean.RoomInfo;
import cn.torvalor.bean.AskForLeaveBean;
import cn.torvalor.helper.CommonPopupHelper;
import cn.torvalor.ads.MusicPlayerManager;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.helper.RoomSpeakerHelper;
import cn.torvalor.module.part2.KtvRoomAudioHelper;
import cn.torvalor.module.sing.AgoraSingController;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.RoomEventObserver;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.views.MarqueeNoticeView;
import cn.torvalor.views.UserPreferDialog;
import cn.torvalor.views.MicApplyDialog;
import cn.torvalor.views.AskForLeaveView;
import cn.torvalor.views.WorldBroadcastView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public class VoiceRoomActivity extends BaseActivity2 implements RequestCodes
        , View.OnClickListener
        , RoomResultListener {

    View layout_user00;

    View layout_user11;

    View layout_user22;

    private ImageView mIvNormalZdc;

    private TextView mTvNormalZdc;
    /**
     * 倒计时界面
     */

    private AskForLeaveView mRqjvDjsZdc;
    private UserPreferDialog userPreferDialog;

    private TextView mTvThreeSpeakerManStatus;

    private RoomInfo enterRoom;
    private UserPresenter userPresenter;

    private List<RoomEventObserver> roomHelpers = new ArrayList<>();
    private AgoraSingController singRoomAgoraManager = new AgoraSingController();

    private String rid, roomType = "";
    private ArrayList<SpeakerInfo> chatSpeakerList;



    private boolean isForbidSpeak,
            isOwner, isInvited;

    private int formNewDialog;

    private boolean mIsVersionUpdate;


    private static int mMoneyType = 1;
    private MicApplyDialog inviteNewRoomDialog;



    private long kbTime;


    private ObjectAnimator hideAnimator;
    private ObjectAnimator showAnimator;
    private View layout_special_gift;
    private WorldBroadcastView qr1View;

    private MarqueeNoticeView qr3View;


    private Handler speakerHandler;
    private RoomSpeakerHelper.TimeHandler timeHandler;
    private RoomSpeakerHelper.RecommendHandler recommendHandler;
    private RoomSpeakerHelper.DialogHandler dialogHandler;
    private RoomSpeakerHelper.SpeakerExclusiveHandler speakerExclusiveHandler;
    private RoomSpeakerHelper.InterestHandler interestHandler;

    private Handler specialHandler;
    private RoomSpeakerHelper.GiftContinueHandler mGiftContinueHandler;


    private boolean changeZSANDDTRoom;
    private long pushSy;
    private Handler inviteCountDownHandler;
    private int pointTag;

    private int goodsCount;

    @Override
    protected void onDestroy() {
        // The RTC connection is dropped first, before any view, handler or listener it calls back
        // into is torn down.
        singRoomAgoraManager.disconnect();
        if (freeHandler != null)
            freeHandler.removeCallbacksAndMessages(null);
        // pushSy only chooses which line is logged; an owner with pushSy of 3000 or less takes the
        // isOwner branch.
        if (isOwner && pushSy > 3000) {

            LogUtil.log("HG", "onDestroy pushSy -->" + pushSy);

        } else {
            LogUtil.log("HG", "onDestroy isOwner -->" + isOwner);
        }
        if (mIsVersionUpdate) {
            EventBus.getDefault().post(new EventMessage(70026));
        }
        // specialHandler, showAnimator and hideAnimator are used without a null check, so they
        // must exist before the activity can be destroyed.
        specialHandler.removeCallbacksAndMessages(null);
        showAnimator.cancel();
        hideAnimator.cancel();
        if (inviteCountDownHandler != null){
            inviteCountDownHandler.removeCallbacksAndMessages(null);
            inviteCountDownHandler = null;
        }
        if (layout_special_gift != null){
            layout_special_gift.clearAnimation();
        }
        if (qr1View != null)
            qr1View.clearAnimator();
        if (qr3View != null)
            qr3View.clearAnimator();
        showAnimator = null;
        hideAnimator = null;

        userPresenter.detachView();
        if (timeHandler != null) {
            timeHandler.removeCallbacksAndMessages(null);
        }
        timeHandler = null;
        if (recommendHandler != null) {
            recommendHandler.removeCallbacksAndMessages(null);
        }
        recommendHandler = null;
        if (dialogHandler != null) {
            dialogHandler.removeCallbacksAndMessages(null);
        }
        dialogHandler = null;
        if (mGiftContinueHandler != null) {
            mGiftContinueHandler.removeCallbacksAndMessages(null);
        }
        mGiftContinueHandler = null;
        if (speakerExclusiveHandler != null) {
            speakerExclusiveHandler.removeCallbacksAndMessages(null);
        }
        speakerExclusiveHandler = null;

        if (interestHandler != null){
            interestHandler.removeCallbacksAndMessages(null);
        }
        // Event 88888 is posted while this activity is still registered, so it can receive its own
        // event before unregistering.
        EventBus.getDefault().post(new EventMessage(88888));
        EventBus.getDefault().unregister(this);
        LogUtil.log("HG", "onDestroy leaveRoom()");
        // Leaving the room comes after the UI handlers are cleared, so no queued message runs
        // against a room that is already left.
        leaveRoom();
        if (speakerHandler != null) {
            speakerHandler.removeCallbacksAndMessages(null);
            speakerHandler = null;
        }
        MusicPlayerManager.getInstance().releaseAllPlayer();
        // super.onDestroy() stays last so that every release above still runs on a live activity.
        super.onDestroy();
    }




    private void initRoom() {

        // Registration and login run together on the UI thread, so the callback is set before
        // initRtcEngine in loginRoom2 can fire it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each callback posts its work to the UI thread before touching views.
                singRoomAgoraManager.setOnAgoraRoomCallback(new AgoraSingController.OnAgoraRoomCallback() {
                    @Override
                    public void setupRemoteVideoUpdateUI(SurfaceView mRemoteView, int index) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setupRemoteVideoUI(mRemoteView, index);
                            }
                        });
                    }

                    @Override
                    public void onJoinChannelSuccessUpdateUI(int uid) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (chatSpeakerList != null) {
                                    for (SpeakerInfo mq : chatSpeakerList
                                    ) {
                                        // The numeric uid is formatted as decimal text to match
                                        // the string uid in the list, e.g. 1024 matches "1024".
                                        if (String.format("%s", uid).equals(mq.getUid())) {
                                            // List positions 0, 1 and 2 map to layout_user00,
                                            // layout_user11 and layout_user22. Any other position
                                            // is ignored.
                                            int indexOf = chatSpeakerList.indexOf(mq);
                                            if (indexOf == 0) {
                                                layout_user00.setVisibility(View.VISIBLE);
                                            } else if (indexOf == 1) {
                                                layout_user11.setVisibility(View.VISIBLE);
                                            } else if (indexOf == 2) {
                                                layout_user22.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void setupLocalVideoUpdateUI(int index, SurfaceView mLocalView) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setupLocalVideoUI(index, mLocalView);
                            }
                        });
                    }

                    @Override
                    public void speakerOffUpdateUI(int index) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                resetSpeakerUi(index);
                            }
                        });
                    }

                    @Override
                    public void onError(int err) {
                    }

                    @Override
                    public void onLyricResult(String lyricUrl) {
                    }

                    @Override
                    public void onPlayErrorMsg(String msg) {
                    }

                    @Override
                    public void onRemoteVideoStateChanged(int uid, int state, int reason) {


                    }

                    @Override
                    public void onUpdateTime(long time) {
                    }

                    @Override
                    public void onUpdateTotalDuration(long totalDuration) {
                    }
                });
                Log.d("HG", "initRoom: ");
                loginRoom2();
            }
        });

    }


    private void loginRoom2() {
        // kbTime is not reset on a changeZSANDDTRoom switch, so it keeps the first entry time.
        if (!changeZSANDDTRoom)
            kbTime = System.currentTimeMillis();
        ArrayList<UserInfoBean> speaker = enterRoom.getSpeaker();

        UserInfoBean bau = null;
        UserInfoBean bau2 = null;

        // Only lists of size 1 or 2 fill the slots. An empty list, or one with more than two
        // entries, leaves both bau and bau2 null.
        if (speaker != null) {
            if (speaker.size() == 2) {
                bau = speaker.get(0);
                bau2 = speaker.get(1);
            } else if (speaker.size() == 1) {
                bau = speaker.get(0);
            }
        }

        // In room type "2", a visible (userHide 0) non-owner may stay only if the slot for their
        // gender is empty or already theirs. Gender 1 checks bau and gender 2 checks bau2. Any
        // other gender value skips the check.
        if ("2".equals(roomType)) {
            if (!isOwner) {
                if (SpUtils.getInt(this, "userHide") ==0) {
                    if (SpUtils.getInt(this, "userGender") == 1) {
                        if (bau != null){
                            if (!bau.getUid().equals(SpUtils.getString(this, "userId"))) {
                                ToastUtil.show("当前麦序已有人");
                                finish();
                                return;
                            }
                        }
                    } else if (SpUtils.getInt(this, "userGender") == 2) {
                        if (bau2 != null){
                            if (!bau2.getUid().equals(SpUtils.getString(this, "userId"))) {
                                ToastUtil.show("当前麦序已有人");
                                finish();
                                return;
                            }
                        }
                    }

                }
            }
        }
        // An empty first speaker resets slot 1 and an empty second speaker resets slot 2.
        if (bau == null) {
            resetSpeakerUi(1);
        }
        if (bau2 == null) {
            resetSpeakerUi(2);
        }
        Log.d("HG", "loginRoom: " + AppConfig.ROOM_HEAD + rid);
        int i = SpUtils.getInt(this, "userGender");
        for (RoomEventObserver brm : roomHelpers
        ) {
            brm.enterRoom(enterRoom);
        }

        if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
            // The vertical label shows only for the owner while a first speaker exists. An unknown
            // speakerType hides it.
            if (!isOwner || bau == null){
                mTvThreeSpeakerManStatus.setVisibility(View.INVISIBLE);
            }else {
                mTvThreeSpeakerManStatus.setVisibility(View.VISIBLE);
                String speakerType = bau.getSpeakerType();
                if ("card".equals(speakerType)) {
                    mTvThreeSpeakerManStatus.setText("免\n费\n上\n麦");
                } else if ("share".equals(speakerType)) {
                    mTvThreeSpeakerManStatus.setText("分\n享\n上\n麦");
                } else if ("newbie".equals(speakerType)) {
                    mTvThreeSpeakerManStatus.setText("新\n手\n上\n麦");
                }else{
                    mTvThreeSpeakerManStatus.setVisibility(View.INVISIBLE);
                }
            }
            // The handlers start only once owner info is present.
            startHandler();
        }
        // An invited non-owner goes to the mic only when gender is 2. Otherwise, only a visible
        // non-owner in room type "2" does. pointTag is set to 3 before each goToSpeaker call.
        if (isInvited && !isOwner) {
            if (i == 2){
                pointTag = 3;
                RoomSpeakerHelper.getInstance().goToSpeaker();
            }
        } else {
            if ("2".equals(roomType))
                if (!isOwner) {
                    if (SpUtils.getInt(this, "userHide") ==0){
                        pointTag = 3;
                        RoomSpeakerHelper.getInstance().goToSpeaker();
                    }
                }
        }
        singRoomAgoraManager.initRtcEngine(rid, chatSpeakerList, enterRoom.getAgoraConfig());
        // Indexes 1 and 2 are read directly, so chatSpeakerList must hold at least three entries
        // by this point.
        SpeakerInfo mq = chatSpeakerList.get(1);
        SpeakerInfo mq2 = chatSpeakerList.get(2);
        initSpeakerMuteStatus(mq, mq2);
    }



    /**
     * 麦序有空位弹框，结合新手标示检测
     */
    private void checkToDialog() {
        // The prompt only applies to room type "1". Users with gender 2 never get it.
        if ("1".equals(roomType)) {
            if (SpUtils.getInt(this, "userGender") == 2) {
                return;
            }
            // More than two entries are needed because slots 0, 1 and 2 are read below.
            if (chatSpeakerList != null && chatSpeakerList.size() > 2) {
                boolean isInRoom = false;
                for (SpeakerInfo mq : chatSpeakerList) {
                    if (StringUtils.isNotEmpty(mq.getUid())) {
                        if (mq.getUid().equals(SpUtils.getString(this, "userId"))) {
                            isInRoom = true;
                            break;
                        }
                    }
                }
                // The prompt is only considered for a non-owner who holds no slot while slot 1 is
                // empty.
                if (!isOwner && !isInRoom && StringUtils.isEmpty(chatSpeakerList.get(1).getUid())) {

                    int lastSpeakMic = SpUtils.getInt(this, "key_speaker_count");
                    // The user counts as new until the stored time. key_speaker_count must be
                    // below 3 for the prompt to be offered.
                    boolean isSpeaker = System.currentTimeMillis() < SpUtils.getLong(this, "key_new_user_time");
                    if (inviteNewRoomDialog == null) {
                        inviteNewRoomDialog = new MicApplyDialog(this, R.style.UserPreferDialogStyle);
                    }
                    // The dialog prefers the user in slot 2 and falls back to slot 0. If both are
                    // empty, nothing is set up.
                    SpeakerInfo mq = chatSpeakerList.get(2);
                    if (StringUtils.isEmpty(mq.getUid())) {
                        mq = chatSpeakerList.get(0);
                    }
                    if (mq != null && !StringUtils.isEmpty(mq.getUid())) {
                        if (isSpeaker && lastSpeakMic < 3) {
                            // This changes the list entry itself, not a copy, so the slot keeps
                            // stream id "4" afterwards.
                            mq.setStreamId("4");
                            if (userPresenter != null)
                                userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity.this, "1029000000000", "新手上麦弹窗", null, null, "2"));
                            inviteNewRoomDialog.setDataAndEvent(mq, new MicApplyDialog.OnClickEvent() {
                                @Override
                                public void onConfirm(Object object) {
                                    if (object instanceof String) {
                                        String string = (String) object;
                                        switch (string) {

                                            case "1":
                                                if (userPresenter != null)
                                                    userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity.this, "1029100000000", "新手上麦弹窗", "拒绝", null, "2"));
                                                break;
                                            case "2":
                                                // A diamond balance below 1 opens the charge dialog
                                                // instead of taking the mic.
                                                if (SpUtils.getInt(VoiceRoomActivity.this, "diamond") < 1) {
                                                    ToastUtil.show("玫瑰不足");
                                                    userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                                                        @Override
                                                        public void onConfirm(Object object) {
                                                            if (object instanceof ChargeGoods) {//玫瑰
                                                                // A bound phone is required before any order is
                                                                // created.
                                                                if (!DeviceUtils.checkPhoneBind(VoiceRoomActivity.this)) {
                                                                    CommonPopupHelper.INSTANCE.showBindPhonePopupView(VoiceRoomActivity.this, userPresenter);
                                                                    return;
                                                                }
                                                                Log.d("HG", "onConfirm:BZG== " + object.toString());
                                                                ChargeGoods bzg = (ChargeGoods) object;
                                                                goodsCount = bzg.getDiamond();
                                                                Map<String, Object> map = new HashMap<>();
                                                                map.put("goodsId", bzg.getId());
                                                                map.put("goodsType", "diamond");
                                                                map.put("source", mMoneyType);
                                                                // Charge type 0 calls createOrder and 1 calls
                                                                // createAliOrder. Any other value creates no order,
                                                                // but the trace below is still sent. The source is
                                                                // the static mMoneyType, which is 1 unless changed
                                                                // elsewhere.
                                                                int chargeType = bzg.getChargeType();
                                                                switch (chargeType) {
                                                                    case 0:
                                                                        userPresenter.createOrder(map);
                                                                        break;
                                                                    case 1:
                                                                        userPresenter.createAliOrder(map);
                                                                        break;
                                                                }
                                                                userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity.this, "1015170000000", "直播间页面", "玫瑰充值", null, null));
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    // formNewDialog is set to 4 before request33, so the
                                                    // request runs with that value.
                                                    inviteNewRoomDialog.dismiss();
                                                    formNewDialog = 4;
                                                    request33();
                                                }
                                                break;
                                        }
                                    }
                                }
                            });
                        }
                    }


                }
            }
        }
    }




    /**
     * Runs on the main looper. Every message finishes the activity. `what == 1` posts 60014 and
     * any other value posts 60013. onDestroy drops pending messages so that a late one cannot post
     * or finish after teardown.
     */
    private Handler freeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                EventBus.getDefault().post(new EventMessage(60014));
            } else {
                EventBus.getDefault().post(new EventMessage(60013));
            }
            finish();
        }
    };



    /**
     * View work here goes through runOnUiThread, so this may be called from a non-main thread.
     */
    private void parseEnterRoom(PomeloPacket.Message data) {
        enterRoom = new Gson().fromJson(data.getBodyJson().toString(), RoomInfo.class);
        LogUtil.log("HG", "parseEnterRoom: enterRoom");
        // A positive kick time takes precedence and only posts 13004. None of the error or owner
        // checks run.
        if (enterRoom.getKickRoomTime() > 0) {
            Log.d("HG", "onData: KickRoom" + enterRoom.getKickRoomTime() + " AND " + System.currentTimeMillis());
            EventBus.getDefault().post(new EventMessage(13004, enterRoom.getKickRoomTime()));
        } else {
            // Both error and statusCode must be 0. Otherwise 15003 is posted with the parsed room
            // and rid.
            if (enterRoom.getError() == 0 && enterRoom.getStatusCode() == 0) {
                // A room without owner info only posts 70024 and does no further setup.
                if (enterRoom.getOwnerInfo() == null) {
                    LogUtil.log("HG", "onData: enterRoom" + data.getBodyJson());
                    EventBus.getDefault().post(new EventMessage(70024));
                } else {
                    RtcConfigs.setSocketDisconnectByRoom(false);

                    if (isOwner){

                        // The owner sees the leave countdown only while surplus time is above 0.
                        if (enterRoom.getAskForLeaveSurplusTime() > 0) {
                            runOnUiThread(() -> {
                                AskForLeaveBean zt = new AskForLeaveBean();
                                zt.setAskForLeaveSurplusTime(enterRoom.getAskForLeaveSurplusTime());
                                zt.setAskForLeaveTime(enterRoom.getAskForLeaveTime());
                                mRqjvDjsZdc.setVisibility(View.VISIBLE);
                                countDownTime(zt);
                            });
                        }
                    }else {

                        runOnUiThread(() -> {


                            // The label and the image are both shown only when surplus time is
                            // above 0, and both hidden otherwise.
                            mTvNormalZdc.setVisibility(enterRoom.getAskForLeaveSurplusTime() > 0 ? View.VISIBLE : View.GONE);
                            mIvNormalZdc.setVisibility(enterRoom.getAskForLeaveSurplusTime() <= 0 ? View.GONE : View.VISIBLE);

                            if (enterRoom.getOwnerInfo().getGender() == 2){

                                mTvNormalZdc.setText("主播请假中\n稍等即回...");
                            }else {
                                mTvNormalZdc.setText("主播请假中\n稍等即回...");
                            }
                            if (enterRoom.getAskForLeaveSurplusTime() > 0){
                                String avatar = enterRoom.getOwnerInfo().getAvatar();
                                // An empty avatar falls back to a bundled image chosen by the
                                // viewer's own gender: 1 gets one image and any other value gets
                                // the other.
                                if (TextUtils.isEmpty(avatar)){
                                    if (SpUtils.getInt(this, "userGender") == 1) {
                                        mIvNormalZdc.setBackgroundResource(R.mipmap.res_tri192z8);
                                    } else {
                                        mIvNormalZdc.setBackgroundResource(R.mipmap.res_ijsd0dov);
                                    }
                                }else  {

                                    // Values starting with "http" load as they are. Others are
                                    // prefixed, e.g. "a/b.jpg" becomes AppConfig.CND_AVATAR +
                                    // "a/b.jpg". The result is set as the background, not the
                                    // image source.
                                    if (avatar.startsWith("http")){
                                        Glide.with(this).asDrawable().load(avatar).into(new SimpleTarget<Drawable>() {
                                            @Override
                                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                                mIvNormalZdc.setBackground(resource);
                                            }
                                        });

                                    }else {
                                        String s = AppConfig.CND_AVATAR + avatar;
                                        Glide.with(this).asDrawable().load(s).into(new SimpleTarget<Drawable>() {
                                            @Override
                                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                                mIvNormalZdc.setBackground(resource);
                                            }
                                        });

                                    }
                                }


                            }


                        });

                    }








                    // 13000 is posted and isForbidSpeak is computed before initRoom, which posts
                    // its work to the UI thread.
                    EventBus.getDefault().post(new EventMessage(13000));

                    isForbidSpeak = KtvRoomAudioHelper.isForbidSpeaker(this, enterRoom);

                    //初始化唱歌相关
                    initRoom();

                    runOnUiThread(() -> {
                        FaceEffectConfig bzm = new FaceEffectConfig();
                        // An empty face effect list leaves the default value of the new
                        // FaceEffectConfig.
                        if (!CommonHelper.isEmpty(enterRoom.getFaceEffects())) {
                            bzm.setFaceEffects(enterRoom.getFaceEffects());
                        }
                        singRoomAgoraManager.initProp(bzm.getFaceEffects());
                    });


                }
            } else {
                LogUtil.log("HG", "enterRoom error--->" + enterRoom.getError());
                EventBus.getDefault().post(new EventMessage(15003, enterRoom, rid));
            }
        }
    }



}
