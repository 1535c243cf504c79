package cn.torvalor.module.part2.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import cl.base.RtcConfigs;
import cl.base.RtcEventListener;
import cl.base.UserPrefs;
import cl.base.LogUtil;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.App;
import cn.torvalor.BaseActivity;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.RoomInfo;
import cn.torvalor.helper.CommonPopupHelper;
import cn.torvalor.helper.RedPacketCountDown;
import cn.torvalor.helper.SpeakerForbidChecker;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.RoomSpeakerState;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.views.RedPacketRainView;
import cn.torvalor.views.ComboGiftHelper;
import com.github.elvodex.PermissionCallback;
import com.github.elvodex.PermissionHelper;
import com.github.elvodex.util.PermissionScene;
import com.google.gson.Gson;
import com.ixvafen.qianshou.R;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Room screen for the angel room. It enters and leaves the room over the Pomelo client, tracks the
 * seat list, and turns server replies into EventBus messages.
 */
public class AngelRoomActivity extends BaseActivity
        implements RequestCodes, View.OnClickListener, RedPacketCountDown.OnCountDownListener, RoomResultListener, RtcEventListener, RoomSpeakerState {

    // 免费上麦 confirm dialog
    private AlertDialog applyDialog;
    // 是否已发送上麦申请
    private boolean applyed;
    // 房间 id
    private String rid;
    // 房间类型
    private String roomType;
    // 进入房间 返回 data
    private RoomInfo enterRoom;
    // 是否房主
    private boolean isOwner;
    // 麦位数组
    private ArrayList<SpeakerInfo> chatSpeakerList;
    /**
     * Lowered by one each time redHandler handles a message, and set to 0 in disconnect().
     */
    private int redRainCount;
    // 权限请求
    private PermissionHelper permissionHelper;
    // 分享后是否自动上麦
    private boolean autoToMic;
    // 摄像头与录音权限
    private final String[] permissions = new String[]{
            "android.permission.CAMERA",
            "android.permission.RECORD_AUDIO"
    };
    // 红包雨视图
    private RedPacketRainView redPacketView;
    private UserPresenter userPresenter;
    /**
     * Starts at 1 and becomes 102 only when a seat request fails with the "玫瑰不足" error text.
     */
    private int mMoneyType = 1;

    private LinearLayout mLlAngelRuleContainer;

    // 红包雨消息处理
    private Handler redHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            redPacketView.setVisibility(View.GONE);
            redPacketView.clearAnimator();
            redRainCount--;
            redPacketView.redRain();
        }
    };

    // 任务时长（秒）
    private int taskSecond;

    /**
     * Computes the seconds left until the next local midnight. Format-then-parse truncates "now"
     * to today's 00:00 in the default time zone, and 24 h is added to that. Example: at 23:50:00,
     * i = 600; with taskSecond = 900 a message is scheduled for midnight, and with taskSecond =
     * 300 the method returns. Any exception is swallowed and nothing is scheduled.
     */
    private void checkTime() {
        try {
            long currentTime = System.currentTimeMillis();
            Date date = new Date(currentTime);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            Date newDate = simpleDateFormat.parse(simpleDateFormat.format(date));
            //转变为次日的00:00:00
            long nextDayTime = newDate.getTime() + 24 * 60 * 60 * 1000;
            // Integer division truncates, so 599.9 s left becomes 599.
            long i = (nextDayTime - System.currentTimeMillis()) / 1000;
            if (i >= taskSecond) {
                return;
            }
            if (checkTimeHandler != null) {
                // Pending messages are cleared first so only one midnight message is ever queued,
                // and the delay is read from the clock again just before sending.
                checkTimeHandler.removeCallbacksAndMessages(null);
                checkTimeHandler.sendEmptyMessageDelayed(0, nextDayTime - System.currentTimeMillis());
            }
        } catch (Exception e) {
        }
    }

    private boolean mIsLeaving = false;


    /**
     * Same route as sendInvite, but with no double-click guard and no success event; only a
     * failure is posted, as 15002.
     */
    private void speakerOnFromInvite(int index, String speakerId) {
        try {
            JSONObject params = new JSONObject();
            params.put("index", index);
            params.put("speakerId", speakerId);
            Log.d("AngelActivity", "sendInvite: " + params.toString());
            //调用接口
            App.getClient().request("chat.chatHandler.speakerOne", params.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message data) {
                    Log.d("AngelActivity", "onData:speakerOnFromInvite " + data.getBodyJson());
                    Gson gson = new Gson();
                    BaseResponse baseResponse = gson.fromJson(data.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() != 200) {
                        EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("AngelActivity", "speakerOnFromInvite: " + e.getMessage() + e.getCause());
        }

    }

    //进入房间
    private void enterRoom() {
        JSONObject params = new JSONObject();
        try {
            params.put("rid", rid);
            params.put("roomType", roomType);
            LogUtil.log("AngelActivity", "enterRoom请求 用户id--> " + UserPrefs.getUid() + " 房间id --> " + rid + " 房间类型 --> " + roomType);
            App.getClient().request("connector.entryHandler.enterRoom", params.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message data) {
                    enterRoom = new Gson().fromJson(data.getBodyJson().toString(), RoomInfo.class);
                    Log.d("AngelActivity", "onData: enterRoom" + data.getBodyJson());
                    LogUtil.log("AngelActivity", "enterRoom请求完毕");
                    //处理数据
                    if (enterRoom.getKickRoomTime() > 0) {
                        Log.d("AngelActivity", "onData: KickRoom" + enterRoom.getKickRoomTime() + " AND " + System.currentTimeMillis());
                        EventBus.getDefault().post(new EventMessage(13004, enterRoom.getKickRoomTime()));
                    } else if (enterRoom.getError() == 0 && enterRoom.getStatusCode() == 0) {
                        // On success with no owner info, 70024 is posted and the return skips the
                        // angel-rule check below.
                        if (enterRoom.getOwnerInfo() == null) {
                            LogUtil.log("AngelActivity", "onData: enterRoom" + data.getBodyJson());
                            EventBus.getDefault().post(new EventMessage(70024));
                            return;
                        } else {
                            // The room-disconnect flag is cleared before 13000 is posted.
                            RtcConfigs.setSocketDisconnectByRoom(false);
                            EventBus.getDefault().post(new EventMessage(13000));
                            ComboGiftHelper.INSTANCE.setEnterRoom(enterRoom);
                        }
                    } else {
                        EventBus.getDefault().post(new EventMessage(15003, enterRoom, rid));
                    }
                    // Reached on the kick and error paths too, not only on success.
                    if (isOwner && "2".equals(enterRoom.getAngelStauts())) {
                        mLlAngelRuleContainer.setVisibility(View.VISIBLE);
                    }
                }
            });
        } catch (Exception e) {
            Log.d("AngelActivity", "enterRoom: " + e.getMessage() + e.getCause());
            LogUtil.log("AngelActivity", e + "");
        }
    }

    private void disconnect() {
        // Reset before the handler is cleared, so the count is zero after leaving even if the view
        // was not visible and its messages were left queued.
        redRainCount = 0;
        if (redPacketView != null && redPacketView.getVisibility() == View.VISIBLE) {
            redPacketView.setVisibility(View.GONE);
            redPacketView.clearAnimator();
            if (redHandler != null) {
                redHandler.removeCallbacksAndMessages(null);
            }
        }
        // Assumes at least seven seats. A shorter non-null list makes get() throw
        // IndexOutOfBoundsException here.
        if (chatSpeakerList != null) {
            SpeakerInfo info1 = chatSpeakerList.get(0);
            SpeakerInfo info2 = chatSpeakerList.get(1);
            SpeakerInfo info3 = chatSpeakerList.get(2);
            SpeakerInfo info4 = chatSpeakerList.get(3);
            SpeakerInfo info5 = chatSpeakerList.get(4);
            SpeakerInfo info6 = chatSpeakerList.get(5);
            SpeakerInfo info7 = chatSpeakerList.get(6);

            String currentId = SpUtils.getString(this, "userId");
            // Each seat is handled the same way. The current user's own seat passes true; any
            // other occupied seat passes false with the same slot index 0–6. Empty seats are
            // skipped.
            if (StringUtils.isNotEmpty(currentId) && currentId.equals(info1.getUid())) {
                removeVideo(currentId, true, 0);
            } else {
                if (StringUtils.isNotEmpty(info1.getUid())) {
                    removeVideo(info1.getUid(), false, 0);
                }
            }
            if (StringUtils.isNotEmpty(currentId) && currentId.equals(info2.getUid())) {
                removeVideo(currentId, true, 1);
            } else {
                if (StringUtils.isNotEmpty(info2.getUid())) {
                    removeVideo(info2.getUid(), false, 1);
                }
            }
            if (StringUtils.isNotEmpty(currentId) && currentId.equals(info3.getUid())) {
                removeVideo(currentId, true, 2);
            } else {
                if (StringUtils.isNotEmpty(info3.getUid())) {
                    removeVideo(info3.getUid(), false, 2);
                }
            }
            if (StringUtils.isNotEmpty(currentId) && currentId.equals(info4.getUid())) {
                removeVideo(currentId, true, 3);
            } else {
                if (StringUtils.isNotEmpty(info4.getUid())) {
                    removeVideo(info4.getUid(), false, 3);
                }
            }
            if (StringUtils.isNotEmpty(currentId) && currentId.equals(info5.getUid())) {
                removeVideo(currentId, true, 4);
            } else {
                if (StringUtils.isNotEmpty(info5.getUid())) {
                    removeVideo(info5.getUid(), false, 4);
                }
            }
            if (StringUtils.isNotEmpty(currentId) && currentId.equals(info6.getUid())) {
                removeVideo(currentId, true, 5);
            } else {
                if (StringUtils.isNotEmpty(info6.getUid())) {
                    removeVideo(info6.getUid(), false, 5);
                }
            }
            if (StringUtils.isNotEmpty(currentId) && currentId.equals(info7.getUid())) {
                removeVideo(currentId, true, 6);
            } else {
                if (StringUtils.isNotEmpty(info7.getUid())) {
                    removeVideo(info7.getUid(), false, 6);
                }
            }
        }

        // Runs after every seat's video has been removed, and also when the seat list is null.
        disconnectRtc();
    }

    private void leaveRoom() {
        // Makes leaveRoom run once. Nothing shown here sets mIsLeaving back to false.
        if (mIsLeaving) {
            return;
        }
        mIsLeaving = true;
        // Cleared before the request, and the request is sent with an empty body. disconnect()
        // still runs if the request throws.
        enterRoom = null;
        JSONObject params = new JSONObject();
        try {
            App.getClient().request("connector.entryHandler.leaveRoom", params.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message data) {
                    Log.d("AngelActivity", "onData:leaveRoom " + data.getBodyJson().toString());
                }
            });
        } catch (Exception e) {
            Log.d("AngelActivity", "leaveRoom: " + e.getMessage() + e.getCause());
        }
        disconnect();

    }

    private void request4() {
        if (permissionHelper == null) {
            return;
        }
        // Only the granted case is handled; with no helper, or on denial, nothing happens here.
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] granted) {
                goToSpeaker();
            }
        });
    }

    // 检查上麦状态
    private void checkSpeakerStatus() {
        request4();
    }

    // 获取空闲麦位下标，没有空位时返回 -2
    private int getEmptyIndex() {
        // List index 1 is a dedicated seat, checked alone. Other seats are scanned from list index
        // 2, and the returned value is list index minus one, so an empty list index 3 returns 2.
        // List index 0 is never looked at. When the gender rule selects seat 1 and it is occupied,
        // -2 is returned without scanning the rest.
        int i = 2;
        if ("3".equals(roomType)) {
            if (SpUtils.getInt(AngelRoomActivity.this, "userGender") == 1) {
                if (StringUtils.isEmpty(chatSpeakerList.get(1).getStreamId())) {
                    return 0;
                }
            } else {
                while (i < chatSpeakerList.size()) {
                    if (StringUtils.isEmpty(chatSpeakerList.get(i).getStreamId())) {
                        return i - 1;
                    }
                    i++;
                }
            }
        } else {
            if (SpUtils.getInt(AngelRoomActivity.this, "userGender") == 2) {
                if (StringUtils.isEmpty(chatSpeakerList.get(1).getStreamId())) {
                    return 0;
                }
            } else {
                while (i < chatSpeakerList.size()) {
                    if (StringUtils.isEmpty(chatSpeakerList.get(i).getStreamId())) {
                        return i - 1;
                    }
                    i++;
                }
            }
        }
        return -2;
    }

    private void goToSpeaker() {
        JSONObject params = new JSONObject();
        try {
            for (int i = 1; i < chatSpeakerList.size(); i++) {
                if (StringUtils.isNotEmpty(chatSpeakerList.get(i).getUid()) && SpUtils.getString(this, "userId").equals(chatSpeakerList.get(i).getUid())) {
                    ToastUtil.show("该用户已在麦上");
                    return;
                }
            }
            // Finds the first seat from list index 1 with an empty stream id. Reaching the end of
            // the list becomes -1, which stops with a toast.
            int i = 1;
            while (i < chatSpeakerList.size()) {
                if (StringUtils.isEmpty(chatSpeakerList.get(i).getStreamId())) {
                    break;
                }
                i++;
            }
            if (i >= chatSpeakerList.size()) {
                i = -1;
            }
            if (i == -1) {
                ToastUtil.show("麦上有人");
                return;
            }
            // The server index is the list index minus one, so the first free list slot 1 is sent
            // as 0. Only seats whose stream id is empty count as free.
            params.put("index", i - 1);
            App.getClient().request("hall.hallHandler.speaker", params.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message data) {
                    Log.d("AngelActivity", "onData:goToSpeaker " + data.getBodyJson());
                    Gson gson = new Gson();
                    BaseResponse baseResponse = gson.fromJson(data.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        //处理数据
                        EventBus.getDefault().post(new EventMessage(14000));
                    } else {
                        // The match is on the parsed error text, and mMoneyType is set before the
                        // 15002 event is posted, so anything handling that event already sees 102.
                        if ("玫瑰不足".equals(ErrorParser.parseError(baseResponse.getError()))) {
                            mMoneyType = 102;
                        }
                        EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("AngelActivity", "leaveRoom: " + e.getMessage() + e.getCause());
        }

    }

    private void sendInvite(int index, int position, String speakerId, boolean noTip) {
        // Repeated taps are dropped here. index goes to the server; position is carried only in
        // the 16000/16003 event.
        if (isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("index", index);
            params.put("speakerId", speakerId);
            Log.d("AngelActivity", "sendInvite: " + params.toString());
            //调用接口
            App.getClient().request("chat.chatHandler.speakerOne", params.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message data) {
                    Log.d("AngelActivity", "onData:sendInvite " + data.getBodyJson());
                    Gson gson = new Gson();
                    BaseResponse baseResponse = gson.fromJson(data.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        //处理数据
                        if (noTip) {
                            EventBus.getDefault().post(new EventMessage(16003, position));
                        } else {
                            EventBus.getDefault().post(new EventMessage(16000, position));
                        }
                    } else {
                        EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("AngelActivity", "leaveRoom: " + e.getMessage() + e.getCause());
        }

    }

    private void speakerOff(int index, String speakerId) {
        Log.d("AngelActivity", "speakerOff: info==" + index + " and " + speakerId);
        // An empty speaker id sends nothing. On success no event is posted; only failures post
        // 15002.
        if (StringUtils.isEmpty(speakerId)) {
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("index", index);
            params.put("speakerId", speakerId);
            Log.d("AngelActivity", "speakerOff: " + params.toString());
            //调用接口
            App.getClient().request("chat.chatHandler.unspeakerOne", params.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message data) {
                    Log.d("AngelActivity", "onData:speakerOff " + data.getBodyJson());
                    Gson gson = new Gson();
                    BaseResponse baseResponse = gson.fromJson(data.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() != 200) {
                        EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("AngelActivity", "leaveRoom: " + e.getMessage() + e.getCause());
        }

    }

    private void getActiveNear() {

        try {
            JSONObject params = new JSONObject();
            params.put("rid", rid);
            params.put("cdAge", SpUtils.getString(this, "cdAge"));
            params.put("age", SpUtils.getString(this, "age"));
            params.put("location", SpUtils.getString(this, "userProvince"));
            Log.d("AngelActivity", "getActiveNear:request== " + params.toString());
            // Added after the log line, so the logged request never shows the limit of 50.
            params.put("limit", 50);
            App.getClient().request("hall.hallHandler.getNearby", params.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message data) {
                    Log.d("AngelActivity", "onData: getActiveNear ==" + data.getBodyJson().toString());
                    // The raw packet is posted whatever the response code.
                    EventBus.getDefault().post(new EventMessage(11002, data));
                }
            });
        } catch (Exception e) {
            Log.d("AngelActivity", "getRoomList: " + e.getMessage() + e.getCause());
        }

    }

    private void getFamiliar() {
        //请求好友列表
        userPresenter.getFamiliar(10051);
    }

    //点击上麦
    private void request3() {
        if (permissionHelper == null) {
            return;
        }
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] granted) {
                applySpeaker();
            }
        });
    }

    // 检查分享条件
    private void checkShareCondition() {
        // Goes straight to sharing without the permission request used by shareRequestPermission.
        shareToMiniWX();
    }

    // 检查申请上麦条件
    private void checkApplyCondition() {
        //是否绑定手机号
        if (!DeviceUtils.checkPhoneBind(this)) {
            CommonPopupHelper.INSTANCE.showBindPhonePopupView(this, userPresenter);
            return;
        }
        boolean applySuccess = false;
        for (int i = 1; i < chatSpeakerList.size(); i++) {
            if (StringUtils.isNotEmpty(chatSpeakerList.get(i).getUid()) && chatSpeakerList.get(i).getUid().equals(SpUtils.getString(this, "userId"))) {
                applySuccess = true;
                break;
            }
        }
        if (applySuccess) {
            ToastUtil.show("已在麦上，无需申请");
            return;
        }
        if (applyed) {
            ToastUtil.show("已发送过申请，无需重复申请");
            return;
        }
        // 是否被禁止上麦
        if (SpeakerForbidChecker.isStopUpForbid(this)) {
            return;
        }

        // Order of checks: phone binding, already seated, already applied, speaking ban, then
        // cost. Gender 2 skips the card, free-count and share checks entirely.
        if (SpUtils.getInt(AngelRoomActivity.this, "userGender") == 2) {
            request3();
        } else {
            // 有上麦卡
            if (SpUtils.getInt(AngelRoomActivity.this, "KEY_SPEAKER_CARD_COUNT") > 0) {
                request3();
            } else {
                int dia = SpUtils.getInt(this, "diamond");
                // Three free applications per count stored under speakerFree. Example: speakerFree
                // = 1 leaves 2.
                int left = 3 - SpUtils.getInt(AngelRoomActivity.this, "speakerFree");
                int share_max = SpUtils.getInt(AngelRoomActivity.this, "key_speaker_share_count");
                // Example: share_max = 2 with speakerShare = 2 gives 0, so the share branch is
                // skipped.
                int share_left = share_max - SpUtils.getInt(AngelRoomActivity.this, "speakerShare");
                if (left > 0) {
                    //        免费次数没用完 免费
                    request3();
                } else if (share_left > 0) {
                    // Below 20 diamonds no dialog is shown; the share flow starts at once with
                    // autoToMic set.
                    if (dia < 20) {
                        autoToMic = true;
                        shareRequestPermission();
                    } else {
                        //钻石充足
                        if (applyDialog == null) {
                            View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_ya0ur4, null);
                            TextView content = dialogView.findViewById(R.id.tv_share_content);
                            content.setText(String.format("你今天%s次免费上麦机会，是否选择免费申请", share_max));
                            View dialogApplyCancel = dialogView.findViewById(R.id.dialog_apply_cancel);
                            View dialogApplyConfirm = dialogView.findViewById(R.id.dialog_apply_confirm);
                            View dialogApplyClose = dialogView.findViewById(R.id.dialog_apply_close);
                            dialogApplyClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (applyDialog != null) {
                                        applyDialog.dismiss();
                                    }
                                }
                            });

                            dialogApplyCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The cancel button still applies, going through the
                                    // permission request without sharing.
                                    request3();
                                    if (applyDialog != null) {
                                        applyDialog.dismiss();
                                    }
                                }
                            });

                            dialogApplyConfirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    autoToMic = true;
                                    shareRequestPermission();
                                    if (applyDialog != null) {
                                        applyDialog.dismiss();
                                    }
                                }
                            });
                            applyDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).setView(dialogView).create();
                        }
                        applyDialog.show();
                    }
                } else {
                    // With no free or share uses left, the application still goes ahead.
                    request3();
                }
            }
        }
    }

    // 分享前权限校验
    private void shareRequestPermission() {
        if (permissionHelper == null) {
            return;
        }
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] granted) {
                shareToMiniWX();
            }
        });
    }

}
