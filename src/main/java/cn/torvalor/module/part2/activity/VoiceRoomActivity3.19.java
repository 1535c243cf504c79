package cn.torvalor.module.part2.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import cl.base.RoomCallback;
import cl.base.ChargeGoods;
import cl.base.VideoConfigHelper;
import cl.base.UserSession;
import cl.base.LogHelper;
import cl.base.ShareEventBean;
import cl.zj.pomelo.DataCallback;
import cl.zj.pomelo.PomeloProtocol;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.BaseActivity;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.AliPayOrder;
import cn.torvalor.bean.AgoraConfig;
import cn.torvalor.bean.WxPayOrder;
import cn.torvalor.helper.CommonPopupHelper;
import cn.torvalor.module.part2.KtvRoomAudioHelper;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.WxShare;
import cn.torvalor.utils.RoomSpeakerState;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.views.PreferDialog;
import cn.torvalor.views.InfoPopupDialog;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixvafen.qianshou.R;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.Constants;
import io.agora.rtc2.video.CameraCapturerConfiguration;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 聚会
 */
public class VoiceRoomActivity3 extends BaseActivity implements RequestCodes, View.OnClickListener, RoomResultListener, RoomCallback, RoomSpeakerState {
    private static int mMoneyType = 1;
    private String orderId;
    private IWXAPI api;
    private PreferDialog userPreferDialog;
    private InfoPopupDialog userPreferInCJDialog;
    private int mCurVideoResolutionType = 0;//	视频分辨率
    private boolean fromBD;
    private int goodsCount;
    private String goodsPrice;
    private boolean isOwner; //是否是房主
    private ArrayList<SpeakerInfo> chatSpeakerList;
    private ImageView anchor_mic_guest1, anchor_mic_guest2;
    private SpeakerExclusiveHandler speakerExclusiveHandler;
    private boolean tiped;
    private UserPresenter userPresenter;
    private String rid, roomType = "";
    private AgoraConfig agoraConfig;

    /**
     * Drives the per-minute charge loop. The weak reference and destroyed check keep a late
     * message from touching a dead activity.
     */
    private static class SpeakerExclusiveHandler extends Handler {
        private WeakReference<VoiceRoomActivity3> reference;

