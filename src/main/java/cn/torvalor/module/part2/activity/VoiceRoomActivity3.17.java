package cn.torvalor.module.part2.activity;

import android.Manifest;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import cl.base.ChatListener;
import cl.base.UserInfo;
import cl.base.RechargeInfo;
import cl.base.GiftInfo;
import cl.zj.pomelo.DataCallBack;
import cl.zj.pomelo.PomeloException;
import cl.zj.pomelo.PomeloMessage;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.ClientManager;
import cn.torvalor.BaseActivity;
import cn.torvalor.RoomListener;
import cn.torvalor.RoomSpeaker;
import cn.torvalor.bean.CommonInfo;
import cn.torvalor.bean.FriendApply;
import cn.torvalor.bean.ChatMessage;
import cn.torvalor.bean.EnterRoomInfo;
import cn.torvalor.bean.RedPacketInfo;
import cn.torvalor.bean.HallInfo;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.helper.BindPhoneHelper;
import cn.torvalor.helper.ForbidHelper;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.UserView;
import cn.torvalor.utils.GiftUtils;
import cn.torvalor.utils.AppUtils;
import cn.torvalor.utils.EventObserver;
import cn.torvalor.utils.MessageEvent;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.views.UserPreferDialog;
import com.github.elvodex.PermissionCallback;
import com.github.elvodex.PermissionHelper;
import com.github.elvodex.util.PermissionScene;
import com.google.gson.Gson;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceRoomActivity3 extends BaseActivity implements UserView, View.OnClickListener, RoomListener,
        ChatListener, EventObserver {
    private String roomType = "";
    private boolean isOwner;
    private UserPresenter userPresenter;

    private UserPreferDialog userPreferDialog;
    /**
     * This field is static, so every instance shares it. The three callbacks set it to 102, 402 or
     * 101 when the error text reads "玫瑰不足", and the last failing request sets the final value.
     */
    private static int mMoneyType = 1;
    private DialogHandler dialogHandler;
    private final String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };
    private PermissionHelper permissionHelper;
    private boolean fromBD = false;
    private String goodsPrice;
    private int goodsCount;
    private boolean applyed = false;
    private AlertDialog applyDialog;
    private ArrayList<GiftInfo> giftList;
    private Handler mDjsTimeOutHandler;
    private boolean isSendUpdateInfo;//是否可以发送动态刷新请求
    private Handler mUpdateActiveHanlder;
    /**
     * Holds the last interval passed to changeType.
     */
    private int CURRENT_TYPE;
    private long resumeTime;
    private ArrayList<RoomSpeaker> chatSpeakerList;
    private RecommendHandler recommendHandler;
    private EnterRoomInfo enterRoom;
    private String rid;

    /**
     * Holds the activity weakly so a pending delayed message cannot keep a destroyed activity
     * alive. Any message only dismisses the prefer dialog if it is showing.
     */
    private static class DialogHandler extends Handler {
        private WeakReference<VoiceRoomActivity3> reference;

        private DialogHandler(VoiceRoomActivity3 activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != reference.get() && !reference.get().isDestroyed()) {
                reference.get().hideCustomDialog();
            }
        }
    }

    /**
     * The checks run in a fixed order: phone binding, already on a seat, already applied, forbid
     * state, and then the cost rules. Each failure ends the attempt, and only the last stage sends
     * a request.
     */
    private void checkApplyCondition() {
        if (!AppUtils.checkPhoneBind(this)) {
            BindPhoneHelper.INSTANCE.showBindPhonePopupView(this, userPresenter);
        } else {
            boolean isHasSpeaker = false;
            // The scan starts at index 1, so seat 0 is never checked against the current user.
            for (int i = 1; i < chatSpeakerList.size(); i++) {
                RoomSpeaker roomSpeaker = chatSpeakerList.get(i);
                if (StringUtils.isNotEmpty(roomSpeaker.getUid())) {
                    String userId = SpUtils.getString(this, "userId");
                    if (roomSpeaker.getUid().equals(userId)) {
                        isHasSpeaker = true;
                        break;
                    }
                }
            }
            if (isHasSpeaker) {
                ToastUtils.show("已在麦上，无需申请");
                return;
            }
            if (applyed) {
                ToastUtils.show("已发送过申请，无需重复申请");
                return;
            }
            if (ForbidHelper.isStopUpForbid(this)) return;
            // For gender value 2 every cost rule is skipped and request3(false) is sent.
            if (SpUtils.getInt(this, "userGender") != 2) {
                int cardCount = SpUtils.getInt(this, "KEY_SPEAKER_CARD_COUNT");
                if (cardCount > 0) {
                    request3(false);
                } else {
                    int roseCount = SpUtils.getInt(this, "diamond");
                    // Free applications left today: 3 minus the number used, e.g. speakerFree 1
                    // gives 2. Any value of 3 or more gives zero or less and falls through to the
                    // share branch.
                    int freeCount = 3 - SpUtils.getInt(this, "speakerFree");
                    int numberOfShares = SpUtils.getInt(this, "key_speaker_share_count");
                    // Shares left: the allowance minus shares used, e.g. 5 - 2 = 3.
                    int shareCount = numberOfShares - SpUtils.getInt(this, "speakerShare");
                    if (freeCount > 0) {
                        request3(false);
                    } else if (shareCount > 0) {//分享弹窗
                        //是否有20 玫瑰，有的话也会选择分享
                        if (roseCount >= 20) {
                            // The dialog is built once and reused. The share text is set only at
                            // build time, so later shows keep the first numberOfShares.
                            if (null == applyDialog) {
                                LayoutInflater inflater = LayoutInflater.from(this);
                                View mainView = inflater.inflate(com.ixvafen.qianshou.R.layout.layout_apply_speaker, null);
                                View closeView = mainView.findViewById(com.ixvafen.qianshou.R.id.dialog_apply_close);
                                View cancelView = mainView.findViewById(com.ixvafen.qianshou.R.id.dialog_apply_cancel);
                                TextView tv_share_content = mainView.findViewById(com.ixvafen.qianshou.R.id.tv_share_content);
                                tv_share_content.setText(String.format("你今天%s次免费上麦机会，是否选择免费申请", numberOfShares));
                                View confirmView = mainView.findViewById(com.ixvafen.qianshou.R.id.dialog_apply_confirm);
                                closeView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (null != applyDialog)
                                            applyDialog.dismiss();
                                    }
                                });
                                // Cancel here means applying with roses, the same request3(true)
                                // used when no free or share turns remain.
                                cancelView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        request3(true);
                                        if (null != applyDialog)
                                            applyDialog.dismiss();
                                    }
                                });
                                confirmView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        shareRequestPermission();
                                        if (null != applyDialog)
                                            applyDialog.dismiss();
                                    }
                                });
                                applyDialog = new AlertDialog.Builder(VoiceRoomActivity3.this, com.ixvafen.qianshou.R.style.UserPreferDialogStyle)
                                        .setView(mainView).create();
                            }
                            applyDialog.show();

                        } else {
                            // With fewer than 20 roses there is nothing to choose between, so the
                            // share flow starts directly.
                            shareRequestPermission();
                        }
                    } else {
                        if (roseCount >= 20) {
                            request3(true);
                        } else {
                            ToastUtils.show("玫瑰不足");
                            // The recharge dialog acts only when a RechargeInfo is confirmed, and
                            // it checks the phone binding again before creating an order.
                            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                                @Override
                                public void onConfirm(Object object) {
                                    if (object instanceof RechargeInfo) {
                                        if (!AppUtils.checkPhoneBind(VoiceRoomActivity3.this)) {
                                            BindPhoneHelper.INSTANCE.showBindPhonePopupView(VoiceRoomActivity3.this, userPresenter);
                                        } else {
                                            // The price and amount are kept on fields before the
                                            // order is created.
                                            fromBD = false;
                                            Log.d("HG", "onConfirm:BZG== " + object.toString());
                                            RechargeInfo rechargeInfo = (RechargeInfo) object;
                                            goodsCount = rechargeInfo.getDiamond();
                                            goodsPrice = rechargeInfo.getPrice();
                                            Map<String, Object> params = new HashMap<>();
                                            params.put("goodsId", rechargeInfo.getId());
                                            params.put("goodsType", "diamond");
                                            params.put("source", 102);
                                            int initType = rechargeInfo.getChargeType();
                                            // Only chargeType 0 and 1 create an order. Any other
                                            // value creates none, but the tracking call below
                                            // still runs.
                                            switch (initType) {
                                                case 0:
                                                    userPresenter.createOrder(params);
                                                    break;
                                                case 1:
                                                    userPresenter.createAliOrder(params);
                                                    break;
                                            }
                                            // Tracking runs for every confirmed recharge, whatever
                                            // the order type.
                                            userPresenter.traceAll(AppUtils.getTrackMap(VoiceRoomActivity3.this, "1015170000000", "直播间页面",
                                                    "玫瑰充值", null, null));
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            } else {
                request3(false);
            }
        }
    }

    /**
     * The helper is created lazily and reused. Sharing starts only after both camera and audio are
     * granted, and a denial triggers nothing here.
     */
    private void shareRequestPermission() {
        if (null == permissionHelper) {
            permissionHelper = new PermissionHelper(this);
        }
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                shareToMiniWX();
            }
        });
    }

    /**
     * Exceptions are swallowed, so a failed send gives the user no feedback. The reply goes
     * through ApplySpeakerHandler.
     */
    private void applySpeaker() {
        try {
            JSONObject applySpeaker = new JSONObject();
            ClientManager.getClient().request("hall.hallHandler.speakerApply", applySpeaker.toString(), new ApplySpeakerHandler(this));
        } catch (Exception ignored) {
        }
    }

    /**
     * Uses a different route from applySpeaker but the same reply handler and the same silent
     * failure.
     */
    private void applySpeaker2() {
        try {
            JSONObject speakerNewbie = new JSONObject();
            ClientManager.getClient().request("hall.hallHandler.speakerNewbie", speakerNewbie.toString(), new ApplySpeakerHandler(this));
        } catch (Exception ignored) {
        }
    }

    /**
     * This callback holds the activity weakly and reports only through EventBus, so a reply
     * arriving after destroy is dropped. Code 200 posts 16001, and anything else posts 15002 with
     * the parsed error text.
     */
    private static class ApplySpeakerHandler implements DataCallBack {
        private WeakReference<VoiceRoomActivity3> weakReference;
        private ApplySpeakerHandler(VoiceRoomActivity3 activity) {
            weakReference = new WeakReference<>(activity);
        }
        @Override
        public void onData(PomeloMessage.Message response) {
            if (null != weakReference.get() && !weakReference.get().isDestroyed()) {
                CommonInfo bdsCommonInfo = new Gson().fromJson(response.getBodyJson().toString(), CommonInfo.class);
                if (bdsCommonInfo.getCode() == 200) {
                    EventBus.getDefault().post(new MessageEvent(16001));
                } else {
                    if ("玫瑰不足".equals(ErrorParser.parseError(bdsCommonInfo.getError()))) {
                        mMoneyType = 102;
                    }
                    EventBus.getDefault().post(new MessageEvent(15002, ErrorParser.parseError(bdsCommonInfo.getError())));
                }
            }
        }
    }

    /**
     * Rapid repeat calls are dropped. An empty list still sends an empty invitedUids array.
     */
    private void sendInviteFromOutSide(ArrayList<String> users) {
        if (isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject requestObj = new JSONObject();
            requestObj.put("roomType", roomType);
            JSONArray inviteJsonArray = new JSONArray();
            for (String uid : users) {
                inviteJsonArray.put(uid);
            }
            requestObj.put("invitedUids", inviteJsonArray);
            Log.d("HG", "sendInvite: " + requestObj.toString());
            ClientManager.getClient().request("chat.chatHandler.chooseInvite", requestObj.toString(),
                    new SendInviteFromOutSideHandler(this));
        } catch (Exception e) {
            Log.d("HG", "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * Same pattern as ApplySpeakerHandler, but success posts 16000 and a rose shortage sets
     * mMoneyType to 402.
     */
    private static class SendInviteFromOutSideHandler implements DataCallBack {
        private WeakReference<VoiceRoomActivity3> weakReference;
        private SendInviteFromOutSideHandler(VoiceRoomActivity3 activity) {
            weakReference = new WeakReference<>(activity);
        }
        @Override
        public void onData(PomeloMessage.Message response) {
            if (null != weakReference.get() && !weakReference.get().isDestroyed()) {
                CommonInfo bdsCommonInfo = new Gson().fromJson(response.getBodyJson().toString(), CommonInfo.class);
                if (bdsCommonInfo.getCode() == 200) {
                    EventBus.getDefault().post(new MessageEvent(16000));
                } else {
                    if ("玫瑰不足".equals(ErrorParser.parseError(bdsCommonInfo.getError()))) {
                        mMoneyType = 402;
                    }
                    EventBus.getDefault().post(new MessageEvent(15002, ErrorParser.parseError(bdsCommonInfo.getError())));
                }
            }
        }
    }

    /**
     * The message code doubles as the delay in milliseconds, because changeType(type) posts
     * what=type after type ms. A cycle started at 60000 runs 60 s, then 300000 (5 min), then
     * 600000 repeating every 10 min.
     */
    private static class RecommendHandler extends Handler {
        private WeakReference<VoiceRoomActivity3> reference;
        private RecommendHandler(VoiceRoomActivity3 activity) {
            reference = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VoiceRoomActivity3 activity = reference.get();
            if (null != activity && !activity.isDestroyed()) {
                switch (msg.what) {
                    case 300000:
                    case 600000:
                        activity.changeType(600000);
                        break;
                    case 60000:
                        activity.changeType(300000);
                        break;
                }
            }
        }
    }

    /**
     * Red packets for other rooms are ignored. rid must be set before any packet arrives. The
     * packet is added to the chat as message type 2, flagged as a red packet.
     */
    private void onRedPacketMethod(RedPacketInfo msgInfo) {
        if (!rid.equals(String.valueOf(msgInfo.rid))) return;
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setNickName(msgInfo.nickName);
        chatMessage.setAvatar(msgInfo.avatar);
        chatMessage.setUid(String.valueOf(msgInfo.uid));
        chatMessage.setAge(String.valueOf(msgInfo.age));
        chatMessage.setContent("发送了一个全员红包");
        chatMessage.setGender(msgInfo.gender);
        chatMessage.setRid(String.valueOf(msgInfo.rid));
        chatMessage.isRedPacket = true;
        chatMessage.setMessageType(2);
        updateData(chatMessage);
    }

    /**
     * resumeTime and CURRENT_TYPE are recorded before the early return below. When seat 2 is
     * empty, or this user is the owner, no next message is posted, so the recommend cycle stops
     * until changeType is called again.
     */
    private void changeType(int type) {
        if (null == recommendHandler) {
            return;
        }
        resumeTime = System.currentTimeMillis();
        CURRENT_TYPE = type;
        // Requires chatSpeakerList to hold at least three seats, because index 2 is read directly.
        if (StringUtils.isEmpty(chatSpeakerList.get(2).getUid()) || isOwner) {
            return;
        }
        userPresenter.getMainPage(chatSpeakerList.get(2).getUid(), 10012);
        if (null != recommendHandler) {
            recommendHandler.sendEmptyMessageDelayed(type, type);
        }
    }


    private static class GetSpeakerRankHandler implements DataCallBack {
        private int roomRankType;
        private WeakReference<VoiceRoomActivity3> weakReference;

        private GetSpeakerRankHandler(VoiceRoomActivity3 activity, int roomType) {
            weakReference = new WeakReference<>(activity);
            roomRankType = roomType;
        }

        @Override
        public void onData(PomeloMessage.Message response) {
            if (null != weakReference.get() && !weakReference.get().isDestroyed()) {
                HallInfo bdsHall = new Gson().fromJson(response.getBodyJson().toString(), HallInfo.class);
                // This reply counts 0 as success, unlike the CommonInfo callbacks, which expect
                // 200. On success the raw response is posted under the caller's rank type.
                if (bdsHall.getCode() == 0) {
                    EventBus.getDefault().post(new MessageEvent(roomRankType, response));
                } else {
                    // The error toast is posted through runOnUiThread rather than shown from the
                    // callback directly.
                    weakReference.get().runOnUiThread(() ->
                            ToastUtils.show(ErrorParser.parseError(bdsHall.getError()))
                    );
                }
            }

        }
    }

    /**
     * Returns without sending when the connection is closed. The reply is ignored.
     */
    private void activeUpdateMethod() {
        try {
            if (!ClientManager.getClient().isOpen()) return;
            JSONObject requestObj = new JSONObject();
            Log.d("HG", "触发UPDATE_ACTIVE接口");
            ClientManager.getClient().request("chat.chatHandler.updateActive", requestObj.toString(), new DataCallBack() {
                @Override
                public void onData(PomeloMessage.Message response) {
                }
            });
        } catch (PomeloException pomeloException) {
            pomeloException.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The touch is always passed on to super. The active update is only a side effect of
     * ACTION_DOWN, and only when the room type is "2", the check time is non-zero, the flag is set
     * and this user is the owner.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (enterRoom != null) {
                if (roomType.equals("2")) {
                    if (enterRoom.getActiveCheckTime() != 0) {
                        if (isSendUpdateInfo) {
                            if (isOwner) {
                                if (null != mDjsTimeOutHandler) {
                                    mDjsTimeOutHandler.removeMessages(1);
                                }
                                // The flag is cleared before the request, so further touches send
                                // nothing until it is set again. The next check is posted after
                                // activeCheckTime seconds, e.g. 30 gives 30000 ms.
                                isSendUpdateInfo = false;
                                activeUpdateMethod();
                                mUpdateActiveHanlder.sendEmptyMessageDelayed(1, enterRoom.getActiveCheckTime() * 1000);
                            }
                        }
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    

    private void parseApplyFriend(FriendApply friendApply) {
        if (BlackListHelper.isHasBlackList(this, friendApply.getApplyId())) {
            return;
        }
        // Pending dismissals are cleared first, so a timer from earlier content cannot close this
        // dialog early. A fresh 20 s timer is started after it is filled.
        if (null != dialogHandler) {
            dialogHandler.removeCallbacksAndMessages(null);
        }
        userPreferDialog.setDataAndEvent(friendApply, new UserPreferDialog.OnClickEvent() {

            @Override
            public void onConfirm(Object object) {
                if (object instanceof MessageEvent) {
                    MessageEvent event = (MessageEvent) object;
                    switch (event.getType()) {
                        case 17002:
                            // enterRoom must be non-null here, since its rid is read without a
                            // check.
                            UserDetailActivity.startActivity(VoiceRoomActivity3.this, event.getContent(),
                                    enterRoom.getRid(), "");
                            break;
                        case 17003:
                            FriendApply friendApply = (FriendApply) event.object;
                            userPresenter.friendAgree(friendApply.getApplyId(), friendApply);
                            break;
                    }
                }
            }
        });
        if (null != dialogHandler) {
            dialogHandler.sendEmptyMessageDelayed(0, 20000);
        }
    }

    private static class SendPreferGiftHandler implements DataCallBack {
        private int giftId;
        private int giftAmount;
        private WeakReference<VoiceRoomActivity3> weakReference;

        private SendPreferGiftHandler(VoiceRoomActivity3 activity, int giftId, int giftAmount) {
            this.giftId = giftId;
            this.giftAmount = giftAmount;
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message response) {
            if (null != weakReference.get() && !weakReference.get().isDestroyed()) {
                weakReference.get().parseSendPreferGift(response, giftId, giftAmount);
            }
        }
    }

    /**
     * On code 200 the local rose balance is reduced. Gift 100 costs 1 per unit, e.g. 50 units
     * subtract 50. Other gifts cost price × amount, e.g. 10 × 3 = 30. An id missing from giftList
     * subtracts nothing.
     */
    private void parseSendPreferGift(PomeloMessage.Message response, int giftId, int giftAmount) {
        CommonInfo bdsCommonInfo = new Gson().fromJson(response.getBodyJson().toString(), CommonInfo.class);
        if (bdsCommonInfo.getCode() == 200) {
            if (giftId != 100) {
                // giftList must be set whenever giftId is not 100, since it is iterated without a
                // null check.
                for (GiftInfo preGift : giftList) {
                    if (preGift.getId() == giftId) {
                        int diamond = SpUtils.getInt(this, "diamond");
                        SpUtils.saveInt(this, "diamond", diamond - preGift.getDiamond() * giftAmount);
                        break;
                    }
                }
            } else {
                int diamond = SpUtils.getInt(this, "diamond");
                SpUtils.saveInt(this, "diamond", diamond - giftAmount * 1);
            }
            EventBus.getDefault().post(new MessageEvent(16004, response));
        } else {
            if ("玫瑰不足".equals(ErrorParser.parseError(bdsCommonInfo.getError()))) {
                mMoneyType = 101;
            }
            EventBus.getDefault().post(new MessageEvent(15002, ErrorParser.parseError(bdsCommonInfo.getError())));
        }
    }

    /**
     * 1x 玫瑰礼物专属 id = 100
     */
    private void sendPreferGift(int id, String receiverId, int count) {
        //判断玫瑰是否足 不足幅充值界面
        if (null != giftList) {
            for (int i = 0; i < giftList.size(); i++) {
                GiftInfo ga = giftList.get(i);
                if (id == ga.getId()) {
                    int roseCount = SpUtils.getInt(this, "diamond");
                    if (roseCount < ga.getDiamond() * count) {
                        goToCharge();
                        return;
                    } else {
                        break;
                    }
                }
            }
        }
        try {
            JSONObject requestObj = new JSONObject();
            requestObj.put("receiverId", receiverId);
            requestObj.put("giftId", id);
            requestObj.put("giftAmount", count);
            requestObj.put("giftCurType", "diamond");
            Log.d("HG", "sendPreferGift: " + requestObj.toString());
            ClientManager.getClient().request("hall.hallHandler.sendGift", requestObj.toString(),
                    new SendPreferGiftHandler(this, id, count));
        } catch (Exception e) {
            Log.d("HG", "sendGift: " + e.getMessage() + e.getCause());
        }
    }

    private void parseDialogUserInfoPrefer(Object userInfo) {
        if (userInfo instanceof UserInfo) {
            if (BlackListHelper.isHasBlackList(this, ((UserInfo) userInfo).getUid())) {
                return;
            }
            // Same timer reset as for friend requests, but the dialog closes after 10 s.
            if (null != dialogHandler) {
                dialogHandler.removeCallbacksAndMessages(null);
            }
            userPreferDialog.setDataAndEvent(userInfo, new UserPreferDialog.OnClickEvent() {

                @Override
                public void onConfirm(Object object) {
                    if (object instanceof MessageEvent) {
                        MessageEvent event = (MessageEvent) object;
                        switch (event.getType()) {
                            case 17002:
                                UserDetailActivity.startActivity(VoiceRoomActivity3.this, event.getContent(),
                                        enterRoom.getRid(), "");
                                break;
                            case 17008:
                                sendPreferGift(GiftUtils.INSTANCE.getRoomPreferGiftId(), event.getContent(), 1);
                                break;
                            case 17007:
                                // Gift 100 is sent 50 times at 1 rose each, so 50 roses is exactly
                                // the cost deducted on success.
                                if (SpUtils.getInt(VoiceRoomActivity3.this, "diamond") < 50) {//礼物价格
                                    goToCharge();
                                    break;
                                } else {
                                    sendPreferGift(100, event.getContent(), 50);
                                    break;
                                }
                        }
                    }
                }
            });
            if (null != dialogHandler) {
                dialogHandler.sendEmptyMessageDelayed(0, 10000);
            }
        }
    }

    private void hideCustomDialog() {
        if (null != userPreferDialog && userPreferDialog.isShowing()) {
            userPreferDialog.dismiss();
        }
    }

    /**
     * Seat index and direction choose the rank type: seats 0/1/2 give 16007/16008/16009 when type
     * is true and 16010/16011/16012 when false. Seats past index 2 and an empty streamId send
     * nothing.
     */
    private void updateSpeakerRanks(String streamId, boolean type) {
        if (StringUtils.isEmpty(streamId)) return;

        for (int i = 0; i < chatSpeakerList.size(); i++) {
            RoomSpeaker roomSpeaker = chatSpeakerList.get(i);
            if (StringUtils.isNotEmpty(roomSpeaker.getUid())) {
                if (StringUtils.isNotEmpty(roomSpeaker.getStreamId()) &&
                        streamId.equals(roomSpeaker.getStreamId())) {
                    switch (i) {
                        case 0:
                            if (type) {
                                getSpeakerRank(16007, roomSpeaker.getUid());
                            } else {
                                getSpeakerRank(16010, roomSpeaker.getUid());
                            }
                            break;
                        case 1:
                            if (type) {
                                getSpeakerRank(16008, roomSpeaker.getUid());
                            } else {
                                getSpeakerRank(16011, roomSpeaker.getUid());
                            }
                            break;
                        case 2:
                            if (type) {
                                getSpeakerRank(16009, roomSpeaker.getUid());
                            } else {
                                getSpeakerRank(16012, roomSpeaker.getUid());
                            }
                            break;
                    }
                }
            }
        }
    }


    /**
     * Rapid repeat calls are dropped before the empty-id check. Send errors are swallowed.
     */
    private void getSpeakerRank(int roomRankType, String speakerId) {
        if (isFastDoubleClick()) {
            return;
        }
        if (StringUtils.isEmpty(speakerId)) return;
        try {
            JSONObject speakerRankObj = new JSONObject();
            speakerRankObj.put("speakerId", speakerId);
            ClientManager.getClient().request("chat.chatHandler.speakerRank", speakerRankObj.toString(), new GetSpeakerRankHandler(this, roomRankType));
        } catch (Exception ignored) {
        }
    }

}
