package cn.torvalor.module.part2.activity;
import android.Manifest;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cl.base.ChargeGoods;
import cl.base.GiftInfo2;
import cl.base.UserInfo;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;
import cl.app.utils.ToastUtil;
import cn.torvalor.BaseActivity2;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.FriendApply;
import cn.torvalor.bean.RoomInfo;
import cn.torvalor.bean.SpeakerRankInfo;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.helper.CommonPopupHelper;
import cn.torvalor.helper.SpeakerForbidChecker;
import cn.torvalor.module.helper.RoomSpeakerHelper;
import cn.torvalor.module.sing.AgoraSingController;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.RoomChatView;
import cn.torvalor.utils.RoomGiftHelper;
import cn.torvalor.utils.WXMiniProHelper;
import cn.torvalor.views.RankDialog;
import cn.torvalor.views.UserPreferDialog;
import com.github.elvodex.PermissionCallback;
import com.github.elvodex.PermissionHelper;
import com.github.elvodex.util.PermissionScene;
import com.google.gson.Gson;
import com.ixvafen.qianshou.R;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public class VoiceRoomActivity extends BaseActivity2 implements RequestCodes,
        View.OnClickListener, RoomResultListener {
    /**
     * Created with the activity, so it is never null in the methods here.
     */
    private AgoraSingController singRoomAgoraManager = new AgoraSingController();
    private RoomGiftHelper roomGiftHelper;

    private String rid;
    /**
     * When set, slots 0 to 2 are read by index throughout this class.
     */
    private ArrayList<SpeakerInfo> chatSpeakerList;
    private boolean isOwner;
    private RoomInfo enterRoom; //进入房间信息

    private UserPresenter userPresenter;
    private PermissionHelper permissionHelper;
    private UserPreferDialog userPreferDialog;

    /**
     * Built on first use in checkApplyCondition and kept for later shows.
     */
    private AlertDialog applyDialog; // 申请上麦弹窗

    private ImageView avatar_rank_owner1;
    private ImageView avatar_rank_owner2;
    private ImageView avatar_rank_owner3;
    private ImageView avatar_rank_guest11;
    private ImageView avatar_rank_guest12;
    private ImageView avatar_rank_guest13;
    private ImageView avatar_rank_guest21;
    private ImageView avatar_rank_guest22;
    private ImageView avatar_rank_guest23;

    private RoomChatView roomMsgHelper;

    private int goodsCount;
    private long resumeTime;
    private int CURRENT_TYPE;
    private RoomSpeakerHelper.DialogHandler dialogHandler;
    private RoomSpeakerHelper.RecommendHandler recommendHandler;

    private String roomType = "";
    /**
     * 当前是否已经申请过
     */
    private boolean applyed;

    /**
     * 清除礼物与麦位数据
     */
    private void clearView() {
        if (roomGiftHelper != null) {
            roomGiftHelper.clear();
        }

        if (chatSpeakerList != null) {
            // Needs at least three slots; indexes 0 to 2 are read without a size check.
            SpeakerInfo first = chatSpeakerList.get(0);
            SpeakerInfo second = chatSpeakerList.get(1);
            SpeakerInfo third = chatSpeakerList.get(2);
            String userId = SpUtils.getString(VoiceRoomActivity.this, "userId");
            // The current user's own slot is released with true; other occupied slots use false,
            // and empty slots are skipped. The last argument is the slot index.
            if (StringUtils.isNotEmpty(userId) && userId.equals(first.getUid())) {
                singRoomAgoraManager.speakerOffAction(userId, true, 0);
            } else {
                if (StringUtils.isNotEmpty(first.getUid())) {
                    singRoomAgoraManager.speakerOffAction(first.getUid(), false, 0);
                }
            }
            if (StringUtils.isNotEmpty(userId) && userId.equals(second.getUid())) {
                singRoomAgoraManager.speakerOffAction(userId, true, 1);
            } else {
                if (StringUtils.isNotEmpty(second.getUid())) {
                    singRoomAgoraManager.speakerOffAction(second.getUid(), false, 1);
                }
            }

            if (StringUtils.isNotEmpty(userId) && userId.equals(third.getUid())) {
                singRoomAgoraManager.speakerOffAction(userId, true, 2);
            } else {
                if (StringUtils.isNotEmpty(third.getUid())) {
                    singRoomAgoraManager.speakerOffAction(third.getUid(), false, 2);
                }
            }
        }
    }

    /**
     * 清除数据并断开连接
     */
    private void disconnect() {
        // Slots are released before the controller disconnects, so the speakerOffAction calls are
        // issued while it is still connected.
        clearView();
        singRoomAgoraManager.disconnect();
    }

    /**
     * 退出房间
     */
    private boolean mIsLeaving;
    private Disposable mDisposable;
    private void leaveRoom() {
        // Runs once per activity: the flag is never cleared in this class, so repeated calls do
        // nothing.
        if (!mIsLeaving) {
            mIsLeaving = true;

            // The pending subscription is dropped before the leave request so it cannot act on the
            // room afterwards.
            if (mDisposable != null && !mDisposable.isDisposed()) {
                mDisposable.dispose();
                mDisposable = null;
            }

            RoomSpeakerHelper.getInstance().leaveRoomRequest();
            disconnect();
        }
    }

    private void request4() {
        if (permissionHelper == null) {
            return;
        }
        // The speaker request is sent only from onGranted; a denial does nothing here.
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] grantedPermissions) {
                RoomSpeakerHelper.getInstance().goToSpeaker();
            }
        });
    }

    private void checkSpeakerStatus() {
        request4();
    }

    private final String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private void request3(boolean isDiamond) {
        // The trace is sent even if the permission request below never happens.
        userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1015160000000", "直播间页面", "申请聚会", String.format("%s", SpUtils.getInt(this, "userGender")), isDiamond ? "diamond" : null));
        // With no permission helper nothing happens and the caller gets no feedback.
        if (permissionHelper == null) {
            return;
        }
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] grantedPermissions) {
                RoomSpeakerHelper.getInstance().goToSpeaker2(VoiceRoomActivity.this);
            }
        });
    }

    private void request33() {
        if (permissionHelper == null) {
            return;
        }
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] grantedPermissions) {
                RoomSpeakerHelper.getInstance().goToSpeaker2(VoiceRoomActivity.this);
            }
        });
    }

    private void checkApplyCondition() {
        //验证是否绑定手机号
        if (!DeviceUtils.checkPhoneBind(this)) {
            CommonPopupHelper.INSTANCE.showBindPhonePopupView(VoiceRoomActivity.this, userPresenter);
        } else {
            boolean isIn = false;
            // Starts at 1, so a match in slot 0 does not count as already on the mic.
            for (int i = 1; i < (chatSpeakerList.size()); i++) {
                SpeakerInfo speaker = chatSpeakerList.get(i);
                if (StringUtils.isNotEmpty(speaker.getUid()) && speaker.getUid().equals(SpUtils.getString(VoiceRoomActivity.this, "userId"))) {
                    isIn = true;
                    break;
                }
            }
            if (isIn) {
                ToastUtil.show("已在麦上，无需申请");
                return;
            }
            //限制只能发一次申请
            if (applyed) {
                ToastUtil.show("已发送过申请，无需重复申请");
                return;
            }
            // 用户禁止上麦
            if (SpeakerForbidChecker.isStopUpForbid(VoiceRoomActivity.this)) return;
            //判断用户性别，如果是女用户申请聊天室
            if (SpUtils.getInt(this, "userGender") == 2) {
                request3(false);
            } else {
                //1)是否有上麦卡
                if (SpUtils.getInt(VoiceRoomActivity.this, "KEY_SPEAKER_CARD_COUNT") > 0) {
                    request3(false);
                }
                //2)免费限制次数
                else {
                    int money = SpUtils.getInt(VoiceRoomActivity.this, "diamond");
                    int speakerCount = 3;
                    // Worked example: with speakerFree at 1, freeCount is 3 - 1 = 2 and the
                    // request goes straight out; at 3 or more it is 0 or negative and the share
                    // branch is tried.
                    int freeCount = speakerCount - SpUtils.getInt(VoiceRoomActivity.this, "speakerFree");
                    int shareSpeakerCount = SpUtils.getInt(VoiceRoomActivity.this, "key_speaker_share_count");
                    // Worked example: key_speaker_share_count 2 and speakerShare 2 give shareCount
                    // 0, which falls through to the paid branch.
                    int shareCount = shareSpeakerCount - SpUtils.getInt(VoiceRoomActivity.this, "speakerShare");
                    if (freeCount > 0) {
                        request3(false);
                    } else {
                        //分享
                        if (shareCount > 0) {
                            // Under 20 diamonds with shares left, the share opens directly with no
                            // dialog.
                            if (money < 20) {
                                // Slot 2 and slot 1 avatars are passed in that order.
                                WXMiniProHelper.shareToMiniWX(this, chatSpeakerList.get(2).getStreamAvatar(), chatSpeakerList.get(1).getStreamAvatar(), rid, roomType);
                            } else {
                                // The dialog is built once and reused, so the count text is the
                                // one from the first build.
                                if (applyDialog == null) {
                                    View shareApplySpeakerView = LayoutInflater.from(VoiceRoomActivity.this).inflate(R.layout.layout_ya0ur4, null);
                                    View applyCancel = shareApplySpeakerView.findViewById(R.id.dialog_apply_cancel);
                                    TextView shareContent = shareApplySpeakerView.findViewById(R.id.tv_share_content);
                                    shareContent.setText(String.format("你今天%s次免费上麦机会，是否选择免费申请", shareSpeakerCount));
                                    View applyConfirm = shareApplySpeakerView.findViewById(R.id.dialog_apply_confirm);
                                    View close = shareApplySpeakerView.findViewById(R.id.dialog_apply_close);
                                    close.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (applyDialog != null) {
                                                applyDialog.dismiss();
                                            }
                                        }
                                    });
                                    applyCancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The cancel button still applies, as a paid request.
                                            request3(true);
                                            if (applyDialog != null) {
                                                applyDialog.dismiss();
                                            }
                                        }
                                    });
                                    applyConfirm.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            WXMiniProHelper.shareToMiniWX(VoiceRoomActivity.this, chatSpeakerList.get(2).getStreamAvatar(), chatSpeakerList.get(1).getStreamAvatar(), rid, roomType);
                                            if (applyDialog != null) {
                                                applyDialog.dismiss();
                                            }
                                        }
                                    });
                                    applyDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle)
                                            .setView(shareApplySpeakerView)
                                            .create();
                                }
                                applyDialog.show();
                            }
                        } else {
                            //购买
                            if (money < 20) {
                                ToastUtil.show("玫瑰不足");
                                userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                                    @Override
                                    public void onConfirm(Object data) {
                                        if (data instanceof ChargeGoods) {
                                            //验证是否绑定手机号
                                            if (!DeviceUtils.checkPhoneBind(VoiceRoomActivity.this)) {
                                                CommonPopupHelper.INSTANCE.showBindPhonePopupView(VoiceRoomActivity.this, userPresenter);
                                                return;
                                            }
                                            Log.d("HG","onConfirm:BZG== "+data.toString());

                                            ChargeGoods pay = (ChargeGoods) data;
                                            // Kept for use after the order completes.
                                            goodsCount = pay.getDiamond();
                                            Map<String, Object> map = new HashMap<>();
                                            map.put("goodsId", pay.getId());
                                            map.put("goodsType", "diamond");
                                            map.put("source", 102);
                                            // Only types 0 and 1 create an order; any other type
                                            // creates none, yet the trace below is still sent.
                                            switch (pay.getChargeType()) {
                                                case 0:
                                                    userPresenter.createOrder(map);
                                                    break;
                                                case 1: //支付宝
                                                    userPresenter.createAliOrder(map);
                                                    break;
                                            }
                                            // 玫瑰充值
                                            userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity.this, "1015170000000", "直播间页面", "玫瑰充值", null, null));
                                        }
                                    }
                                });
                            } else {
                                request3(true);
                            }
                        }
                    }
                }
            }
        }
    }

    private void changeType(int type) {
        if (recommendHandler == null) {
            return;
        }

        // Time and type are recorded before the owner and partner checks, so they change even when
        // no request is sent.
        resumeTime = System.currentTimeMillis();
        CURRENT_TYPE = type;
        SpeakerInfo partner = chatSpeakerList.get(2);
        // Only a non-owner with someone in slot 2 triggers the lookup and the delayed message.
        if (StringUtils.isNotEmpty(partner.getUid()) && !isOwner) {
            userPresenter.getMainPage(partner.getUid(), 10012);
            if (recommendHandler != null) {
                // type is used as both the message code and the delay in milliseconds.
                recommendHandler.sendEmptyMessageDelayed(type, type);
            }
        }
    }

    private void parseDialogUserInfoPrefer(Object data) {
        if (data instanceof UserInfo) {
            if (BlackListHelper.isHasBlackList(this, ((UserInfo) data).getUid())) {
                return;
            }
            // Pending messages are cleared first so an earlier timer does not act on the new
            // dialog.
            if (dialogHandler != null) {
                dialogHandler.removeCallbacksAndMessages(null);
            }

            userPreferDialog.setDataAndEvent(data, new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object data) {
                    if (data instanceof EventMessage) {
                        EventMessage message = (EventMessage) data;
                        switch (message.getType()) {
                            case 17008:
                                sendPreferGift(34, message.getContent(), 1);
                                break;
                            case 17007:
                                // Same 50 threshold that sendPreferGift checks for 50 units.
                                if (SpUtils.getInt(VoiceRoomActivity.this, "diamond") < 50) {
                                    goToCharge();
                                    return;
                                }
                                sendPreferGift(100, message.getContent(), 50);
                                break;
                            case 17002:
                                UserDetailActivity.startActivity(VoiceRoomActivity.this, message.getContent(), enterRoom.getRid(), "");
                                break;
                        }
                    }
                }
            });

            if (dialogHandler != null) {
                // The dialog handler is triggered after 10 seconds.
                dialogHandler.sendEmptyMessageDelayed(0, 10 * 1000);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs on every new touch, then the event is dispatched as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (roomMsgHelper != null) {
                roomMsgHelper.checkOwnerExist();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void parseApplyFriend(FriendApply friendApply) {
        if (BlackListHelper.isHasBlackList(this, friendApply.getApplyId())) {
            return;
        }
        if (dialogHandler != null) {
            dialogHandler.removeCallbacksAndMessages(null);
        }

        userPreferDialog.setDataAndEvent(friendApply, new UserPreferDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object data) {
                if (data instanceof EventMessage) {
                    EventMessage message = (EventMessage) data;
                    switch (message.getType()) {
                        case 17002:
                            UserDetailActivity.startActivity(VoiceRoomActivity.this, message.getContent(), enterRoom.getRid(), "");
                            break;
                        case 17003:
                            // Assumes a 17003 message carries a FriendApply object.
                            FriendApply object = (FriendApply) message.object;
                            userPresenter.friendAgree(object.getApplyId(), object);
                            break;
                    }
                }
            }
        });

        if (dialogHandler != null) {
            // The timer here is 20 seconds, twice the one used for user info.
            dialogHandler.sendEmptyMessageDelayed(0, 20 * 1000);
        }
    }

    /**
     * Static, so the value outlives this activity and is shared by all instances; only set here,
     * never reset.
     */
    private static int mMoneyType = 1; // 玫瑰不足时置为 101

    private void parseSendPreferGift(PomeloPacket.Message message, int giftId, int giftNum) {
        BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
        if (baseResponse.getCode() == 200) {
            if (giftId == 100) {
                // Gift 100 is charged at one diamond per unit whatever the gift list says, so 50
                // units take 50 off the stored balance, matching the 50 check before sending.
                SpUtils.saveInt(this, "diamond", SpUtils.getInt(this, "diamond") - 1 * giftNum);
            } else {
                List<GiftInfo2> giftInfo2s = getGiftList();
                for (GiftInfo2 bean : giftInfo2s) {
                    if (bean.getId() == giftId) {
                        // Other gifts are charged at list price times count, e.g. price 10 and
                        // count 3 take 30; a gift missing from the list deducts nothing.
                        SpUtils.saveInt(this, "diamond", SpUtils.getInt(this, "diamond") - bean.getDiamond() * giftNum);
                        break;
                    }
                }
            }
            // Success and failure are reported on the event bus with different codes; failure
            // carries the parsed error text.
            EventBus.getDefault().post(new EventMessage(16004, message));
        } else {
            // The parsed error must equal this text exactly to switch the money type.
            if ("玫瑰不足".equals(ErrorParser.parseError(baseResponse.getError()))) {
                mMoneyType = 101;
            }
            EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(baseResponse.getError())));
        }
    }

    private void sendPreferGift(int giftId, String uid, int num) {
        List<GiftInfo2> giftInfo2s = getGiftList();
        if (giftInfo2s != null) {
            for (int i = 0; i < giftInfo2s.size(); i++) {
                GiftInfo2 giftInfo2 = giftInfo2s.get(i);
                if (giftId == giftInfo2.getId()) {
                    // The local balance is checked only when the gift is found in the list; a null
                    // list or unknown id sends the request without any check.
                    if (SpUtils.getInt(this, "diamond") < giftInfo2.getDiamond() * num) {
                        goToCharge();
                        return;
                    }
                    break;
                }
            }
        }
        RoomSpeakerHelper.getInstance().sendPreferGiftRequest(uid, giftId, num);
    }

    private void hideCustomDialog() {
        if (userPreferDialog != null && userPreferDialog.isShowing()) {
            userPreferDialog.dismiss();
        }
    }

    private RankDialog roomRankDialog;

    private void updateSpeakerRanks(String uid, boolean b) {
        if (StringUtils.isEmpty(uid)) {
            return;
        }
        for (int i = 0; i < chatSpeakerList.size(); i++) {
            SpeakerInfo speaker = chatSpeakerList.get(i);
            if (StringUtils.isNotEmpty(speaker.getUid()) && StringUtils.isNotEmpty(speaker.getStreamId())) {
                if (uid.equals(speaker.getStreamId()) && isFastDoubleClick()) {
                    return;
                }
            }
        }
    }

    private void parseSpeakerRank(int type, PomeloPacket.Message message) {
        SpeakerRankInfo info = new Gson().fromJson(message.getBodyJson().toString(), SpeakerRankInfo.class);
        // Rank avatars update for every type; only 16007, 16008 and 16009 also refresh the rank
        // dialog, for slots 0, 1 and 2.
        updateRankAvatar(type, info.getSpeakerRanks());
        switch (type) {
            case 16007:
                updateRanksList(chatSpeakerList.get(0).getStreamName(), info);
                break;
            case 16008:
                updateRanksList(chatSpeakerList.get(1).getStreamName(), info);
                break;
            case 16009:
                updateRanksList(chatSpeakerList.get(2).getStreamName(), info);
                break;
            default:
                break;
        }
    }

    private void updateRanksList(String speakerName, SpeakerRankInfo info) {
        // An empty name means the slot is empty, so no dialog is built or updated.
        if (StringUtils.isEmpty(speakerName)) {
            return;
        }
        info.setRankName(speakerName);
        // Created lazily once and reused for every slot.
        if (roomRankDialog == null) {
            roomRankDialog = new RankDialog(VoiceRoomActivity.this, R.style.UserPreferDialogStyle);
        }
        roomRankDialog.setDataAndEvent(info);
    }

    private void parseRoomTopAvatar(String key, ArrayList<String> avatarList) {
        // A null list is treated as empty, so all three avatars of that group stay hidden.
        if (avatarList == null) {
            avatarList = new ArrayList<>();
        }
        // speaker0 fills the guest1 row, speaker1 the guest2 row, owner the owner row; any other
        // key changes nothing.
        switch (key) {
            case "speaker0":
                // INVISIBLE keeps the layout space while the list refills; only the first three
                // entries are shown, extra ones ignored.
                avatar_rank_guest11.setVisibility(View.INVISIBLE);
                avatar_rank_guest12.setVisibility(View.INVISIBLE);
                avatar_rank_guest13.setVisibility(View.INVISIBLE);
                for (int i = 0; i < avatarList.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest11, avatarList.get(0));
                            break;
                        case 1:
                            showImg(avatar_rank_guest12, avatarList.get(1));
                            break;
                        case 2:
                            showImg(avatar_rank_guest13, avatarList.get(i));
                            break;
                    }
                }
                break;
            case "speaker1":
                avatar_rank_guest21.setVisibility(View.INVISIBLE);
                avatar_rank_guest22.setVisibility(View.INVISIBLE);
                avatar_rank_guest23.setVisibility(View.INVISIBLE);
                for (int i = 0; i < avatarList.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest21, avatarList.get(0));
                            break;
                        case 1:
                            showImg(avatar_rank_guest22, avatarList.get(1));
                            break;
                        case 2:
                            showImg(avatar_rank_guest23, avatarList.get(i));
                            break;
                    }
                }
                break;
            case "owner":
                avatar_rank_owner1.setVisibility(View.INVISIBLE);
                avatar_rank_owner2.setVisibility(View.INVISIBLE);
                avatar_rank_owner3.setVisibility(View.INVISIBLE);
                for (int i = 0; i < avatarList.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_owner1, avatarList.get(0));
                            break;
                        case 1:
                            showImg(avatar_rank_owner2, avatarList.get(1));
                            break;
                        case 2:
                            showImg(avatar_rank_owner3, avatarList.get(i));
                            break;
                    }
                }
                break;
        }
    }

    private void resetSpeakerRank1() {
        // GONE also frees the layout space, unlike the INVISIBLE used when refilling.
        avatar_rank_guest11.setVisibility(View.GONE);
        avatar_rank_guest12.setVisibility(View.GONE);
        avatar_rank_guest13.setVisibility(View.GONE);
    }

    private void resetSpeakerRank2() {
        avatar_rank_guest21.setVisibility(View.GONE);
        avatar_rank_guest22.setVisibility(View.GONE);
        avatar_rank_guest23.setVisibility(View.GONE);
    }

}