        private SpeakerExclusiveHandler(VoiceRoomActivity3 activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null || reference.get().isDestroyed()) return;
            reference.get().speakerExclusive();
        }
    }

    /**
     * Only a non-zero error is reported, as event 20007. Success posts nothing.
     */
    private static class ExclusiveHandler implements DataCallback {
        private WeakReference<VoiceRoomActivity3> weakReference;

        private ExclusiveHandler(VoiceRoomActivity3 activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloProtocol.Message msg) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) return;
            BaseResponse baseResponse = new Gson().fromJson(msg.getBodyJson().toString(), BaseResponse.class);
            // The body is parsed with Gson before the check, so a malformed body throws here
            // instead of being reported.
            if (baseResponse.getError() != 0) {
                EventBus.getDefault().post(new EventMessage(20007, ErrorParser.parseError(baseResponse.getError())));
            }
        }
    }

    /**
     * Charges the local user once per minute while in the room and re-arms itself, so each call
     * schedules the next one 60000 ms later. Gender 2 returns before rescheduling, so for those
     * users the loop stops here.
     */
    private void speakerExclusive() {
        if (UserSession.getGender() == 2) return;
        if (speakerExclusiveHandler != null) {
            speakerExclusiveHandler.removeCallbacksAndMessages(null);
            speakerExclusiveHandler.sendEmptyMessageDelayed(0, 60000L);
        }

        int diamond = SpUtils.getInt(this, "diamond");
        // Each tick deducts 20 from the locally cached count before the server call. Example: 45
        // becomes 25, then 5. At 5 the warning is shown once and -15 is saved. On the next tick
        // -15 is still at most 20 and tiped is set, so the activity finishes.
        if (diamond <= 20) {
            if (tiped) {
                finish();
                return;
            } else {
                tiped = true;
                SpUtils.saveInt(this, "diamond", diamond - 20);
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setMessage("你的玫瑰数量还可聚会1分钟，1分钟后将自动下麦。是否立即充值玫瑰？")
                        .setPositiveButton("充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                // The charge dialog is opened through userPreferDialog, which must
                                // already be created when this button is pressed.
                                userPreferDialog.setDataAndEvent("charge", new PreferDialog.OnClickEvent() {
                                    @Override
                                    public void onConfirm(Object text) {
                                        if (text instanceof ChargeGoods) {
                                            if (!DeviceUtils.checkPhoneBind(VoiceRoomActivity3.this)) {
                                                CommonPopupHelper.INSTANCE.showBindPhonePopupView(VoiceRoomActivity3.this, userPresenter);
                                                return;
                                            }
                                            Log.d("HG", "onConfirm:BZG== " + text.toString());
                                            fromBD = false;
                                            ChargeGoods chargeBean = (ChargeGoods) text;
                                            goodsCount = chargeBean.getDiamond();
                                            goodsPrice = chargeBean.getPrice();
                                            Map<String, Object> map = new HashMap<>();
                                            map.put("goodsId", chargeBean.getId());
                                            map.put("goodsType", "diamond");
                                            // source is the static mMoneyType, which the forbid
                                            // handler can set.
                                            map.put("source", mMoneyType);
                                            // Only types 0 and 1 create an order. Any other type
                                            // falls through, but the trace below is still sent.
                                            switch (chargeBean.getChargeType()) { //充值类型 0-微信 1-支付宝
                                                case 0:
                                                    userPresenter.createOrder(map);
                                                    break;
                                                case 1:
                                                    userPresenter.createAliOrder(map);
                                                    break;
                                            }
                                            userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity3.this, "1015170000000", "直播间页面", "玫瑰充值", null, null));
                                        }
                                    }
                                });

                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).create();
                alertDialog.show();
            }

        } else {
            // A balance above 20 clears the warning flag, so a later drop to 20 or below warns
            // again before leaving the room.
            tiped = false;
            SpUtils.saveInt(this, "diamond", diamond - 20);
        }

        // The request goes out on every tick that does not finish the activity, including the
        // warning tick. Failures to build or send it are ignored.
        try {
            JSONObject jsonObject = new JSONObject();
            TorvalorApplication.getClient().request("hall.hallHandler.speakerExclusive", jsonObject.toString(), new ExclusiveHandler(this));
        } catch (Exception e) {

        }

    }

    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // 将该app注册到微信
        api.registerApp("YOUR_WX_APP_ID");
    }

    private void pay(WxPayOrder wxPayOrder) {
        Log.d("HG", "pay: " + wxPayOrder.toString());
        // orderId is kept here because the payment result arrives later through another path, not
        // from sendReq.
        orderId = wxPayOrder.getOrderId();
        PayReq req = new PayReq();
        req.appId = wxPayOrder.getAppid();
        req.partnerId = wxPayOrder.getPartnerid();
        req.prepayId = wxPayOrder.getPrepayid();
        req.packageValue = wxPayOrder.getPackagevalue();
        req.nonceStr = wxPayOrder.getNoncestr();
        req.timeStamp = wxPayOrder.getTimestamp();
        req.sign = wxPayOrder.getPaySign();
        api.sendReq(req);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler;

    /**
     * payV2 waits for the payment UI to return, so it runs on a new thread. The result map reaches
     * mHandler as what = 1 and is dropped if mHandler is null.
     */
    private void aliPay(AliPayOrder aliPayOrder) {
        Log.d("HG", "pay: " + aliPayOrder.toString());
        String aliPayOrderInfo = aliPayOrder.getOrderInfo();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(VoiceRoomActivity3.this);
                Map<String, String> result = alipay.payV2(aliPayOrderInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                if (null != mHandler) {
                    mHandler.sendMessage(msg);
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    //小程序分享
    public void shareToMiniWX() {
        StringBuilder title = new StringBuilder();
        String woman = chatSpeakerList.get(2).getStreamAvatar();
        String man = chatSpeakerList.get(1).getStreamAvatar();
        String iconUrl = woman;
        if (StringUtils.isNotEmpty(iconUrl)) {
            title.append("发现一个单身美女正在聚会，不要错过！");
            if (!iconUrl.startsWith("http")) {
                iconUrl = AppConfig.CND_AVATAR + iconUrl;
            }
        } else if (StringUtils.isNotEmpty(iconUrl = man)) {
            title.append("发现一个条件不错的男嘉宾正在聚会，快来看看！");
            if (!iconUrl.startsWith("http")) {
                iconUrl = AppConfig.CND_AVATAR + iconUrl;
            }
        } else {
            title.append("我在动心视频房间里等你！");
            iconUrl = SpUtils.getString(this, "avatar");
            if (StringUtils.isNotEmpty(iconUrl)) {
                if (!iconUrl.startsWith("http")) {
                    iconUrl = AppConfig.CND_AVATAR + iconUrl;
                }
            } else {
                iconUrl = AppConfig.DEFAULT_AVATAR;
            }
        }
        new WxShare.WxBuilder()
                .setShareTag("main")
                .setUserPresenter(userPresenter)
                .setWxContent(title.toString())
                .setWxShareImagePath(iconUrl)
                .setShareEventBean(new ShareEventBean("3000000000000", "三人间", "房间内分享", "&shareSource=3000000000001_", "1000", UserSession.getInviteCode(),"&rid=" + rid + "&roomType=" + roomType + "&shareId=1000"))
                .build().shareToWx();
    }

    /**
     * Uses the same image choice as shareToMiniWX. It differs only in the empty share tag, the
     * event label and the lack of a shareId in the extra query.
     */
    public void shareToMiniWX2(String shareType) {
        StringBuilder title = new StringBuilder();
        String woman = chatSpeakerList.get(2).getStreamAvatar();
        String man = chatSpeakerList.get(1).getStreamAvatar();
        String iconUrl = woman;
        if (StringUtils.isNotEmpty(iconUrl)) {
            title.append("发现一个单身美女正在聚会，不要错过！");
            if (!iconUrl.startsWith("http")) {
                iconUrl = AppConfig.CND_AVATAR + iconUrl;
            }
        } else if (StringUtils.isNotEmpty(iconUrl = man)) {
            title.append("发现一个条件不错的男嘉宾正在聚会，快来看看！");
            if (!iconUrl.startsWith("http")) {
                iconUrl = AppConfig.CND_AVATAR + iconUrl;
            }
        } else {
            title.append("我在动心视频房间里等你！");
            iconUrl = SpUtils.getString(this, "avatar");
            if (StringUtils.isNotEmpty(iconUrl)) {
                if (!iconUrl.startsWith("http")) {
                    iconUrl = AppConfig.CND_AVATAR + iconUrl;
                }
            } else {
                iconUrl = AppConfig.DEFAULT_AVATAR;
            }
        }

        new WxShare.WxBuilder()
                .setShareTag("")
                .setUserPresenter(userPresenter)
                .setWxContent(title.toString())
                .setWxShareImagePath(iconUrl)
                .setShareEventBean(new ShareEventBean("3000000000000", "三人间", "红包雨分享", "&shareSource=3000000000001_", "", UserSession.getInviteCode(),"&rid=" + rid + "&roomType=" + roomType))
                .build().shareToWx();
    }

    private static class ChangeSpeakerForbidHandler implements DataCallback {
        private WeakReference<VoiceRoomActivity3> weakReference;
        private String forbidId;

        private ChangeSpeakerForbidHandler(VoiceRoomActivity3 activity, String id) {
            this.weakReference = new WeakReference<>(activity);
            this.forbidId = id;
        }

        /**
         * On success posts 20014 with the target id. On failure posts the parsed message as 15002.
         */
        @Override
        public void onData(PomeloProtocol.Message msg) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) return;
            BaseResponse baseResponse = new Gson().fromJson(msg.getBodyJson().toString(), BaseResponse.class);
            if (baseResponse.getError() == 0) {
                EventBus.getDefault().post(new EventMessage(20014, forbidId));
            } else {
                // mMoneyType is static, so this affects the source of every later charge order
                // from any instance of this screen.
                if ("玫瑰不足".equals(ErrorParser.parseError(baseResponse.getError()))){
                    mMoneyType = 1;
                }
                EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(baseResponse.getError())));
            }
        }
    }

    private void changeSpeakerForbid(String id) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("forbidId", id);
            // The duration is always 24, and errors while building or sending the request are
            // swallowed.
            jsonObject.put("time", 24);
            TorvalorApplication.getClient().request("chat.chatHandler.forbid", jsonObject.toString(), new ChangeSpeakerForbidHandler(this,id));
        } catch (Exception e) {

        }
    }

    private static class KickCustomerHandler implements DataCallback {
        private WeakReference<VoiceRoomActivity3> weakReference;
        private String forbidId;

        private KickCustomerHandler(VoiceRoomActivity3 activity, String id) {
            this.weakReference = new WeakReference<>(activity);
            this.forbidId = id;
        }

        @Override
        public void onData(PomeloProtocol.Message msg) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) return;
            BaseResponse baseResponse = new Gson().fromJson(msg.getBodyJson().toString(), BaseResponse.class);
            if (baseResponse.getError() == 0) {
                EventBus.getDefault().post(new EventMessage(20015, forbidId));
            } else {
                EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(baseResponse.getError())));
            }
        }
    }

    /**
     * Uses the same "forbidId" key and fixed time 24 as the forbid request. Success is reported as
     * 20015 with the id.
     */
    private void kickCustomer(String id) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("forbidId", id);
            jsonObject.put("time", 24);
            TorvalorApplication.getClient().request("chat.chatHandler.kickRoom", jsonObject.toString(), new KickCustomerHandler(this, id));
        } catch (Exception e) {

        }
    }

    private View layout_special_gift;
    private ObjectAnimator showAnimator, hideAnimator;


    private Handler specialHandler;



    /**
     * Clearing pending messages first leaves only one timer, so repeated gifts restart the
     * 3-second window instead of stacking.
     */
    private void showSpecialGift() {
        specialHandler.removeCallbacksAndMessages(null);
        showAnimator.start();
        layout_special_gift.setVisibility(View.VISIBLE);
        specialHandler.sendEmptyMessageDelayed(1, 3000L);
    }

    /**
     * Posts message 2 after 3 s. Earlier messages, including a pending 1, are cancelled first.
     */
    private void hideGift() {
        specialHandler.removeCallbacksAndMessages(null);
        hideAnimator.start();
        specialHandler.sendEmptyMessageDelayed(2, 3000);
    }

    private static class LoverMatchHandler implements DataCallback {
        private WeakReference<VoiceRoomActivity3> weakReference;

        private LoverMatchHandler(VoiceRoomActivity3 activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloProtocol.Message msg) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) return;
            BaseResponse baseResponse = new Gson().fromJson(msg.getBodyJson().toString(), BaseResponse.class);
            // Success here is judged by code 200, not by error 0 as in the other handlers. The
            // failure message is still taken from getError.
            if (baseResponse.getCode() == 200) {
                EventBus.getDefault().post(new EventMessage(50003));
            } else {
                EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(baseResponse.getError())));
            }
        }
    }

    private void loverMatch(String sendUid, String receiveUid) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sendUid", sendUid);
            jsonObject.put("receiveUid", receiveUid);
            TorvalorApplication.getClient().request("chat.chatHandler.loverMatch", jsonObject.toString(), new LoverMatchHandler(this));
        } catch (Exception e) {

        }
    }

    /**
     * The dialog is created once and reused. Each call replaces its confirm listener.
     */
    private void cz() {
        if (userPreferInCJDialog == null) {
            userPreferInCJDialog = new InfoPopupDialog(VoiceRoomActivity3.this, R.style.UserPreferDialogStyle);
        }
        userPreferInCJDialog.setDataAndEvent("charge", new InfoPopupDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object text) {
                if (text instanceof ChargeGoods) {
                    if (!DeviceUtils.checkPhoneBind(VoiceRoomActivity3.this)) {
                        CommonPopupHelper.INSTANCE.showBindPhonePopupView(VoiceRoomActivity3.this, userPresenter);
                        return;
                    }
                    Log.d("HG", "onConfirm:BZG== " + text.toString());
                    ChargeGoods chargeBean = (ChargeGoods) text;
                    fromBD = false;
                    goodsCount = chargeBean.getDiamond();
                    Map<String, Object> map = new HashMap<>();
                    map.put("goodsId", chargeBean.getId());
                    map.put("goodsType", "diamond");
                    // The source is fixed at 104 here, unlike the mMoneyType used in the timed
                    // charge dialog.
                    map.put("source", 104);
                    switch (chargeBean.getChargeType()) { //充值类型 0-微信 1-支付宝
                        case 0:
                            userPresenter.createOrder(map);
                            break;
                        case 1:
                            userPresenter.createAliOrder(map);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Does nothing until agoraConfig is set. Engine setup runs on the UI thread, and any
     * exception, including a bad uid in joinChannel, is only logged.
     */
    private void initializeEngine() {
        if (agoraConfig == null) return;
        LogHelper.log("HG","initializeEngine声网初始化开始");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    VideoEncoderConfiguration.VideoDimensions videoConfiguration = VideoConfigHelper.getVideoConfiguration(mCurVideoResolutionType);
                    final CameraCapturerConfiguration cameraCapturerConfiguration = new CameraCapturerConfiguration(
                            new CameraCapturerConfiguration.CaptureFormat(640, 480, 15)
                    );
                    // With this false, the 640x480 capture is not cropped to match the encoder's
                    // aspect ratio.
                    cameraCapturerConfiguration.followEncodeDimensionRatio = false;
                    rtcEngine().setCameraCapturerConfiguration(cameraCapturerConfiguration);
                    //设置视频分辨率
                    VideoEncoderConfiguration configuration = new VideoEncoderConfiguration(
                            videoConfiguration,
                            VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                            0,
                            VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
                    );
                    //声明分辨率码率
                    configuration.bitrate = 800;
                    rtcEngine().setVideoEncoderConfiguration(configuration);
                    rtcEngine().setAudioProfile(2, 3);
                    //设置音频效果
                    KtvRoomAudioHelper.INSTANCE.setAdjustAllConfig(rtcEngine());
                    // 加入频道
                    joinChannel();
                    LogHelper.log("HG","initializeEngine声网初始化结束");
                } catch (Exception e) {
                    Log.e("HG", Log.getStackTraceString(e));
                }
            }
        });
    }

    /**
     * Everyone starts as an audience member with nothing published. The owner publishes camera and
     * mic. A user found in slot 1 or 2 publishes the camera, and publishes the mic only if that
     * slot is not muted.
     */
    private void joinChannel() {
        String uid = UserSession.getUid();
        ChannelMediaOptions option = new ChannelMediaOptions();
        option.clientRoleType = Constants.CLIENT_ROLE_AUDIENCE;
        option.publishCameraTrack = false;
        option.publishMicrophoneTrack = false;

        ArrayList<SpeakerInfo> arrayList = chatSpeakerList;
        SpeakerInfo guest1Info = arrayList.get(1);
        SpeakerInfo guest2Info = arrayList.get(2);


        if (isOwner) {
            option.publishCameraTrack = true;
            option.publishMicrophoneTrack = true;
            option.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
        }else if (StringUtils.isNotEmpty(guest1Info.getUid()) || StringUtils.isNotEmpty(guest2Info.getUid())) {
            if (uid.equals(guest1Info.getUid())) {
                option.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
                option.publishCameraTrack = true;
                if (guest1Info.isSpeakerMute()){
                    anchor_mic_guest1.setImageResource(R.mipmap.res_zqclzgum);
                    option.publishMicrophoneTrack = false;
                }else {
                    option.publishMicrophoneTrack = true;
                }
            } else if (uid.equals(guest2Info.getUid())) {
                option.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
                option.publishCameraTrack = true;
                if (guest2Info.isSpeakerMute()){
                    anchor_mic_guest2.setImageResource(R.mipmap.res_zqclzgum);
                    option.publishMicrophoneTrack = false;
                }else {
                    option.publishMicrophoneTrack = true;
                }
            }
        }

        // The uid must be numeric. parseInt throws on anything else, and this stops the join.
        int result = rtcEngine().joinChannel(agoraConfig.getToken(), agoraConfig.getChannelName(), Integer.parseInt(uid), option);
        LogHelper.log("HG", "joinChannel: result==" + result);
    }

    /**
     * An empty uid is ignored. For the local guest this demotes the role and stops the preview.
     * For a remote user it mutes their streams and unbinds their view with a null canvas. The slot
     * UI is reset in both cases.
     */
    protected void removeVideo(String uid, boolean isGuest, int pos) {
        if (StringUtils.isEmpty(uid)) return;
        int remoteUid = Integer.parseInt(uid);
        if (isGuest) {
            updateLocalRoleInfo(false);
            rtcEngine().stopPreview();
        } else {
            muteRemoteData(remoteUid, true);
            rtcEngine().setupRemoteVideo(new VideoCanvas(null, Constants.RENDER_MODE_HIDDEN, remoteUid));
        }
        resetSpeakerUi(pos);
    }

}
