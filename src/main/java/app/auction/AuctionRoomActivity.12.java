package app.auction;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import cl.base.AppConfig2;
import cl.base.ChargeGoods;
import cl.base.ComboMessage;
import cl.base.GiftInfo2;
import cl.base.LogUtil;
import cl.base.PagEffectInfo;
import cl.base.UserInfo;
import cl.base.UserPrefs;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;
import cl.app.utils.ToastUtil;

import cn.torvalor.BaseActivity;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.TorvalorApplication;
import cn.torvalor.bean.AliPayOrder;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.bean.QrItem;
import cn.torvalor.bean.RoomInfo;
import cn.torvalor.bean.WxPayOrder;
import cn.torvalor.helper.CommonPopupHelper;
import cn.torvalor.ads.EffectPagPlayer;
import cn.torvalor.ads.MusicPlayerManager;
import cn.torvalor.module.broadcast.WorldBroadcastManager;
import cn.torvalor.module.part2.KtvRoomAudioHelper;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.utils.GiftShopUtils;
import cn.torvalor.utils.GiftRecordUtils;
import cn.torvalor.utils.RoomSpeakerState;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.RoomCacheManager;
import cn.torvalor.views.RedPacketRainView;
import cn.torvalor.views.GiftRainView;
import cn.torvalor.views.EnterRoomView;
import cn.torvalor.views.EnterRoomView2;
import cn.torvalor.views.RoomEnterBanner;
import cn.torvalor.views.EnterRoomView3;
import cn.torvalor.views.EnterRoomView4;
import cn.torvalor.views.GiftBannerView;
import cn.torvalor.views.UserPreferDialog;
import cn.torvalor.views.AuctionSpeakerLayout;
import cn.torvalor.views.GiftBoxView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

