package cn.torvalor.module.part2.activity;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import cl.base.RtcEventListener;
import cl.base.AppConfig2;
import cl.base.FaceEffectConfig;
import cl.base.RtcConfigs;
import cl.base.UserPrefs;
import cl.base.GiftInfo2;
import cl.base.LogUtil;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.MainApplication;
import cn.torvalor.BaseActivity;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.bean.RoomInfo;
import cn.torvalor.bean.AskForLeaveBean;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.part2.KtvRoomAudioHelper;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.RoomSpeakerState;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.views.RedPacketRainView;
import cn.torvalor.views.ComboGiftHelper;
import cn.torvalor.views.GiftBoxView;
import cn.torvalor.views.AskForLeaveView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.elvodex.PermissionCallback;
import com.github.elvodex.PermissionHelper;
import com.github.elvodex.util.PermissionScene;
import com.google.gson.Gson;
import io.reactivex.disposables.Disposable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 直播间页面
 */
public class VoiceRoomActivity3 extends BaseActivity implements RequestCodes, View.OnClickListener, RoomResultListener, RtcEventListener, RoomSpeakerState {

    private String rid;
    private String roomType = "";
    private RoomInfo enterRoom;
    /**
     * Static, so it is shared by every instance and outlives the activity. The three response
     * handlers set it to 102 whenever a request fails with the "玫瑰不足" error.
     */
    private static int mMoneyType = 1;
    private Disposable mDisposable;
    private boolean isForbidSpeak;
    private AskForLeaveView mRqjvDjsZdc;
    private TextView mTvNormalZdc;
    private ImageView mIvNormalZdc;
    private UserPresenter userPresenter;
    private ArrayList<SpeakerInfo> chatSpeakerList;
    private ArrayList<ChatMessage2> femaleList;
    private ArrayList<ChatMessage2> maleList;
    private PermissionHelper permissionHelper;
    private final String[] permissions = new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
    //是否正在退出房间
    private boolean mIsLeaving;
    private ArrayList<GiftInfo2> giftList;
    private ArrayList<GiftInfo2> mMultiGiftList;
    private List<AppConfig2.FaceEffectBean> mFaceEffects;
    private GiftBoxView mGiftBoxLayout;
    private ArrayList<GiftInfo2> allGiftList;
    private boolean isOwner;
    /**
     * Holds the original icon of the gift that the room replaced with its multi-gift image. It
     * stays "-1" until one is matched.
     */
    private String curImageTag = "-1";
    private RedPacketRainView redPacketView;
    private Handler redHandler;
    private int redRainCount;

    /**
     * Holds the activity weakly so a pending reply does not keep it alive. Replies that arrive
     * after the activity is destroyed are dropped.
     */
    private static class GetActiveNearHandler implements PomeloCallback {
        private WeakReference<VoiceRoomActivity3> weakReference;

