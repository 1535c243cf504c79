package cn.torvalor.module.part2.activity;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import cl.base.RtcEventListener;
import cl.base.ChargeGoods;
import cl.base.GiftInfo2;
import cl.base.SingleLoveRankBean;
import cl.app.utils.SpUtils;
import cl.app.utils.LifeHandler;
import cl.app.utils.ToastUtil;
import cl.app.utils.PayUtils;
import cl.app.utils.AliPayResult;
import cl.app.utils.StringUtils;
import cn.torvalor.BaseActivity;
import cn.torvalor.ItemClickListener;
import cn.torvalor.RoomResultListener;
import cn.torvalor.adapter.FamilyUserAdapter;
import cn.torvalor.bean.FamilyInfo;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.bean.AliPayOrder;
import cn.torvalor.bean.WxPayOrder;
import cn.torvalor.bean.PayResultBean;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.helper.CommonPopupHelper;
import cn.torvalor.ads.EffectPagPlayer;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.ComboMessageFilter;
import cn.torvalor.utils.RoomSpeakerState;
import cn.torvalor.utils.SingleLoveRankPopup;
import cn.torvalor.views.RedPacketRainView;
import cn.torvalor.views.GiftRainView;
import cn.torvalor.views.ImageConfirmDialog;
import cn.torvalor.views.UserPreferDialog;
import cn.torvalor.views.RoomTaskView;
import cn.torvalor.views.GiftBoxView;
import com.lxj.xpopup.XPopup;
import com.ixvafen.qianshou.R;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class VoiceRoomActivity3 extends BaseActivity implements RequestCodes, View.OnClickListener,
        RoomResultListener, RtcEventListener, RoomSpeakerState {
    public static void startActivity(Context mContext, String rid, String roomType, boolean isOwner,
                                     boolean isInvited) {
        // A room whose rid is on the black list is never opened; the user only gets a toast.
        if (BlackListHelper.isHasBlackList(mContext, rid)) {
             ToastUtil.show("对方已设置隐私");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(mContext, VoiceRoomActivity3.class);
        // These extra keys must match the names read in parseIntent. roomName and fromNotification
        // are not set here, so they read as null and false.
        intent.putExtra("rid", rid);
        intent.putExtra("roomType", roomType);
        intent.putExtra("isOwner", isOwner);
        intent.putExtra("isInvited", isInvited);
        mContext.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Fields are refilled from getIntent() with the same keys and defaults as parseIntent.
        rid = getIntent().getStringExtra("rid");
        roomType = getIntent().getStringExtra("roomType");
        roomName=getIntent().getStringExtra("roomName");
        isOwner = getIntent().getBooleanExtra("isOwner", false);
        isInvited = getIntent().getBooleanExtra("isInvited", false);
        fromNotification = getIntent().getBooleanExtra("fromNotification", false);
        // The wake-up trace is sent only for notification launches and only once userPresenter has
        // been set.
        if (fromNotification && userPresenter != null) {
            userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1028100000000"
                    , "系统通知-唤醒", null, null, null));
        }
        removeNotification();
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // The requested value is ignored, and false is always passed on.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {
        rid = getIntent().getStringExtra("rid");
        roomType = getIntent().getStringExtra("roomType");
        roomName=getIntent().getStringExtra("roomName");
        isOwner = getIntent().getBooleanExtra("isOwner", false);
        isInvited = getIntent().getBooleanExtra("isInvited", false);
        fromNotification = getIntent().getBooleanExtra("fromNotification", false);
    }

    @Override
    public void success(int requestCode, Object object) {
        // Results are dispatched by request code. Most cases check the object's type before
        // casting and ignore anything else.
        switch (requestCode) {
            case 20132:
                if (object instanceof SingleLoveRankBean) {
                    SingleLoveRankBean bean = (SingleLoveRankBean) object;
                    new XPopup.Builder(this)
                            .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                            .asCustom(new SingleLoveRankPopup(this, bean))
                            .show();
                }
                break;
            case 10020: {
                parseUserInfo(object);
                break;
            }
            case 10013: {
                showInterestDialog(object);
                break;
            }
            case 10045: {
                if (object instanceof FamilyInfo) {
                    // The list is cleared before refilling, so a repeated response replaces the
                    // entries instead of appending. A null or empty user list leaves the empty
                    // view and btn_close showing and hides layout_fun2.
                    femailGroupUserList.clear();
                    Log.d("HG", "success:Mail " + object.toString());
                    FamilyInfo info = (FamilyInfo) object;
                    if (info.getUserList() != null && info.getUserList().size() > 0) {
                        femailGroupUserList.addAll(info.getUserList());
                    }
                    // A fresh adapter is built on every response. part4Adapter is shared with
                    // 10046, so whichever response arrived last owns online_recycler.
                    part4Adapter = new FamilyUserAdapter(this, femailGroupUserList, new ItemClickListener() {
                        @Override
                        public void onItemClick(int position) {

                        }
                    });
                    online_recycler.setAdapter(part4Adapter);
                    int itemCount = part4Adapter.getItemCount();
                    if (itemCount > 0) {
                        online_recycler.setVisibility(View.VISIBLE);
                        online_empty.setVisibility(View.GONE);
                        layout_fun2.setVisibility(View.VISIBLE);
                        btn_close.setVisibility(View.GONE);
                    } else {
                        online_recycler.setVisibility(View.GONE);
                        online_empty.setVisibility(View.VISIBLE);
                        layout_fun2.setVisibility(View.GONE);
                        btn_close.setVisibility(View.VISIBLE);
                    }

                }
                break;

            }
            case 10046: {
                // This follows the same flow as 10045 but fills mailGroupUserList, and it casts
                // without a type check.
                mailGroupUserList.clear();
                Log.d("HG", "success:Mail " + object.toString());
                FamilyInfo info = (FamilyInfo) object;
                if (info.getUserList() != null && info.getUserList().size() > 0) {
                    mailGroupUserList.addAll(info.getUserList());
                }
                part4Adapter = new FamilyUserAdapter(this, mailGroupUserList, new ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {

                    }
                });
                online_recycler.setAdapter(part4Adapter);
                int itemCount = part4Adapter.getItemCount();
                if (itemCount > 0) {
                    online_recycler.setVisibility(View.VISIBLE);
                    online_empty.setVisibility(View.GONE);
                    layout_fun2.setVisibility(View.VISIBLE);
                    btn_close.setVisibility(View.GONE);
                } else {
                    online_recycler.setVisibility(View.GONE);
                    online_empty.setVisibility(View.VISIBLE);
                    layout_fun2.setVisibility(View.GONE);
                    btn_close.setVisibility(View.VISIBLE);
                }
                break;

            }
            case 10051: {
                if (object instanceof FamilyInfo) {
                    familiarFemaleUserList.clear();
                    FamilyInfo info = (FamilyInfo) object;
                    if (info.getUserList() != null && info.getUserList().size() > 0) {
                        familiarFemaleUserList.addAll(info.getUserList());
                    }
                    part3Adapter = new FamilyUserAdapter(this, familiarFemaleUserList, new ItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // A click flips the item's selected flag and pushes the whole list
                            // back to part3Adapter. The empty check keeps an empty list from being
                            // indexed.
                            if (CommonHelper.isEmpty(familiarFemaleUserList)) {
                                return;
                            }
                            FamilyInfo.FamUser familiar = familiarFemaleUserList.get(position);
                            familiar.setSelected(!familiarFemaleUserList.get(position).isSelected());
                            familiarFemaleUserList.set(position, familiar);
                            part3Adapter.setData(familiarFemaleUserList);
                        }
                    });
                    online_recycler.setAdapter(part3Adapter);
                    int itemCount = part3Adapter.getItemCount();
                    if (itemCount > 0) {
                        online_recycler.setVisibility(View.VISIBLE);
                        online_empty.setVisibility(View.GONE);
                        layout_fun2.setVisibility(View.VISIBLE);
                        btn_close.setVisibility(View.GONE);
                    } else {
                        online_recycler.setVisibility(View.GONE);
                        online_empty.setVisibility(View.VISIBLE);
                        layout_fun2.setVisibility(View.GONE);
                        btn_close.setVisibility(View.VISIBLE);
                    }
                }


                break;
            }
            case 10004: {
                parseGiftUserInfo(object);
                break;
            }
            case 10005: {
                parseDialogUserInfo(object);
                break;
            }
            case 10012: {
                parseDialogUserInfoPrefer(object);
                break;
            }
            case 10016: {
                ToastUtil.show("好友添加成功");
                break;
            }
            case 10061:
                if (object instanceof WxPayOrder) {
                    WxPayOrder order = (WxPayOrder) object;
                    // chargeQubao must be set before pay starts, because the later 10062 result
                    // reads it to decide which stored balance to credit.
                    chargeQubao=false;
                    pay(order);
                }
                break;
            case 10071:
                if (object instanceof WxPayOrder) {
                    WxPayOrder order = (WxPayOrder) object;
                    chargeQubao=true;
                    pay(order);
                }
                break;
            case 10073:
                if (object instanceof AliPayOrder) {
                    // Alipay order for the "key_gold" balance, which is credited when 10062
                    // arrives.
                    chargeQubao=true;
                    AliPayOrder order = (AliPayOrder) object;
                    // orderId is kept so that the Alipay callback in mHandler can ask for the
                    // payed result. It is cleared after a 10062 success or when the payment is not
                    // confirmed.
                    orderId = order.getOrderId();
                    // AdaPay orders are handed to another app through startToApp. All other orders
                    // go through aliPay.
                    if (PayUtils.isAdaPay(order.getChargeAlipayType())) {
                        PayUtils.startToApp(this, order.getOrderInfo());
                    } else {
                        aliPay(order);
                    }
                }
                break;
            case 10063:
                if (object instanceof AliPayOrder) {
                    chargeQubao = false;
                    AliPayOrder order = (AliPayOrder) object;
                    orderId = order.getOrderId();
                    if (PayUtils.isAdaPay(order.getChargeAlipayType())) {
                        PayUtils.startToApp(this, order.getOrderInfo());
                    } else {
                        aliPay(order);
                    }
                }
                break;
            case 10062:
                if (object instanceof PayResultBean) {
                    if (chargeQubao) {
                        // chargeQubao picks the balance: true adds goodsCount to "key_gold", false
                        // adds it to "diamond". For example, a stored diamond of 5 and goodsCount
                        // of 60 saves 65. The add is skipped while mIsEnterPush is true.
                        SpUtils.saveInt(this, "key_gold", SpUtils.getInt(this, "key_gold") + goodsCount);
                    } else {
                        int diamond = SpUtils.getInt(this, "diamond");
                        if (!mIsEnterPush) {
                            SpUtils.saveInt(this, "diamond", goodsCount + diamond);
                            Log.e("TAG", "微信支付是否相加---" + (diamond + goodsCount));
                        } else {
                            Log.e("TAG", "微信支付没有相加---" + diamond);
                        }
                    }
                    // postDot runs before orderId is cleared. It traces only when the purchase
                    // began from the bdDialog flow, and it resets fromBD so the trace is sent
                    // once.
                    postDot();
                    mGiftBoxLayout.updateDiamond();
                    orderId = null;
                    ToastUtil.show("充值成功");
                }
                break;
            case 20014://提交评分
                ToastUtil.show("评价成功");
                break;
            default:
                break;
        }
    }

    /**
     * The field is static, so every instance shares this value, which is sent as "source" in
     * charge orders.
     */
    private static int mMoneyType = 1;
    private boolean isInvited;
    private boolean isOwner;
    private boolean fromNotification;
    private UserPresenter userPresenter;
    private boolean bdShowed;
    private ImageConfirmDialog bdDialog;
    private UserPreferDialog userPreferDialog;
    private boolean mIsEnterPush = false;
    private String rid;
    private String orderId;
    private String roomType = "";
    private String roomName;

    private View btn_close;
    private ArrayList<FamilyInfo.FamUser> familiarFemaleUserList;
    private ArrayList<FamilyInfo.FamUser> femailGroupUserList;
    private ArrayList<FamilyInfo.FamUser> mailGroupUserList;
    private GiftRainView giftAfterView;
    private ArrayList<GiftInfo2> giftList;
    private View layout_fun2;
    private GiftBoxView mGiftBoxLayout;
    private View online_empty;
    private RecyclerView online_recycler;
    private FamilyUserAdapter part3Adapter;
    private FamilyUserAdapter part4Adapter;

    private GiftInfo2 bdGift;
    /**
     * 60 * 1000 ms gives 60 seconds.
     */
    private final int mDurationTime = 60 * 1000;
    private final LifeHandler mLifeHandler = new LifeHandler(new Handler.Callback() {

        @SuppressLint("SetTextI18n")
        @Override
        public boolean handleMessage(@NonNull Message msg) {

            // Only what 111 triggers checkClickEvent; every other message is ignored here.
            if (msg.what == 111) {
                checkClickEvent();
            }
            return false;
        }
    }, this);

    private Handler angelHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            checkAngelList();
        }
    };
    private Handler inviteCountDownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    private boolean mIsVersionUpdate = false;//记录本次是否有版本更新显示

    private Handler mDjsTimeOutHandler = new Handler()/*不建议*/ {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            finish();
        }
    };


    private int redRainCount;
    private Handler redHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message hides and resets the view, lowers redRainCount by one and starts a new
            // rain. The count is not checked here.
            redPacketView.setVisibility(View.GONE);
            redPacketView.clearAnimator();
            redRainCount--;
            redPacketView.redRain();
        }
    };

    private final EffectPagPlayer mEffectAnimHelper = new EffectPagPlayer(this);
    private final EffectPagPlayer mEnterBannerAnimHelper = new EffectPagPlayer(this);
    private final EffectPagPlayer mEffectRedRainHelper = new EffectPagPlayer(this);

    private Handler afterViewHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (giftAfterView != null) {
                giftAfterView.updateView(90, giftList);
            }
        }
    };

    private Handler bdHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 看看是否显示
            if (SpUtils.getInt(VoiceRoomActivity3.this, "diamond") == 0&&!bdShowed) {
                // 是否随机数
                int nextInt = new Random().nextInt(10);
                // Pending bdHandler messages are dropped and bdShowed is set before any other
                // work, so a second queued message cannot open the dialog again.
                if (bdHandler != null) {
                    bdHandler.removeCallbacksAndMessages(null);
                }
                bdShowed=true;
                if (bdDialog == null) {
                    bdDialog = new ImageConfirmDialog(VoiceRoomActivity3.this, R.style.UserPreferDialogStyle);
                }
                long lastDate = SpUtils.getLong(VoiceRoomActivity3.this, "new_bie_time");
                long now = System.currentTimeMillis();
                // A positive day gap between now and "new_bie_time" is traced as "2", and zero or
                // a negative gap as "1".
                int isNew = StringUtils.differentDays(new Date(now), new Date(lastDate));
                userPresenter.traceAll(DeviceUtils.getTrackMap(VoiceRoomActivity3.this, "1027000000000"
                        , "壁咚礼物", null, String.format("%s", SpUtils.getInt(VoiceRoomActivity3.this, "userGender")), isNew > 0 ? "2" : "1"));
                // This check comes after the trace call and before the dialog is set up, so
                // nothing touches the dialog once the activity is gone.
                if (isDestroyed()) {
                    return;
                }

                bdDialog.setDataAndEvent(new ImageConfirmDialog.OnClickEvent() {
                    @Override
                    public void onConfirm(int id) {
                        if (isDestroyed()) {
                            return;
                        }

                        // 鲜花是否足够
                        if (SpUtils.getInt(VoiceRoomActivity3.this, "diamond") >= 1) {
                            bdDialog.dismiss();
                            GIFTUSERINDEX = 0;
                            sendGift(bdGift);
                        } else {
                            ToastUtil.show("玫瑰不足");
                            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                                @Override
                                public void onConfirm(Object data) {
                                    //未绑定手机号
                                    if (data instanceof ChargeGoods) {
                                        if (!DeviceUtils.checkPhoneBind(VoiceRoomActivity3.this)) {
                                            CommonPopupHelper.INSTANCE.showBindPhonePopupView(VoiceRoomActivity3.this, userPresenter);
                                            return;
                                        }
                                        Log.d("HG", "onConfirm:BZG== " + data.toString());
                                        // fromBD marks a purchase started from this dialog so that
                                        // postDot traces it after success. goodsCount and
                                        // goodsPrice are held for the 10062 handler.
                                        fromBD = true;
                                        ChargeGoods goods = (ChargeGoods) data;
                                        goodsCount = goods.getDiamond();
                                        goodsPrice = goods.getPrice();
                                        Map<String, Object> params = new HashMap<>();
                                        params.put("goodsId", goods.getId());
                                        params.put("goodsType", "diamond");
                                        params.put("source", mMoneyType);
                                        int chargeType = goods.getChargeType();
                                        // Type 0 goes through createOrder and type 1 through
                                        // createAliOrder. Any other value sends no order.
                                        switch (chargeType) {
                                            case 0:
                                                userPresenter.createOrder(params);
                                                break;
                                            case 1:
                                                userPresenter.createAliOrder(params);
                                                break;
                                        }

                                    }
                                }
                            });
                        }


                    }
                });
            }

        }
    };

    // 公共消息校验策略
    private ComboMessageFilter msgFilterStrategy = new ComboMessageFilter(this, new ComboMessageFilter.MsgValidCountListener() {
        @Override
        public void addMsg(ChatMessage2 msg) {
            updateData(msg);
        }
    });

    // === 新手任务=====
    private RoomTaskView roomTaskView;
    private TextView tv_task_time;
    private int taskSecond;

    private Handler checkTimeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 重新倒计时
            roomTaskView.setVisibility(View.INVISIBLE);
            tv_task_time.setVisibility(View.INVISIBLE);
            roomTaskView.resetCountDown();
            // The countdown restarts from 5 * 60 = 300 seconds.
            taskSecond = 5 * 60;
            showCountDown();
        }
    };

    private Handler speakerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            checkToDialog();
        }
    };

    private boolean mIsLeaving = false;

    /**
     * 60 * 1000 ms gives 60 seconds.
     */
    private int CURRENT_TYPE = 60 * 1000;
    private boolean isSendUpdateInfo = true;

    private Handler mUpdateActiveHanlder = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Sending is allowed again once this message arrives.
            isSendUpdateInfo = true;
        }
    };

    private int GIFTUSERINDEX;

    private int goodsCount;
    private String goodsPrice;
    private boolean chargeQubao;
    private boolean fromBD;

    // 红包雨
    private RedPacketRainView redPacketView;

    //============================特殊礼物===============
    private Handler specialHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    showSpecialGift();
                    break;
                case 1:
                    hideGift();
                    break;
                case 2:
                    // 消失隐藏块
                    layout_special_gift.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * This traces a recharge only when it started from the bdDialog flow. The gender and the
     * day-gap tag are formed the same way as in bdHandler.
     */
    private void postDot() {
        if (fromBD) {
            fromBD = false;
            long lastDate = SpUtils.getLong(VoiceRoomActivity3.this, "new_bie_time");
            long time1 = System.currentTimeMillis();
            int isNew = StringUtils.differentDays(new Date(time1), new Date(lastDate));
            userPresenter.traceAll(DeviceUtils.getTrackMap(this, "1027100000000"
                    , "壁咚礼物-充值", null, String.format("%s", SpUtils.getInt(this, "userGender")), isNew > 0 ? "2" : "1"));
        }
    }

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {

            switch (msg.what) {
                case 1:
                    // msg.obj is expected to be the Map<String, String> result handed over by the
                    // Alipay call, so the cast is unchecked.
                    @SuppressWarnings("unchecked")
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    // 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                    @SuppressWarnings("unused") String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (StringUtils.isNotEmpty(orderId)) {
                            userPresenter.getAliPayedResult(orderId);
                        }
                    } else {
                        orderId = null;
                        ToastUtil.show("取消支付");
                    }
                    break;
            }

        }
    };

    private View layout_special_gift;
}
