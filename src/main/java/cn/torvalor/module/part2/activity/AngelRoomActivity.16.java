package cn.torvalor.module.part2.activity;

import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import cl.base.ChargeGoods;
import cl.base.LogUtil;
import cl.base.RtcConfigs;
import cl.base.RtcEventListener;
import cl.base.ShareEventBean;
import cl.base.UserPrefs;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.BaseActivity;
import cn.torvalor.MainApplication;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.bean.AliPayOrder;
import cn.torvalor.bean.AgoraConfig;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.WxPayOrder;
import cn.torvalor.helper.CommonPopupHelper;
import cn.torvalor.helper.RedPacketCountDown;
import cn.torvalor.module.part2.KtvRoomAudioHelper;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.RoomSpeakerState;
import cn.torvalor.utils.WxShare;
import cn.torvalor.views.InfoPopupDialog;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.ixvafen.qianshou.R;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.Constants;
import io.agora.rtc2.video.CameraCapturerConfiguration;
import io.agora.rtc2.video.VideoEncoderConfiguration;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AngelRoomActivity extends BaseActivity implements RequestCodes, View.OnClickListener, RedPacketCountDown.OnCountDownListener, RoomResultListener, RtcEventListener, RoomSpeakerState {

    private UserPresenter userPresenter;

    private String rid;
    private String orderId;
    private IWXAPI api;
    private boolean fromBD;
    private int goodsCount;


    private InfoPopupDialog userPreferInCJDialog;

    /**
     * 麦位信息
     */
    private ArrayList<SpeakerInfo> chatSpeakerList;

    private boolean isOwner;//是否是房主

    private String roomType;

    /**
     * 声网配置 rtc配置
     */
    private AgoraConfig agoraConfig;

    private ImageView anchor_mic_guest1;
    private ImageView anchor_mic_guest2;
    private ImageView anchor_mic_guest3;
    private ImageView anchor_mic_guest4;
    private ImageView anchor_mic_guest5;
    private ImageView anchor_mic_guest6;
    private ImageView anchor_mic_guest66;
    private View iv_fun6;
    private View layout_area6;
    private View layout_fun6;

    /**
     * Index passed to RtcConfigs.getVideoConfiguration; it stays 0 until changed.
     */
    private int mCurVideoResolutionType = 0;


    /**
     * Holds the activity only weakly, so a pending reply never keeps a finished activity in
     * memory. Replies that arrive after it is gone or destroyed are dropped.
     */
    private static class LoverMatchHandler implements PomeloCallback {

        private WeakReference<AngelRoomActivity> weakReference;

        private LoverMatchHandler(AngelRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                BaseResponse bbe = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                // This reply counts success by code 200, while the forbid and kick replies count
                // it by error 0.
                if (bbe.getCode() == 200) {
                    EventBus.getDefault().post(new EventMessage(50003));
                } else {

                    EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(bbe.getError())));
                }
            }
        }
    }

    private void pay(WxPayOrder wxPayOrder) {
        Log.d("AngelActivity", "pay: " + wxPayOrder.toString());
        // Kept in a field so the order id outlives this call.
        orderId = wxPayOrder.getOrderId();
        PayReq req = new PayReq();
        // The sign is computed over these fields on the server, so they are passed through
        // unchanged.
        req.appId = wxPayOrder.getAppid();
        req.partnerId = wxPayOrder.getPartnerid();
        req.prepayId = wxPayOrder.getPrepayid();
        req.packageValue = wxPayOrder.getPackagevalue();
        req.nonceStr = wxPayOrder.getNoncestr();
        req.timeStamp = wxPayOrder.getTimestamp();
        req.sign = wxPayOrder.getPaySign();
        api.sendReq(req);
    }

    private void aliPay(AliPayOrder order) {
        Log.d("AngelActivity", "pay: " + order.toString());
        final String orderInfo = order.getOrderInfo();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the user leaves the Alipay screen, so it runs on its own
                // thread. The result map reaches mHandler with what = 1.
                PayTask alipay = new PayTask(AngelRoomActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 转发小程序分享
     */
    public void shareToMiniWX(int roomShareId, long roomShareTime, boolean isRoomShare) {

        StringBuilder wxShareContent = new StringBuilder();
        SpeakerInfo ms = new SpeakerInfo();
        SpeakerInfo mq = new SpeakerInfo();
        // For roomType "3", slot 1 fills ms and the first seated guest from slot 2 on fills mq;
        // for any other type the roles swap. chatSpeakerList must hold at least two entries. If no
        // guest is seated, the placeholder stays empty and the next avatar check takes over.
        if ("3".equals(roomType)) {
            ms = chatSpeakerList.get(1);
            for (int i = 2; i < chatSpeakerList.size(); i++) {
                if (StringUtils.isNotEmpty(chatSpeakerList.get(i).getStreamId())) {
                    mq = chatSpeakerList.get(i);
                    break;
                }
            }
        } else {
            mq = chatSpeakerList.get(1);
            for (int i = 2; i < chatSpeakerList.size(); i++) {
                if (StringUtils.isNotEmpty(chatSpeakerList.get(i).getStreamId())) {
                    ms = chatSpeakerList.get(i);
                    break;
                }
            }
        }
        String imgLink = "";
        // Avatar priority is mq, then ms, then the user's own saved avatar, then the default.
        // Relative paths are prefixed with CND_AVATAR, and values starting with "http" are used as
        // they are.
        if (StringUtils.isNotEmpty(mq.getStreamAvatar())) {
            wxShareContent.append("发现一个单身美女正在聚会，不要错过！");
            if (mq.getStreamAvatar().startsWith("http")) {
                imgLink = mq.getStreamAvatar();
            } else {
                imgLink = AppConfig.CND_AVATAR + mq.getStreamAvatar();
            }
        } else if (StringUtils.isNotEmpty(ms.getStreamAvatar())) {
            wxShareContent.append("发现一个条件不错的男嘉宾正在聚会，快来看看！");
            if (ms.getStreamAvatar().startsWith("http")) {
                imgLink = ms.getStreamAvatar();
            } else {
                imgLink = AppConfig.CND_AVATAR + ms.getStreamAvatar();
            }
        } else {
            wxShareContent.append("我在主播视频聚会房间里等你！");
            imgLink = SpUtils.getString(this, "avatar");
            if (StringUtils.isNotEmpty(imgLink)) {
                if (!imgLink.startsWith("http")) {
                    imgLink = AppConfig.CND_AVATAR + imgLink;
                }
            } else {
                imgLink = AppConfig.DEFAULT_AVATAR;
            }
        }

        // For rid "88" and roomType "3" this gives "&rid=88&roomType=3&shareId=1000". A room share
        // with id 5 and time 1700 then appends "&roomShareId=5&roomShareTime=1700".
        String urlAdd = String.format("&rid=%s&roomType=%s&shareId=1000", rid, roomType);
        if (isRoomShare) {
            urlAdd += "&roomShareId=" + roomShareId + "&roomShareTime=" + roomShareTime;
        }
        String finalImgLink = imgLink;
        new WxShare.WxBuilder()
                .setShareTag("main")
                .setUserPresenter(userPresenter)
                .setWxContent(wxShareContent.toString())
                .setWxShareImagePath(finalImgLink)
                .setShareEventBean(new ShareEventBean("3000000000000", "七人间", "房间内分享", "&shareSource=3000000000001_", "1000",UserPrefs.getInviteCode(), urlAdd))
                .build()
                .shareToWx();
    }
    /**
     * Passes isRoomShare false, so the 1000 and 0 never reach the link.
     */
    public void shareToMiniWX() {
        shareToMiniWX(1000,0,false);
    }
    /**
     * 转发小程序分享
     */
    public void shareToMiniWX2() {

        StringBuilder wxShareContent = new StringBuilder();
        SpeakerInfo ms = new SpeakerInfo();
        SpeakerInfo mq = new SpeakerInfo();
        // Same slot and avatar selection as shareToMiniWX, but the link carries only rid and
        // roomType, with no shareId, and the share tag is empty.
        if ("3".equals(roomType)) {
            ms = chatSpeakerList.get(1);
            for (int i = 2; i < chatSpeakerList.size(); i++) {
                if (StringUtils.isNotEmpty(chatSpeakerList.get(i).getStreamId())) {
                    mq = chatSpeakerList.get(i);
                    break;
                }
            }
        } else {
            mq = chatSpeakerList.get(1);
            for (int i = 2; i < chatSpeakerList.size(); i++) {
                if (StringUtils.isNotEmpty(chatSpeakerList.get(i).getStreamId())) {
                    ms = chatSpeakerList.get(i);
                    break;
                }
            }
        }
        String imgLink = "";
        if (StringUtils.isNotEmpty(mq.getStreamAvatar())) {
            wxShareContent.append("发现一个单身美女正在聚会，不要错过！");
            if (mq.getStreamAvatar().startsWith("http")) {
                imgLink = mq.getStreamAvatar();
            } else {
                imgLink = AppConfig.CND_AVATAR + mq.getStreamAvatar();
            }
        } else if (StringUtils.isNotEmpty(ms.getStreamAvatar())) {
            wxShareContent.append("发现一个条件不错的男嘉宾正在聚会，快来看看！");
            if (ms.getStreamAvatar().startsWith("http")) {
                imgLink = ms.getStreamAvatar();
            } else {
                imgLink = AppConfig.CND_AVATAR + ms.getStreamAvatar();
            }
        } else {
            wxShareContent.append("我在主播视频聚会房间里等你！");
            imgLink = SpUtils.getString(this, "avatar");
            if (StringUtils.isNotEmpty(imgLink)) {
                if (!imgLink.startsWith("http")) {
                    imgLink = AppConfig.CND_AVATAR + imgLink;
                }
            } else {
                imgLink = AppConfig.DEFAULT_AVATAR;
            }
        }


        String finalImgLink = imgLink;

        new WxShare.WxBuilder()
                .setShareTag("")
                .setUserPresenter(userPresenter)
                .setWxContent(wxShareContent.toString())
                .setWxShareImagePath(finalImgLink)
                .setShareEventBean(new ShareEventBean("3000000000000", "三人间", "红包雨分享","&shareSource=3000000000001_",  "",UserPrefs.getInviteCode(), "&rid=" + rid + "&roomType=" + roomType))
                .build()
                .shareToWx();

    }

    /**
     * 禁言
     */
    private void changeSpeakerForbid(String forbidId) {
        // If building the request throws, nothing is sent and no event is posted.
        try {
            JSONObject data = new JSONObject();
            data.put("forbidId", forbidId);
            // time is sent fixed at 24 with every request.
            data.put("time", 24);
            MainApplication.getClient().request("chat.chatHandler.forbid", data.toString(),
                    new PomeloCallback() {

                        @Override
                        public void onData(PomeloPacket.Message message) {
                            Log.d("AngelActivity", "onData: changeSpeakerHide ==" + message.getBodyJson().toString());
                            BaseResponse bbe = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                            // Success posts 20014 with the forbidden id. Any other error posts
                            // 15002 with the parsed message.
                            if (bbe.getError() == 0) {
                                EventBus.getDefault().post(new EventMessage(20014, forbidId));
                            } else {
                                EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(bbe.getError())));
                            }
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * 踢出房间
     */
    private void kickCustomer(String forbidId) {
        try {
            JSONObject data = new JSONObject();
            // Uses the same forbidId key and fixed time as the forbid request.
            data.put("forbidId", forbidId);
            data.put("time", 24);
            MainApplication.getClient().request("chat.chatHandler.kickRoom", data.toString(),
                    new PomeloCallback() {

                        @Override
                        public void onData(PomeloPacket.Message message) {
                            Log.d("AngelActivity", "onData: changeSpeakerHide ==" + message.getBodyJson().toString());
                            BaseResponse bbe = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                            // Success posts 20015, distinct from the forbid event 20014.
                            if (bbe.getError() == 0) {
                                EventBus.getDefault().post(new EventMessage(20015, forbidId));
                            } else {
                                EventBus.getDefault().post(new EventMessage(15002, ErrorParser.parseError(bbe.getError())));
                            }
                        }
                    });
        } catch (Exception e) {
        }
    }

    // 发起心动
    private void loverMatch(String sendUid, String receiveUid) {
        try {
            JSONObject data = new JSONObject();
            data.put("sendUid", sendUid);
            data.put("receiveUid", receiveUid);
            // The static handler is used instead of an anonymous callback, so the pending request
            // does not hold the activity strongly.
            MainApplication.getClient().request("chat.chatHandler.loverMatch", data.toString(), new LoverMatchHandler(this));
        } catch (Exception e) {
        }
    }

    private void cz() {
        // One dialog is created and reused, while the confirm listener is replaced on every call.
        if (userPreferInCJDialog == null) {
            userPreferInCJDialog = new InfoPopupDialog(AngelRoomActivity.this, R.style.UserPreferDialogStyle);
        }
        userPreferInCJDialog.setDataAndEvent("charge", new InfoPopupDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object data) {
                // Ordering requires a bound phone. Otherwise only the bind prompt is shown.
                if (!DeviceUtils.checkPhoneBind(AngelRoomActivity.this)) {
                    CommonPopupHelper.INSTANCE.showBindPhonePopupView(AngelRoomActivity.this, userPresenter);
                } else {
                    if (data instanceof ChargeGoods) {
                        Log.d("AngelActivity", "onConfirm:BZG== " + data.toString());
                        ChargeGoods bzg = (ChargeGoods) data;
                        // fromBD is cleared and the diamond count kept in goodsCount before the
                        // order is created.
                        fromBD = false;
                        goodsCount = bzg.getDiamond();
                        Map<String, Object> params = new HashMap<>();
                        params.put("goodsId", bzg.getId());
                        params.put("goodsType", "diamond");
                        params.put("source", 104);
                        // Charge type 0 orders through WeChat and 1 through Alipay. Any other
                        // charge type creates no order.
                        switch (bzg.getChargeType()) {
                            case 0:
                                //微信支付
                                userPresenter.createOrder(params);
                                break;
                            case 1:
                                //支付宝支付
                                userPresenter.createAliOrder(params);
                                break;
                        }
                    }
                }
            }
        });

    }

    /**
     * 初始化声网，加入频道
     */
    private void initializeEngine() {
        try {
            // Without a config there is no token or channel name, so the method returns without
            // joining and without logging.
            if (agoraConfig == null) {
                return;
            }
            LogUtil.log("AngelActivity", "initializeEngine声网初始化开始");
            VideoEncoderConfiguration.VideoDimensions videoDimension = RtcConfigs.getVideoConfiguration(mCurVideoResolutionType);
            // Capture is fixed at 640x480, 15 fps. With followEncodeDimensionRatio off, camera
            // frames are not cropped to the encoder's aspect ratio.
            CameraCapturerConfiguration config = new CameraCapturerConfiguration(new CameraCapturerConfiguration.CaptureFormat(640, 480, 15));
            config.followEncodeDimensionRatio = false;
            rtcEngine().setCameraCapturerConfiguration(config);

            // The frame rate matches the 15 fps capture. The bitrate argument of 0 is replaced on
            // the next line by 280.
            VideoEncoderConfiguration encoderConfig = new VideoEncoderConfiguration(
                    videoDimension,
                    VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                    0,
                    VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
            );
            encoderConfig.bitrate = 280;
            rtcEngine().setVideoEncoderConfiguration(encoderConfig);

            rtcEngine().setAudioProfile(2, 3);
            KtvRoomAudioHelper.INSTANCE.setAdjustAllConfig(rtcEngine());

            // Camera, encoder and audio settings are applied before joining, so they are in force
            // when publishing starts.
            joinChannel();
            LogUtil.log("AngelActivity", "initializeEngine声网初始化结束");
        } catch (Exception e) {
            LogUtil.log("AngelActivity", "initializeEngine:error-->" + e);
        }
    }

    private void joinChannel() {
        String myUid = UserPrefs.getUid();
        // The user starts as an audience member publishing nothing. Only the owner, or a guest
        // seated in slots 1 to 6, is switched to broadcaster below.
        ChannelMediaOptions channelMediaOptions = new ChannelMediaOptions();
        channelMediaOptions.clientRoleType = Constants.CLIENT_ROLE_AUDIENCE;
        channelMediaOptions.publishCameraTrack = false;
        channelMediaOptions.publishMicrophoneTrack = false;

        // Slots 1 to 6 are read by index, so chatSpeakerList must hold at least seven entries
        // before this runs. Slot 0 is never used here.
        SpeakerInfo m1 = chatSpeakerList.get(1);
        SpeakerInfo m2 = chatSpeakerList.get(2);
        SpeakerInfo m3 = chatSpeakerList.get(3);
        SpeakerInfo m4 = chatSpeakerList.get(4);
        SpeakerInfo m5 = chatSpeakerList.get(5);
        SpeakerInfo m6 = chatSpeakerList.get(6);

        // The owner always publishes both camera and microphone. The sixth area is shown with its
        // function button instead of the guest mic icon.
        if (isOwner) {//房主
            channelMediaOptions.publishCameraTrack = true;
            channelMediaOptions.publishMicrophoneTrack = true;
            channelMediaOptions.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
            layout_area6.setVisibility(View.VISIBLE);
            iv_fun6.setVisibility(View.VISIBLE);
            layout_fun6.setVisibility(View.GONE);
            anchor_mic_guest66.setVisibility(View.GONE);
            LogUtil.log("AngelActivity", "joinChannel 房主加入");
        } else {
            //未上麦的不推流
            if (StringUtils.isNotEmpty(m1.getUid())
                    || StringUtils.isNotEmpty(m2.getUid())
                    || StringUtils.isNotEmpty(m3.getUid())
                    || StringUtils.isNotEmpty(m4.getUid())
                    || StringUtils.isNotEmpty(m5.getUid())
                    || StringUtils.isNotEmpty(m6.getUid())) {
                // A seated guest always publishes the camera, while the microphone and its icon
                // follow that slot's mute flag. The first slot whose uid equals myUid wins. When
                // none of the six slots is occupied, a non-owner stays in the audience.
                if (myUid.equals(m1.getUid())) {
                    channelMediaOptions.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
                    channelMediaOptions.publishCameraTrack = true;
                    if (m1.isSpeakerMute()) {
                        anchor_mic_guest1.setImageResource(R.mipmap.ic_mic_mute);
                        channelMediaOptions.publishMicrophoneTrack = false;
                    } else {
                        anchor_mic_guest1.setImageResource(R.mipmap.ic_mic_open);
                        channelMediaOptions.publishMicrophoneTrack = true;
                    }
                    LogUtil.log("AngelActivity", "joinChannel 1麦嘉宾");
                } else if (myUid.equals(m2.getUid())) {
                    channelMediaOptions.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
                    channelMediaOptions.publishCameraTrack = true;
                    if (m2.isSpeakerMute()) {
                        anchor_mic_guest2.setImageResource(R.mipmap.ic_mic_mute);
                        channelMediaOptions.publishMicrophoneTrack = false;
                    } else {
                        anchor_mic_guest2.setImageResource(R.mipmap.ic_mic_open);
                        channelMediaOptions.publishMicrophoneTrack = true;
                    }
                    LogUtil.log("AngelActivity", "joinChannel 2麦嘉宾");
                } else if (myUid.equals(m3.getUid())) {
                    channelMediaOptions.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
                    channelMediaOptions.publishCameraTrack = true;
                    if (m3.isSpeakerMute()) {
                        anchor_mic_guest3.setImageResource(R.mipmap.ic_mic_mute);
                        channelMediaOptions.publishMicrophoneTrack = false;
                    } else {
                        anchor_mic_guest3.setImageResource(R.mipmap.ic_mic_open);
                        channelMediaOptions.publishMicrophoneTrack = true;
                    }
                    LogUtil.log("AngelActivity", "joinChannel 3麦嘉宾");
                } else if (myUid.equals(m4.getUid())) {
                    channelMediaOptions.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
                    channelMediaOptions.publishCameraTrack = true;
                    if (m4.isSpeakerMute()) {
                        anchor_mic_guest4.setImageResource(R.mipmap.ic_mic_mute);
                        channelMediaOptions.publishMicrophoneTrack = false;
                    } else {
                        anchor_mic_guest4.setImageResource(R.mipmap.ic_mic_open);
                        channelMediaOptions.publishMicrophoneTrack = true;
                    }
                    LogUtil.log("AngelActivity", "joinChannel 4麦嘉宾");
                } else if (myUid.equals(m5.getUid())) {
                    channelMediaOptions.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
                    channelMediaOptions.publishCameraTrack = true;
                    if (m5.isSpeakerMute()) {
                        anchor_mic_guest5.setImageResource(R.mipmap.ic_mic_mute);
                        channelMediaOptions.publishMicrophoneTrack = false;
                    } else {
                        anchor_mic_guest5.setImageResource(R.mipmap.ic_mic_open);
                        channelMediaOptions.publishMicrophoneTrack = true;
                    }
                    LogUtil.log("AngelActivity", "joinChannel 5麦嘉宾");
                } else if (myUid.equals(m6.getUid())) {
                    channelMediaOptions.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
                    channelMediaOptions.publishCameraTrack = true;
                    if (m6.isSpeakerMute()) {
                        anchor_mic_guest6.setImageResource(R.mipmap.ic_mic_mute);
                        channelMediaOptions.publishMicrophoneTrack = false;
                    } else {
                        anchor_mic_guest6.setImageResource(R.mipmap.ic_mic_open);
                        channelMediaOptions.publishMicrophoneTrack = true;
                    }
                    LogUtil.log("AngelActivity", "joinChannel 6麦嘉宾");
                }
            }
        }

        // Integer.parseInt requires the stored uid to be a decimal number that fits in an int.
        // Otherwise no join is made and the exception reaches the catch in initializeEngine. The
        // engine's return value is logged, and 0 means the join request was accepted.
        LogUtil.log("AngelActivity", "joinChannel: result==" + rtcEngine().joinChannel(agoraConfig.getToken(), agoraConfig.getChannelName(), Integer.parseInt(myUid), channelMediaOptions));
    }
}