        private GetActiveNearHandler(VoiceRoomActivity3 activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                Log.d("HG", "onNear: " + message.getBodyJson());
                // Posts the raw reply unparsed. Whoever handles event 11002 has to read the body
                // itself.
                EventBus.getDefault().post(new EventMessage(11002, message));
            }
        }
    }

    /**
     * Asks the server for nearby users, taking the profile fields from the user's seat. A user
     * gender of 1 reads seat 1 and sends gender 2. Any other value reads seat 2 and sends gender
     * 1. Needs at least three seats in chatSpeakerList.
     */
    private void getActiveNear() {
        try {
            int userGender = UserPrefs.getGender();
            int index;
            if (userGender == 1) {
                index = 0;
            } else {
                index = 1;
            }
            JSONObject object = new JSONObject();
            object.put("rid", rid);
            SpeakerInfo speakerInfo = chatSpeakerList.get(index + 1);
            // A seat with an empty stream id counts as not occupied, so the locally stored profile
            // values are sent instead.
            if (StringUtils.isNotEmpty(speakerInfo.getStreamId())) {
                object.put("cdAge", speakerInfo.getCdAge());
                object.put("age", speakerInfo.getAge());
                object.put("location", speakerInfo.getLocation());
            } else {
                object.put("cdAge", SpUtils.getString(this, "cdAge"));
                object.put("age", SpUtils.getString(this, "age"));
                object.put("location", SpUtils.getString(this, "userProvince"));
            }
            if (index == 1) {
                object.put("gender", 1);
            } else {
                object.put("gender", 2);
            }
            // This log runs before "limit" is added, so the printed request does not show it.
            Log.d("HG", "getActiveNear:request== " + object.toString());
            object.put("limit", 50);
            MainApplication.getClient().request("hall.hallHandler.getNearby", object.toString(), new GetActiveNearHandler(this));
        } catch (Exception e) {
            Log.d("HG", "getRoomList: " + e.getMessage() + e.getCause());
        }
    }

    private void getFamiliar() {
        userPresenter.getFamiliar(10051);
    }

    /**
     * Carries the list and row of the invited applicant, so a successful reply can clear that
     * row's apply flag.
     */
    private static class SendInviteHandler implements PomeloCallback {
        private WeakReference<VoiceRoomActivity3> weakReference;
        private int index;
        private int position;
        private boolean noTip;

        private SendInviteHandler(VoiceRoomActivity3 activity, int index, int position, boolean noTip) {
            this.weakReference = new WeakReference<>(activity);
            this.index = index;
            this.position = position;
            this.noTip = noTip;
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                weakReference.get().parseSendInvite(message, index, position, noTip);
            }
        }
    }

    /**
     * On success, the noTip flag chooses between event 16003 and event 16000. Index 1 selects
     * femaleList and any other index selects maleList. The position must be in range for that
     * list.
     */
    private void parseSendInvite(PomeloPacket.Message message, int index, int position, boolean noTip) {
        BaseResponse bbe = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
        if (bbe.getCode() == 200) {
            if (noTip) {
                EventBus.getDefault().post(new EventMessage(16003));
            } else {
                EventBus.getDefault().post(new EventMessage(16000));
            }
            if (index != 1) {
                maleList.get(position).setSpeakerApply(false);
            } else {
                femaleList.get(position).setSpeakerApply(false);
            }
        } else {
            // The error text is parsed twice, once for this check and once for the event below.
            if ("玫瑰不足".equals(ErrorParser.parseError(bbe.getError()))) {
                mMoneyType = 102;
            }
            EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(bbe.getError())));
        }
    }

    private void sendInvite(int index, int position, String speakerId, boolean noTip) {
        // Repeated taps inside the double-click window are dropped, and no request goes out.
        if (isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("index", index);
            object.put("speakerId", speakerId);
            Log.d("HG", "sendInvite: " + object.toString());
            MainApplication.getClient().request("chat.chatHandler.speakerOne", object.toString(), new SendInviteHandler(this, index, position, noTip));
        } catch (Exception e) {
            Log.d("HG", "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    private static class SpeakerOffHandler implements PomeloCallback {
        private WeakReference<VoiceRoomActivity3> weakReference;

        private SpeakerOffHandler(VoiceRoomActivity3 activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                BaseResponse bbe = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                if (bbe.getCode() != 200) {
                    if ("玫瑰不足".equals(ErrorParser.parseError(bbe.getError()))) {
                        mMoneyType = 102;
                    }
                    EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(bbe.getError())));
                }
            }
        }
    }

    private void speakerOff(int index, String speakerId) {
        try {
            JSONObject object = new JSONObject();
            object.put("index", index);
            object.put("speakerId", speakerId);
            Log.d("HG", "speakerOff: " + object.toString());
            MainApplication.getClient().request("chat.chatHandler.unspeakerOne", object.toString(), new SpeakerOffHandler(this));
        } catch (Exception e) {
            Log.d("HG", "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * On failure in a room of type "2", the activity closes instead of posting the error event
     * 15002.
     */
    private static class GoToSpeakerHandler implements PomeloCallback {
        private WeakReference<VoiceRoomActivity3> weakReference;

        private GoToSpeakerHandler(VoiceRoomActivity3 activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                BaseResponse bbe = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                if (bbe.getCode() == 200) {
                    EventBus.getDefault().post(new EventMessage(14000));
                } else {
                    if ("玫瑰不足".equals(ErrorParser.parseError(bbe.getError()))) {
                        mMoneyType = 102;
                    }
                    if ("2".equals(weakReference.get().roomType)) {
                        weakReference.get().finish();
                        return;
                    }
                    EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(bbe.getError())));
                }
            }
        }
    }

    private static class LeaveHandler implements PomeloCallback {
        private WeakReference<VoiceRoomActivity3> weakReference;

        private LeaveHandler(VoiceRoomActivity3 activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() != null) {
                weakReference.get().isDestroyed();
            }
        }
    }

    private static class EnterRoomHandler implements PomeloCallback {
        private WeakReference<VoiceRoomActivity3> weakReference;

        private EnterRoomHandler(VoiceRoomActivity3 activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                weakReference.get().parseEnterRoom(message);
                EventBus.getDefault().post(new EventMessage(16094, message));
            }
        }
    }

    /**
     * A kick time above zero is checked first. It wins even when the error and status codes are
     * also set.
     */
    private void parseEnterRoom(PomeloPacket.Message message) {
        enterRoom = new Gson().fromJson(message.getBodyJson().toString(), RoomInfo.class);
        if (enterRoom == null) {
            LogUtil.log("HG", "enterRoom请求完毕 data is null ");
            return;
        }
        LogUtil.log("HG", "enterRoom请求完毕");
        if (enterRoom.getKickRoomTime() > 0L) {
            Log.d("HG", "onData: KickRoom" + enterRoom.getKickRoomTime() + " AND " + System.currentTimeMillis());
            EventBus.getDefault().post(new EventMessage(13004, enterRoom.getKickRoomTime()));
        } else if (enterRoom.getError() == 0 && enterRoom.getStatusCode() == 0) {

            // A room with no owner info posts event 70024 and stops here. Gift, speaker and effect
            // setup are then skipped.
            if (enterRoom.getOwnerInfo() == null) {
                LogUtil.log("HG", "onData: enterRoom" + message.getBodyJson());
                EventBus.getDefault().post(new EventMessage(70024));
                return;
            }

            ComboGiftHelper.INSTANCE.setEnterRoom(enterRoom);
            RtcConfigs.setSocketDisconnectByRoom(false);
            if (isOwner) {
                // This check looks at the field at call time. The posted runnable reads the field
                // again later.
                if (enterRoom != null) {
                    if (enterRoom.getAskForLeaveSurplusTime() > 0) {
                        // The countdown and the view change run on the UI thread, because this
                        // method is called from the network reply callback.
                        runOnUiThread(() -> {
                            AskForLeaveBean zt = new AskForLeaveBean();
                            zt.setAskForLeaveSurplusTime(enterRoom.getAskForLeaveSurplusTime());
                            zt.setAskForLeaveTime(enterRoom.getAskForLeaveTime());
                            mRqjvDjsZdc.setVisibility(View.VISIBLE);
                            countDownTime(zt);
                        });
                    }
                }
            } else {
                runOnUiThread(() -> {
                    // leaveRoom sets enterRoom to null. A runnable queued before the user leaves
                    // can therefore see null here.
                    if (enterRoom != null) {
                        mTvNormalZdc.setVisibility(enterRoom.getAskForLeaveSurplusTime() > 0 ? View.VISIBLE : View.GONE);
                        mIvNormalZdc.setVisibility(enterRoom.getAskForLeaveSurplusTime() > 0 ? View.VISIBLE : View.GONE);
                        if (enterRoom.getOwnerInfo() != null && enterRoom.getOwnerInfo().getGender() == 2) {
                            mTvNormalZdc.setText("主播请假中\n稍等即回...");
                        } else {
                            mTvNormalZdc.setText("主播请假中\n稍等即回...");
                        }
                        if (enterRoom.getOwnerInfo() != null) {
                            if (enterRoom.getAskForLeaveSurplusTime() > 0) {
                                String avatar = enterRoom.getOwnerInfo().getAvatar();
                                if (TextUtils.isEmpty(avatar)) {
                                    // With no avatar, a built-in placeholder image is chosen from
                                    // the stored user gender.
                                    if (SpUtils.getInt(this, "userGender") == 1) {
                                        mIvNormalZdc.setBackgroundResource(com.ixvafen.qianshou.R.mipmap.res_tri192z8);
                                    } else {
                                        mIvNormalZdc.setBackgroundResource(com.ixvafen.qianshou.R.mipmap.res_ijsd0dov);
                                    }
                                } else {
                                    // Absolute URLs load as they are. Any other value is a
                                    // relative path and gets AppConfig.CND_AVATAR prepended.
                                    if (avatar.startsWith("http")) {
                                        Glide.with(this).asDrawable().load(avatar).into(new SimpleTarget<Drawable>() {
                                            @Override
                                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                                mIvNormalZdc.setBackground(resource);
                                            }
                                        });
                                    } else {
                                        String url = AppConfig.CND_AVATAR + avatar;
                                        Glide.with(this).asDrawable().load(url).into(new SimpleTarget<Drawable>() {
                                            @Override
                                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                                mIvNormalZdc.setBackground(resource);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    } else {
                        LogUtil.log("HG", "enterRoom guest data is null ");
                    }
                });
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (enterRoom != null && StringUtils.isNotEmpty(enterRoom.getMultiGiftId())) {
                        // ArrayList.addAll copies references, not objects. The icon change below
                        // therefore shows in mMultiGiftList too. Only the order differs between
                        // the two lists.
                        mMultiGiftList.clear();
                        mMultiGiftList.addAll(giftList);
                        for (int i = 0; i < giftList.size(); i++) {
                            GiftInfo2 giftInfo = giftList.get(i);
                            // Gift ids are compared as strings. Only the first match is moved,
                            // because of the break.
                            if (String.valueOf(giftInfo.getId()).equals(enterRoom.getMultiGiftId())) {
                                GiftInfo2 giftInfo1 = giftList.get(i);
                                curImageTag = giftInfo1.getIcon();
                                giftInfo1.setIcon(enterRoom.getMultiImg());
                                // The matched gift is moved to index 1. Example: [A, B, M, C]
                                // becomes [A, M, B, C]. This needs at least one other gift to
                                // remain after the removal, or add(1, …) throws.
                                giftList.remove(giftInfo1);
                                giftList.add(1, giftInfo1);
                                break;
                            }
                        }
                        String content = new Gson().toJson(giftList);
                        // The reordered list is stored as JSON. When the room has no multi-gift
                        // id, an empty string is stored instead.
                        SpUtils.saveString(VoiceRoomActivity3.this, "KEY_CRIT_GIFT_CONTENT", content);
                        try {
                            if (!giftList.isEmpty()) {
                                //设置礼物弹窗
                                mGiftBoxLayout.setNormalGifts(giftList, allGiftList);
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        SpUtils.saveString(VoiceRoomActivity3.this, "KEY_CRIT_GIFT_CONTENT", "");
                    }
                }
            });


            EventBus.getDefault().post(new EventMessage(13000));
            // Worked out before initRoom runs.
            isForbidSpeak = KtvRoomAudioHelper.isForbidSpeaker(this, enterRoom);
            initRoom();
            //初始化道具
            runOnUiThread(() -> {
                if (enterRoom != null) {
                    FaceEffectConfig config = new FaceEffectConfig();
                    // The room's face effects are used only when it has some. Otherwise the
                    // config's own default list is passed on.
                    if (!CommonHelper.isEmpty(enterRoom.getFaceEffects())) {
                        config.setFaceEffects(enterRoom.getFaceEffects());
                    }
                    mPropDataFactory.initPropId(config.getFaceEffects(), mFaceEffects);
                }
            });
            LogUtil.log("HG", "enterRoom执行完毕");
        } else {
            // Reached when the kick time is zero or less and either the error or the status code
            // is nonzero. Event 15003 carries the parsed room and the room id.
            LogUtil.log("HG", "enterRoom error--->" + enterRoom.getError() + " statusCode --->" + enterRoom.getStatusCode());
            EventBus.getDefault().post(new EventMessage(15003, enterRoom, rid));
        }
    }

    private void enterRoom() {
        try {
            LogUtil.log("HG", "enterRoom请求 用户id--> " + UserPrefs.getUid() + " 房间id --> " + rid + " 房间类型 --> " + roomType);
            JSONObject object = new JSONObject();
            object.put("rid", rid);
            object.put("roomType", roomType);
            Log.d("HG", "enterRoom: " + rid + " " + roomType);
            MainApplication.getClient().request("connector.entryHandler.enterRoom", object.toString(), new EnterRoomHandler(this));
        } catch (Exception e) {
            Log.d("HG", "enterRoom: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * The red packet rain, and its pending handler callbacks, are stopped only while the view is
     * visible. The counter is reset in every case.
     */
    private void clearView() {
        redRainCount = 0;
        if (redPacketView != null && redPacketView.getVisibility() == View.VISIBLE) {
            redPacketView.setVisibility(View.GONE);
            redPacketView.clearAnimator();
            if (redHandler != null) {
                redHandler.removeCallbacksAndMessages(null);
            }
        }
        // Seats 0, 1 and 2 must exist. The local user's own seat is removed with the flag true.
        // Any other occupied seat is removed by its uid with false. Seats with an empty uid are
        // skipped.
        if (chatSpeakerList != null) {
            SpeakerInfo master = chatSpeakerList.get(0);
            SpeakerInfo female = chatSpeakerList.get(1);
            SpeakerInfo male = chatSpeakerList.get(2);
            String uid = SpUtils.getString(this, "userId");
            //本地用户
            if (StringUtils.isNotEmpty(uid) && uid.equals(master.getUid())) {
                removeVideo(uid, true, 0);
            } else {   //流用户
                if (StringUtils.isNotEmpty(master.getUid())) {
                    removeVideo(master.getUid(), false, 0);
                }
            }
            //本地用户
            if (StringUtils.isNotEmpty(uid) && uid.equals(female.getUid())) {
                removeVideo(uid, true, 1);
            } else {   //流用户
                if (StringUtils.isNotEmpty(female.getUid())) {
                    removeVideo(female.getUid(), false, 1);
                }
            }
            //本地用户
            if (StringUtils.isNotEmpty(uid) && uid.equals(male.getUid())) {
                removeVideo(uid, true, 2);
            } else {   //流用户
                if (StringUtils.isNotEmpty(male.getUid())) {
                    removeVideo(male.getUid(), false, 2);
                }
            }
        }
    }

    private void disconnect() {
        clearView();
        disconnectRtc();
    }

    private void leaveRoom() {
        // mIsLeaving makes this run at most once per instance, because nothing shown here clears
        // it.
        if (!mIsLeaving) {
            // Cleared first, so any UI runnables still queued from the room-entry reply see null
            // and do nothing.
            enterRoom = null;
            mIsLeaving = true;
            if (mDisposable != null && !mDisposable.isDisposed()) {
                mDisposable.dispose();
                mDisposable = null;
            }
            try {
                JSONObject object = new JSONObject();
                MainApplication.getClient().request("connector.entryHandler.leaveRoom", object.toString(), new LeaveHandler(this));
            } catch (Exception e) {
                Log.d("HG", "leaveRoom: " + e.getMessage() + e.getCause());
            }
            // Runs even when the leave request throws, so local video and RTC are always torn
            // down.
            disconnect();
        }
    }

    private void request4() {
        // With no permission helper, nothing happens and no speaker request is sent.
        if (permissionHelper == null) {
            return;
        }
        // Only the granted callback is handled. A denial leaves the user off the speaker seat
        // without a request.
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissionNames) {
                goToSpeaker();
            }
        });
    }

    private void checkSpeakerStatus() {
        request4();
    }

    private void goToSpeaker() {
        try {
            JSONObject object = new JSONObject();
            // A stored gender of 2 asks for index 1. Any other value, including a missing one,
            // asks for index 0.
            if (SpUtils.getInt(this, "userGender") != 2) {
                object.put("index", 0);
            } else {
                object.put("index", 1);
            }
            Log.d("HG", "goToSpeaker: " + object.toString());
            MainApplication.getClient().request("hall.hallHandler.speaker", object.toString(), new GoToSpeakerHandler(this));
        } catch (Exception e) {
            Log.d("HG", "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    private void goToSpeaker2() {
        try {
            JSONObject object = new JSONObject();
            if (SpUtils.getInt(this, "userGender") != 2) {
                object.put("index", 0);
            } else {
                object.put("index", 1);
            }
            Log.d("HG", "goToSpeaker: " + object.toString());
            // The same request body as goToSpeaker, sent to the newbie speaker route instead.
            MainApplication.getClient().request("hall.hallHandler.speakerNewbie", object.toString(), new GoToSpeakerHandler(this));
        } catch (Exception e) {
            Log.d("HG", "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    private void request3(boolean isNewUserCard) {
        // The trace event is sent before the helper check, so it is recorded even when no
        // permission request follows.
        userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1015160000000",
                "直播间页面", "申请聚会", String.format("%s", SpUtils.getInt(this, "userGender")), isNewUserCard ? "diamond" : null));
        if (permissionHelper == null) {
            return;
        }
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissionNames) {
                applySpeaker();
            }
        });
    }

    private void request33() {
        if (permissionHelper == null) {
            return;
        }
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissionNames) {
                goToSpeaker2();
            }
        });
    }

}