// Auction room activity: gift, angel and banner display queues, the payment hand-off,
// and the cleanup that runs when the activity is destroyed.
public class AuctionRoomActivity extends BaseActivity implements
        View.OnClickListener, RequestCodes, RoomResultListener, RoomSpeakerState, SpeakerSeatView {
    private static final String TAG = AuctionRoomActivity.class.getSimpleName();

    private final static int MONEY_TYPE_NORMAL = 1;
    private final static int MONEY_TYPE_ROSE = 101;
    private int mMoneyType = MONEY_TYPE_NORMAL;

    private final EffectPagPlayer mEffectAnimHelper = new EffectPagPlayer(this);
    private final EffectPagPlayer mEnterBannerAnimHelper = new EffectPagPlayer(this);

    private String rid;
    private RoomInfo enterRoom;
    private boolean mIsVersionUpdate = false;

    private UserPresenter userPresenter;

    private AuctionSpeakerLayout mArsmlContainer;

    private AlertDialog qlRuleDialog;

    private IWXAPI api;
    private String orderId;
    private int goodsCount;
    private boolean fromBD;
    private UserPreferDialog userPreferDialog;


    private GiftBannerView animation100;//短轮播

    private EnterRoomView angel1View;
    private EnterRoomView2 angel2View;
    private RoomEnterBanner angel3View;
    private EnterRoomView3 angel4View;
    private EnterRoomView4 shopEnterView;

    private RedPacketRainView redPacketView;



    private GiftRainView giftAfterView;


    private boolean showAfterView;

    private int redRainCount;

    private ArrayList<ChatMessage2> angelList;
    private boolean angelShowed;
    private ArrayList<ChatMessage2> sendGiftList;
    private boolean sendGiftShowed;
    private boolean qrShowed;
    private ArrayList<QrItem> qrList;
    private boolean mGiftContinueShowed;//连送礼物列表是否正在展示
    private ArrayList<ComboMessage> mGiftContinueList;

    private GiftInfo2 diamondGift;
    private GiftInfo2 bdGift;
    private ArrayList<GiftInfo2> allGiftList;
    private ArrayList<GiftInfo2> giftList;

    private ArrayList<GiftInfo2> mMultiGiftList;
    private GiftBoxView mGiftContainer;

    private UserInfo mReceiverResponse;
    private SpeakerSeatManager aucRoomSpeakerHelper;

    private ChatMessage2 cardMsg;

    private ArrayList<ChatMessage2> onlineList;

    private AppConfig2.AngelCrownBean mAngelCrownBean;
    private ObjectAnimator levelUpdateAnimator;


    /**
     * Runs on the main looper, so each red-rain step touches the views on the UI thread. Each
     * message consumes one pending rain (redRainCount is decremented) before the next round
     * starts.
     */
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

    private void goToCharge() {
        if (userPreferDialog!=null){
            userPreferDialog.setDataAndEvent("charge", data -> {
                if (data instanceof ChargeGoods) {
                    Log.d(TAG, "onConfirm:BZG== "+data.toString());
                    // Phone binding is checked before any order state is touched. An unbound user
                    // gets the bind popup and no order.
                    if (!DeviceUtils.checkPhoneBind(this)) {
                        CommonPopupHelper.INSTANCE.showBindPhonePopupView(this,userPresenter);
                        return;
                    }
                    ChargeGoods item = (ChargeGoods) data;
                    HashMap<String,Object> params = new HashMap<>();
                    // A charge from this dialog is not a wall-dong charge, so fromBD is cleared
                    // and postDot will not trace it. goodsCount holds the diamond amount for this
                    // order.
                    fromBD =false;
                    goodsCount = item.getDiamond();
                    params.put("goodsId",item.getId());
                    params.put("goodsType","diamond");
                    params.put("source",mMoneyType);
                    // Charge type 0 goes to createOrder and 1 to createAliOrder. Any other type
                    // creates no order.
                    switch (item.getChargeType()){
                        case 0:
                            userPresenter.createOrder(params);
                            break;
                        case 1:
                            userPresenter.createAliOrder(params);
                            break;
                    }
                }
            });
        }
    }

    private void postDot() {
        // fromBD is one-shot. It is cleared before tracing, so a repeated call does not trace the
        // same charge twice.
        if (fromBD) {
            fromBD = false;
            //判断是否新用户
            long bie = SpUtils.getLong(this, "new_bie_time");
            Date inDate = new Date(System.currentTimeMillis());
            Date birth = new Date(bie);
            int days = StringUtils.differentDays(inDate, birth);
            // differentDays(now, stored time) > 0 counts as an old user ("2"). Zero or negative
            // days count as new ("1").
            boolean isOldUser = days > 0;
            String isNew;
            if (isOldUser) {
                //不是新用户
                isNew = "2";
            } else {
                //是新用户
                isNew = "1";
            }
            int sex =SpUtils.getInt(this,"userGender");
            userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1027100000000","壁咚礼物-充值",null,String.format("%s",sex),isNew));

        }
    }




    @Override
    public void failed(String err) {
        ToastUtil.show(err);
    }


    @Override
    protected void onDestroy() {
        if (levelUpdateAnimator != null) {
            levelUpdateAnimator.cancel();
        }

        if (userPresenter != null) {
            userPresenter.detachView();
        }
        WorldBroadcastManager.INSTANCE.release();
        mPreprocessor.setRenderEnable(false);
        rtcEngine().stopPreview();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (aucRoomSpeakerHelper != null) {
            aucRoomSpeakerHelper.isOwner();
        }

        if (mIsVersionUpdate) {
            EventBus.getDefault().post(new EventMessage(70026));
        }

        if (mArsmlContainer != null) {
            mArsmlContainer.destroyAllAnim();
        }

        // Pending red-rain messages are removed before the handler is nulled. Without this, a
        // queued message could reach redPacketView after the activity is gone.
        if (redHandler != null) {
            redHandler.removeCallbacksAndMessages(null);
        }
        redHandler = null;

        giftAfterView.clearAnimator();

        if (angel1View != null) {
            angel1View.clearAnimator();
        }

        if (angel2View != null) {
            angel2View.clearAnimator();
        }
        if (angel3View != null) {
            angel3View.clearAnimator();
        }
        if (angel4View != null) {
            angel4View.clearAnimator();
        }
        if (shopEnterView != null) {
            shopEnterView.clearAnimator();
        }
        // The room is left before super.onDestroy. Music players are released last.
        leaveRoom();
        super.onDestroy();
        MusicPlayerManager.getInstance().releaseAllPlayer();
    }

    private void pay(WxPayOrder payOrder) {
        Log.d(TAG, "pay: " + payOrder.toString());
        // orderId is stored before the request is sent, so it is available when the payment result
        // comes back. The order fields are copied one-to-one into the WeChat PayReq.
        orderId = payOrder.getOrderId();
        PayReq payReq = new PayReq();
        payReq.appId = payOrder.getAppid();
        payReq.partnerId = payOrder.getPartnerid();
        payReq.prepayId = payOrder.getPrepayid();
        payReq.packageValue = payOrder.getPackagevalue();
        payReq.nonceStr = payOrder.getNoncestr();
        payReq.timeStamp = payOrder.getTimestamp();
        payReq.sign = payOrder.getPaySign();
        api.sendReq(payReq);
    }

    private void aliPay(AliPayOrder aliPayOrder) {
        Log.d(TAG, "pay: " + aliPayOrder.toString());
        String orderInfo = aliPayOrder.getOrderInfo();
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread per payment. The
        // result map is handed back to mHandler as message 1, and true asks the SDK to show its
        // loading indicator.
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(this);
            Map<String, String> result = alipay.payV2(orderInfo, true);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            mHandler.sendMessage(msg);
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void parseGift() {
        try {
            allGiftList = new ArrayList<>();
            giftList = new ArrayList<>();

            // mMultiGiftList is cleared in place rather than replaced. The other two lists are
            // rebuilt as new objects.
            if (mMultiGiftList == null) {
                mMultiGiftList = new ArrayList<>();
            } else {
                mMultiGiftList.clear();
            }
            ArrayList<GiftInfo2> gifts = GiftShopUtils.parseAllGiftData(this);
            for (GiftInfo2 gift : gifts) {
                // Ids 100 and 99 are held separately and kept out of every list. allGiftList also
                // keeps hidden gifts, while giftList and mMultiGiftList take only gifts with show
                // == 1.
                if (gift.getId() == 100) {
                    diamondGift = gift;
                    continue;
                }
                if (gift.getId() == 99) {
                    bdGift = gift;
                    continue;
                }
                allGiftList.add(gift);
                if (gift.getShow() == 1) {
                    giftList.add(gift);
                    mMultiGiftList.add(gift);
                }
            }

            // A stored heart gift, if present, overrides diamondGift. If its JSON fails to parse,
            // the gift found in the list stays.
            String lover = SpUtils.getString(this, "key_gift_heart");
            if (StringUtils.isNotEmpty(lover)) {
                try {
                    diamondGift = new Gson().fromJson(lover, GiftInfo2.class);
                } catch (Exception ignored) {
                }
            }
            mGiftContainer.setNormalGifts(giftList, allGiftList);
        } catch (Exception e) {
            Log.d(TAG, "parseGift: " + e.getMessage());
        }
    }

    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
    }


    private void initLoverView() {
        View view = LayoutInflater.from(this).inflate(com.ixvafen.qianshou.R.layout.layout_q4hgp8, null);
        // The close button dismisses the dialog. The null check covers the listener being attached
        // before the dialog is created.
        view.findViewById(com.ixvafen.qianshou.R.id.dialog_rule_close).setOnClickListener(v -> {
            if (qlRuleDialog != null) {
                qlRuleDialog.dismiss();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this, com.ixvafen.qianshou.R.style.UserPreferDialogStyle);
        builder.setView(view);
        qlRuleDialog = builder.create();
    }

    @Override
    public void onResult(BaseResponse result, GiftInfo2 gift, SpeakerInfo speaker, boolean isMulti) {
        // A gift record is saved only when both the response and the gift are present.
        if (result != null && gift != null) {
            GiftRecordUtils.saveDBGiftResult(this, result, gift, speaker, isMulti, mReceiverResponse, allGiftList);
        }
    }

    @Override
    public void onError(int error) {
        String errorMsg = ErrorParser.parseError(error);
        if ("玫瑰不足".equals(errorMsg)) {
            // A rose-shortage error switches the charge source to MONEY_TYPE_ROSE. The next order
            // from goToCharge then sends source 101. Nothing in this class sets it back to normal.
            mMoneyType = MONEY_TYPE_ROSE;
        }
    }

    @Override
    public void onLocalAudioStateChanged(int state, int error) {
        super.onLocalAudioStateChanged(state, error);
        LogUtil.log(TAG, "onLocalAudioStateChanged-->  state = " + state + "  error = " + error);
    }

    @Override
    public boolean isInRoomByUid(SpeakerInfo speaker) {
        // The owner and the current user always count as present. Otherwise the online list
        // decides, and a null or empty list means absent. speaker must not be null.
        if (enterRoom != null
                && enterRoom.getOwnerInfo() != null
                && TextUtils.equals(speaker.getUid(), enterRoom.getOwnerInfo().getUid())) {
            return true;
        }
        if (TextUtils.equals(speaker.getUid(), UserPrefs.getUid())) {
            return true;
        }
        if (onlineList == null || onlineList.isEmpty()) {
            return false;
        }

        for (ChatMessage2 chatMessage : onlineList) {
            if (TextUtils.equals(chatMessage.getUid(), speaker.getUid())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getRoomId() {
        return rid;
    }


    private void checkAngelList() {
        // All entry views are hidden before the next queued entry is shown. Entries play first-in,
        // first-out.
        shopEnterView.setVisibility(View.GONE);
        angel1View.setVisibility(View.GONE);
        angel2View.setVisibility(View.GONE);
        angel3View.setVisibility(View.GONE);
        angel4View.setVisibility(View.GONE);
        if (angelList != null && angelList.size() > 0) {
            angelShowed = true;
            ChatMessage2 msg = angelList.get(0);
            showAngel(msg);
            angelList.remove(0);
        } else {
            angelShowed = false;
        }
    }

    private void showAngel(ChatMessage2 msg) {
        if (AppConfigStore.getInstance().isSkipGiftEffect(msg)) {
            return;
        }
        LogUtil.log(TAG, "showAngel: " + msg.getNickName() + " and " + msg.getEnterId());


        // Without an enterId, message 8 is posted at once. Otherwise each branch posts 8 after the
        // duration the shown view returns. A subType other than empty, 0, 1, 2 or 3 posts nothing.
        if (StringUtils.isNotEmpty(msg.getEnterId())) {
            JSONObject shopBean = GiftShopUtils.getShopBean(this, msg.getEnterId());
            String subType = shopBean.optString("sub_type");
            if ("0".equals(subType) || TextUtils.isEmpty(subType)) {
                switch (msg.getEnterId()) {
                    case "angel1":
                        long delayMillis = angel1View.updateView(msg);
                        mLifeHandler.sendEmptyMessageDelayed(8, delayMillis);
                        break;
                    case "angel2":
                        delayMillis = angel2View.updateView(msg, mEffectAnimHelper, mEnterBannerAnimHelper, mAngelCrownBean);
                        mLifeHandler.sendEmptyMessageDelayed(8, delayMillis);
                        break;
                    case "angel3":
                        delayMillis = angel3View.updateView(msg, mEffectAnimHelper, mEnterBannerAnimHelper, mAngelCrownBean);
                        mLifeHandler.sendEmptyMessageDelayed(8, delayMillis);
                        break;
                    // Enter ids angel4 to angel7 share one view.
                    case "angel4":
                    case "angel5":
                    case "angel6":
                    case "angel7":
                        delayMillis = angel4View.updateView(msg, mEffectAnimHelper, mEnterBannerAnimHelper, mAngelCrownBean);
                        mLifeHandler.sendEmptyMessageDelayed(8, delayMillis);
                        break;
                    default:
                        delayMillis = shopEnterView.updateView(msg, mEffectAnimHelper);
                        mLifeHandler.sendEmptyMessageDelayed(8, delayMillis);

                        // Shop entry music plays only while at least one activity is active.
                        if (TorvalorApplication.ACTIVE_ACTIVITY_COUNT > 0) {
                            if (shopBean != null) {
                                String music = shopBean.optString("music");
                                if (StringUtils.isNotEmpty(music)) {
                                    playSounds(shopBean.optString("music"));
                                }
                            }
                        }
                        break;
                }
            } else if ("1".equals(subType) || "2".equals(subType) || "3".equals(subType)) {
                long delayMillis = RoomCacheManager.INSTANCE.enterRoomPlayPag(msg, shopBean, subType, mEffectAnimHelper, mEnterBannerAnimHelper);
                mLifeHandler.sendEmptyMessageDelayed(8, delayMillis);
            }
        } else {
            mLifeHandler.sendEmptyMessageDelayed(8, 0);
        }
    }

    private void playSounds(String sound) {
        // The URL is CND_MUSIC followed by the sound name.
        MusicPlayerManager.getInstance().playMusic(String.format("%s%s", AppConfig.CND_MUSIC, sound), 8, true);
    }


    private void addQrList(QrItem qrItem) {
        if (qrList == null) {
            qrList = new ArrayList<>();
        }
        // Only the add that makes the list non-empty posts 9, and only when nothing is showing.
        // Later adds just queue behind it.
        if (qrList.size() > 0) {
            qrList.add(qrItem);
        } else {
            qrList.add(qrItem);
            if (!qrShowed) {
                mLifeHandler.sendEmptyMessage(9);
            }
        }
    }

    private void addGiftToShortList(ChatMessage2 msg) {
        // Messages are dropped while the short banner view is absent.
        if (animation100 != null) {
            animation100.addData(msg);
        }
    }

    /**
     * Combos play first-in, first-out. showGiftContinue sets mGiftContinueShowed, and it is
     * cleared here once the list is empty.
     */
    private void checkGiftContinueList() {
        if (mGiftContinueList != null && mGiftContinueList.size() > 0) {
            ComboMessage comboMessage = mGiftContinueList.get(0);
            showGiftContinue(comboMessage);
            mGiftContinueList.remove(0);
        } else {
            mGiftContinueShowed = false;
        }
    }


    private void checkSendGiftList() {
        giftAfterView.setVisibility(View.GONE);
        if (sendGiftList != null && sendGiftList.size() > 0) {
            // cardMsg points at the message currently shown and is null when the queue is empty.
            cardMsg = sendGiftList.get(0);
            ChatMessage2 first = sendGiftList.get(0);
            showGift(first);
            sendGiftList.remove(0);
        } else {
            cardMsg = null;
            sendGiftShowed = false;
            if (sendGiftList != null && sendGiftList.size() == 0) {
                // A red-packet rain waits until the send-gift queue has drained and no packet is
                // on screen. So gift effects always take precedence over pending rains.
                if (redRainCount > 0 && !redPacketView.isShowingRedPacket()) {
                    redPacketView.setVisibility(View.GONE);
                    redPacketView.startRedRain();
                }
            }
        }
    }


    private void addGiftContinueToList(ComboMessage comboMessage) {
        if (mGiftContinueList == null) {
            mGiftContinueList = new ArrayList<>();
        }
        // Same pattern as the QR queue: message 12 is posted only for the first item and only when
        // no combo is showing.
        if (mGiftContinueList.size() > 0) {
            mGiftContinueList.add(comboMessage);
        } else {
            mGiftContinueList.add(comboMessage);
            if (!mGiftContinueShowed) {
                mLifeHandler.sendEmptyMessage(12);
            }
        }

    }

    private void addGiftToList(ChatMessage2 msg) {
        if (AppConfigStore.getInstance().isSkipGiftEffect(msg)) {
            return;
        }
        // If items are already queued, message 6 is re-posted whenever channel 0 of the effect
        // player is idle. This restarts a queue whose effect ended without advancing it.
        // sendGiftList must already exist, because this method does not create it.
        if (sendGiftList.size() > 0) {
            sendGiftList.add(msg);
            if (!mEffectAnimHelper.isPlaying(0)) {
                mLifeHandler.sendEmptyMessage(6);
            }
        } else {
            sendGiftList.add(msg);
            if (!sendGiftShowed) {
                mLifeHandler.sendEmptyMessage(6);
            }
        }
    }

    private void showGiftContinue(ComboMessage comboMessage) {
        mGiftContinueShowed = true;
        ArrayList<Integer> indexList = new ArrayList<>();
        indexList.add(comboMessage.getTextIndex());
        PagEffectInfo effectInfo = new PagEffectInfo.Builder()
                .setIsAssets(false)
                .setAnimAni(AppConfig.CND_PAG + comboMessage.getPag())
                .setCommonContent(comboMessage.getContent())
                .setReplaceTextIndex(indexList)
                .build();

        // Combos play on effect channel 4, separate from channel 0 used for gift effects.
        mEffectAnimHelper.play(effectInfo, 4);
    }

    private void showGift(ChatMessage2 msg) {
        // A giftId of -1 takes the luxury-effect path. It does not set sendGiftShowed, and both
        // names are cut by subString to 5 characters.
        if (msg.getGiftId() == -1) {
            showAfterView = false;
            PagEffectInfo effectInfo = new PagEffectInfo.Builder()
                    .setIsAssets(false)
                    .setAvatar(KtvRoomAudioHelper.INSTANCE.getAllAvatar(msg.getAvatar()))
                    .setReceiveAvatar(KtvRoomAudioHelper.INSTANCE.getAllAvatar(msg.getReceiverAvatar()))
                    .setReplaceAvatarIndex(msg.getReplaceAvatarIndex())
                    .setReplaceTextIndex(msg.getReplaceTextIndex())
                    .setName(StringUtils.subString(msg.getNickName(), 5))
                    .setReceiveName(StringUtils.subString(msg.getReceiverName(), 5))
                    .setGender(msg.getGender())
                    .setReceiveGender(msg.getReceiverGender())
                    .setCommonContent(KtvRoomAudioHelper.INSTANCE.getEffectLuxuryContent(msg))
                    .setAnimAni(AppConfig.CND_PAG + msg.getLuxuryAndrPag())
                    .setPagShowType(0)
                    .build();

            mEffectAnimHelper.play(effectInfo, 0);
        } else {
            sendGiftShowed = true;
            String animation = getAnimation(msg);
            String music = getMusic(msg);
            // An empty animation, or one that is not a .pag file, is skipped by posting 6 at once
            // so the queue moves on.
            if (!StringUtils.isNotEmpty(animation) || !animation.contains(".pag")) {
                mLifeHandler.sendEmptyMessage(6);
                return;
            }
            try {
                // Gift 63 also schedules message 7 at 7000 ms and the next queue step at 15000 ms.
                // That is 8000 ms after 7 fires.
                if (msg.getGiftId() == 63) {
                    showAfterView = true;
                    mLifeHandler.sendEmptyMessageDelayed(7, 7000);
                    mLifeHandler.sendEmptyMessageDelayed(6, 15000);
                } else {
                    showAfterView = false;
                }

                if (msg.getGiftId() == 69) {
                    showKuZi(msg);
                }

                PagEffectInfo effectInfo = new PagEffectInfo.Builder()
                        .setAnimAni(animation)
                        .setIsAssets(false)
                        .setPagShowType((msg.getGiftId() > 1000) ? 2 : 3)
                        .setAnimVoice(music)
                        .build();

                mEffectAnimHelper.play(effectInfo, 0);
            } catch (Exception e) {
                mLifeHandler.sendEmptyMessage(6);
            }
        }

    }



}
