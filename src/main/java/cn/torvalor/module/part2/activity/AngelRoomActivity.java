package cn.torvalor.module.part2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import cl.base.RtcEventListener;
import cl.base.UserInfo;
import cl.base.ChargeGoods;
import cl.base.GiftInfo2;
import cl.base.SingleLoveRankBean;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.PayUtils;
import cl.app.utils.AliPayResult;
import cl.app.utils.StringUtils;
import cn.torvalor.BaseActivity;
import cn.torvalor.RoomResultListener;
import cn.torvalor.SpeakerInfo;
import cn.torvalor.adapter.FamilyUserAdapter;
import cn.torvalor.bean.FamilyInfo;
import cn.torvalor.bean.RoomInfo;
import cn.torvalor.bean.AliPayOrder;
import cn.torvalor.bean.WxPayOrder;
import cn.torvalor.bean.PayResultBean;
import cn.torvalor.helper.CommonPopupHelper;
import cn.torvalor.helper.RedPacketCountDown;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.DeviceUtils;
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

/**
 * Room screen: the online user lists, the gift box, recharges through the presenter and a timed
 * gift prompt. Payment and request results all come back through success(), keyed by request code.
 */
public class AngelRoomActivity extends BaseActivity implements RequestCodes, View.OnClickListener, RedPacketCountDown.OnCountDownListener, RoomResultListener,
        RtcEventListener, RoomSpeakerState {
    //房间参数
    private String rid;
    private String roomType;
    private boolean isOwner;

    private View btn_close;
    private View layout_fun22;
    private TextView tv_task_time;
    private RecyclerView online_recycler;
    private View online_empty;
    private boolean mIsEnterPush = false;
    private int mMoneyType = 1;

    private RoomInfo enterRoom;

    private ArrayList<FamilyInfo.FamUser> familiarUserList;
    private ArrayList<FamilyInfo.FamUser> groupUserList;

    private ArrayList<SpeakerInfo> chatSpeakerList;

    private boolean fromNotification;
    private GiftRainView giftAfterView;
    private ArrayList<GiftInfo2> giftList;
    private GiftBoxView mGiftContainer;
    private UserInfo mReceiverResponse;
    private FamilyUserAdapter part3Adapter;
    private FamilyUserAdapter part4Adapter;
    private String receiverId;
    private RedPacketRainView redPacketView;
    private RoomTaskView roomTaskView;
    private int taskSecond;
    private UserPreferDialog userPreferDialog;
    private UserPresenter userPresenter;

    private Handler redHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message hides and clears the red packet view, lowers redRainCount by one, and
            // then starts redRain again.
            redPacketView.setVisibility(View.GONE);
            redPacketView.clearAnimator();
            redRainCount--;
            redPacketView.redRain();
        }
    };

    private Handler afterViewHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The after-gift view may not exist yet, so the update is skipped while it is null.
            if (giftAfterView != null) {
                giftAfterView.updateView(90, giftList);
            }
        }
    };

    private Handler bdHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This check only runs while the stored diamond balance is 0. A non-zero balance ends
            // the chain without re-posting.
            int diamondCount = SpUtils.getInt(AngelRoomActivity.this, "diamond");
            if (diamondCount == 0) {
                Random random = new Random();
                // A one-in-ten draw, since only the value 5 of 0..9 passes. A miss re-posts this
                // check 60 seconds later.
                int ran = random.nextInt(10);
                if (ran == 5) {
                    if (bdHandler != null) {
                        // On a hit, all pending checks are cancelled, so the prompt is never drawn
                        // again on this handler.
                        bdHandler.removeCallbacksAndMessages(null);
                    }
                    // bdShowed keeps the dialog to at most one showing per activity instance.
                    if (!bdShowed) {
                        bdShowed = true;
                        if (bdDialog == null) {
                            bdDialog = new ImageConfirmDialog(AngelRoomActivity.this,
                                    R.style.UserPreferDialogStyle);
                        }
                        long createTime = SpUtils.getLong(AngelRoomActivity.this, "new_bie_time");
                        long currentTime = System.currentTimeMillis();
                        int differ = StringUtils.differentDays(new Date(currentTime), new Date(createTime));
                        // A positive day difference between now and "new_bie_time" maps to "2",
                        // and zero or negative to "1". For example, a difference of 3 days gives
                        // "2".
                        String isNewUser = (differ > 0) ? "2" : "1";
                        userPresenter.traceAll(DeviceUtils.getTrackMap(AngelRoomActivity.this,
                                "1027000000000", "壁咚礼物", null,
                                String.format("%s", SpUtils.getInt(AngelRoomActivity.this, "userGender")),
                                isNewUser));
                        // The trace is already sent at this point. The dialog is only set up if
                        // the activity still exists when the delayed message arrives.
                        if (isDestroyed()) {
                            return;
                        }
                        bdDialog.setDataAndEvent(new ImageConfirmDialog.OnClickEvent() {
                            @Override
                            public void onConfirm(int count) {
                                // The confirm click can come later than the prompt, so the
                                // destroyed check is repeated before the balance is used.
                                if (isDestroyed()) {
                                    return;
                                }
                                // The balance is read again at click time because it may have
                                // changed while the dialog was open. At least 1 is needed to send
                                // bdGift.
                                int diamond = SpUtils.getInt(AngelRoomActivity.this, "diamond");
                                if (diamond >= 1) {
                                    bdDialog.dismiss();
                                    sendGift(bdGift, gid, null);
                                } else {
                                    ToastUtil.show("玫瑰不足");
                                    userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                                        @Override
                                        public void onConfirm(Object o) {
                                            if (o instanceof ChargeGoods) {
                                                ChargeGoods bzg = (ChargeGoods) o;
                                                Log.d("AngelActivity", "onConfirm:BZG== " + o.toString());
                                                // No order is created without a bound phone. The
                                                // bind popup is shown instead.
                                                if (!DeviceUtils.checkPhoneBind(AngelRoomActivity.this)) {
                                                    CommonPopupHelper.INSTANCE.showBindPhonePopupView(AngelRoomActivity.this, userPresenter);
                                                    return;
                                                }
                                                // fromBD makes postDot report this recharge once
                                                // payment succeeds. goodsCount is what the 10062
                                                // result later adds to the stored balance.
                                                fromBD = true;
                                                goodsCount = bzg.getDiamond();
                                                goodsPrice = bzg.getPrice();
                                                Map<String, Object> params = new HashMap<>();
                                                params.put("goodsId", bzg.getId());
                                                params.put("goodsType", "diamond");
                                                params.put("source", mMoneyType);
                                                // Charge type 0 goes to createOrder and 1 to
                                                // createAliOrder. Any other type creates no order.
                                                switch (bzg.getChargeType()) {
                                                    case 0:
                                                        userPresenter.createOrder(params);
                                                        break;
                                                    case 1://支付宝充值
                                                        userPresenter.createAliOrder(params);
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }

                                        }
                                    });
                                }
                            }
                        });
                    }
                } else {
                    if (bdHandler != null) {
                        // Pending messages are cleared before re-posting, so only one delayed
                        // check is ever queued.
                        bdHandler.removeCallbacksAndMessages(null);
                        bdHandler.sendEmptyMessageDelayed(0, 60 * 1000);
                    }
                }
            }
        }
    };

    private Handler checkTimeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Hides the task view, resets its countdown and restarts the timer at 5 * 60 = 300
            // seconds.
            roomTaskView.setVisibility(View.INVISIBLE);
            tv_task_time.setVisibility(View.INVISIBLE);
            roomTaskView.resetCountDown();
            taskSecond = 5 * 60;
            showCountDown();
        }
    };

    private boolean mIsLeaving = false;

    //支付宝支付结果回调
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only messages with what == 1 are handled. Others are ignored.
            if (msg.what == 1) {
                AliPayResult payResult = new AliPayResult((Map) msg.obj);
                payResult.getResult();
                // Only status "9000" leads to a server check, and only when an orderId is held.
                // Any other status drops the order id and shows the cancel toast.
                if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                    if (StringUtils.isNotEmpty(orderId)) {
                        userPresenter.getAliPayedResult(orderId);
                    }
                } else {
                    orderId = null;
                    ToastUtil.show("取消支付");
                }
            }
        }
    };

    //房间参数初始化
    public static void startActivity(Context context, String rid, String roomType, boolean isOwner) {
        Intent intent = new Intent();
        intent.setClass(context, AngelRoomActivity.class);
        // These extra keys must match the ones parseIntent and onNewIntent read.
        intent.putExtra("rid", rid);
        intent.putExtra("roomType", roomType);
        intent.putExtra("isOwner", isOwner);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Refreshes the room parameters. When the activity is opened from a notification a wake-up
        // trace is sent, but only once userPresenter exists. The notification is removed in either
        // case.
        this.rid = getIntent().getStringExtra("rid");
        this.roomType = getIntent().getStringExtra("roomType");
        this.isOwner = getIntent().getBooleanExtra("isOwner", false);
        fromNotification = getIntent().getBooleanExtra("fromNotification", false);
        if (fromNotification) {
            if (userPresenter != null) {
                userPresenter.traceAll(DeviceUtils.getTrackMap(this,
                        "1028100000000", "系统通知-唤醒", null, null, null));
            }
        }
        removeNotification();
    }

    @Override
    protected void setFitsSystemWindows(boolean boo) {
        // The argument is ignored, and false is always passed up.
        super.setFitsSystemWindows(false);
    }

    //房间参数初始化
    @Override
    public void parseIntent() {
        this.rid = getIntent().getStringExtra("rid");
        this.roomType = getIntent().getStringExtra("roomType");
        // A missing "isOwner" or "fromNotification" extra counts as false.
        this.isOwner = getIntent().getBooleanExtra("isOwner", false);
        this.fromNotification = getIntent().getBooleanExtra("fromNotification", false);
    }

    //壁咚礼物充值后上报埋点
    private void postDot() {
        if (fromBD) {
            // fromBD is reset before reporting, so one recharge produces at most one report.
            fromBD = false;
            long createTime = SpUtils.getLong(AngelRoomActivity.this, "new_bie_time");
            long currentTime = System.currentTimeMillis();
            int differ = StringUtils.differentDays(new Date(currentTime), new Date(createTime));
            String isNewUser = (differ > 0) ? "2" : "1";
            userPresenter.traceAll(DeviceUtils.getTrackMap(AngelRoomActivity.this,
                    "1027100000000", "壁咚礼物-充值", null,
                    String.format("%s", SpUtils.getInt(AngelRoomActivity.this, "userGender")),
                    isNewUser));
        }

    }

    @Override
    public void success(int type, Object object) {
        switch (type) {
            case 10061:
                if (object instanceof WxPayOrder) {
                    WxPayOrder bzl = (WxPayOrder) object;
                    pay(bzl);
                }
                break;
            case 10071:
                // Same as 10061, but marks the charge so the later success credits "key_gold"
                // instead of "diamond".
                if (object instanceof WxPayOrder) {
                    WxPayOrder bzl = (WxPayOrder) object;
                    chargeQubao = true;
                    pay(bzl);
                }
                break;
            case 10063:
                if (object instanceof AliPayOrder) {
                    AliPayOrder wt = (AliPayOrder) object;
                    // The order id is kept before payment starts. mHandler needs it to ask the
                    // server for the result.
                    orderId = wt.getOrderId();
                    // AdaPay orders are handed to another app through startToApp. All others go
                    // through aliPay.
                    if (PayUtils.isAdaPay(wt.getChargeAlipayType())) {
                        PayUtils.startToApp(this, wt.getOrderInfo());
                    } else {
                        aliPay(wt);
                    }
                }
                break;
            case 10073:
                if (object instanceof AliPayOrder) {
                    chargeQubao = true;
                    AliPayOrder wt = (AliPayOrder) object;
                    orderId = wt.getOrderId();
                    if (PayUtils.isAdaPay(wt.getChargeAlipayType())) {
                        PayUtils.startToApp(this, wt.getOrderInfo());
                    } else {
                        aliPay(wt);
                    }
                }
                break;
            case 10062:
                if (object instanceof PayResultBean) {
                    // The amount is credited to the local store here. chargeQubao sends it to
                    // "key_gold", otherwise to "diamond". For example, diamond 20 plus goodsCount
                    // 60 stores 80.
                    if (chargeQubao) {
                        int gold = SpUtils.getInt(AngelRoomActivity.this, "key_gold");
                        SpUtils.saveInt(AngelRoomActivity.this, "key_gold", gold + goodsCount);
                    } else {
                        int diamondCount = SpUtils.getInt(this, "diamond");
                        // While mIsEnterPush is true the diamond balance is left unchanged and
                        // only logged.
                        if (!mIsEnterPush) {
                            SpUtils.saveInt(this, "diamond", diamondCount + goodsCount);
                            Log.e("TAG", "微信支付是否相加---" + (diamondCount + goodsCount));
                        } else {
                            Log.e("TAG", "微信支付没有相加---" + diamondCount);
                        }
                    }
                    // postDot must run before the UI refresh. It only reports when fromBD was set
                    // by the prompt's recharge flow.
                    postDot();
                    mGiftContainer.updateDiamond();
                    // orderId is cleared so a later payment callback does not query this finished
                    // order.
                    orderId = null;
                    ToastUtil.show("充值成功");
                }
                break;
            case 10004:
                parseGiftUserInfo(object);
                break;
            case 10005:
                parseDialogUserInfo(object);
                break;
            case 10012:
                parseDialogUserInfoPrefer(object);
                break;
            case 10052:
                if (object instanceof FamilyInfo) {
                    // The list is cleared first, so each response replaces the previous one. A
                    // null or empty user list leaves it empty.
                    groupUserList.clear();
                    Log.d("AngelActivity", "success:Mail " + object.toString());
                    FamilyInfo bdy = (FamilyInfo) object;
                    if (bdy.getUserList() != null && bdy.getUserList().size() > 0) {
                        groupUserList.addAll(bdy.getUserList());
                    }
                    part4Adapter.setData(groupUserList);
                    // Both list results share online_recycler. The adapter is swapped here, so
                    // whichever response arrives last is the one displayed.
                    online_recycler.setAdapter(part4Adapter);
                    if (part4Adapter.getItemCount() > 0) {
                        online_recycler.setVisibility(View.VISIBLE);
                        online_empty.setVisibility(View.GONE);
                        layout_fun22.setVisibility(View.VISIBLE);
                        btn_close.setVisibility(View.GONE);
                    } else {
                        online_recycler.setVisibility(View.GONE);
                        online_empty.setVisibility(View.VISIBLE);
                        layout_fun22.setVisibility(View.GONE);
                        btn_close.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 10051:
                if (object instanceof FamilyInfo) {
                    familiarUserList.clear();
                    Log.d("AngelActivity", "success:Mail " + object.toString());
                    FamilyInfo bdy = (FamilyInfo) object;
                    if (bdy.getUserList() != null && bdy.getUserList().size() > 0) {
                        familiarUserList.addAll(bdy.getUserList());
                    }
                    part3Adapter.setData(familiarUserList);
                    online_recycler.setAdapter(part3Adapter);
                    if (part3Adapter.getItemCount() > 0) {
                        online_recycler.setVisibility(View.VISIBLE);
                        online_empty.setVisibility(View.GONE);
                        layout_fun22.setVisibility(View.VISIBLE);
                        btn_close.setVisibility(View.GONE);
                    } else {
                        online_recycler.setVisibility(View.GONE);
                        online_empty.setVisibility(View.VISIBLE);
                        layout_fun22.setVisibility(View.GONE);
                        btn_close.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 20044:
                ToastUtil.show("举报信息提交成功");
                break;
            case 10016:
                ToastUtil.show("好友添加成功");
                break;
            case 20132:
                if (object instanceof SingleLoveRankBean) {
                    SingleLoveRankBean bean = (SingleLoveRankBean) object;
                    // isDestroyOnDismiss means each response builds a new popup rather than
                    // reusing one.
                    new XPopup.Builder(this)
                            .isDestroyOnDismiss(true)
                            .asCustom(new SingleLoveRankPopup(this, bean)).show();
                }
                break;
            default:
                break;
        }
    }

    private void parseGiftUserInfo(Object object) {
        if (object instanceof UserInfo) {
            UserInfo bye = (UserInfo) object;
            receiverId = bye.getUid();
            mReceiverResponse = bye;
            boolean giftMultipleEnable = false;
            try {
                giftMultipleEnable = SpUtils.getBoolean(this, "KEY_GIFT_MULT_ENABLE");
                String avatar = "";
                if (giftMultipleEnable) {
                    // Multiple mode needs both the stored flag and the receiver being in
                    // chatSpeakerList. Otherwise a single-receiver box is shown.
                    if (CommonHelper.isSpeakerByUid(receiverId, chatSpeakerList)) {
                        mGiftContainer.showGiftBoxMultipleMode(chatSpeakerList, receiverId, 3,
                                Integer.parseInt(enterRoom.getRoomType()));
                    } else {
                        // The first avatar entry is used. An empty avatar list leaves "".
                        avatar = !CommonHelper.isEmpty(
                                bye.getAvatar()) ? (String) bye.getAvatar().get(0) : avatar;
                        mGiftContainer.showGiftBoxSingleMode(receiverId, avatar, bye.getNickName(),
                                bye.getGender(), 3);
                    }
                } else {
                    avatar = !CommonHelper.isEmpty(bye.getAvatar()) ?
                            (String) bye.getAvatar().get(0) :
                            avatar;
                    mGiftContainer.showGiftBoxSingleMode(receiverId, avatar, bye.getNickName(),
                            bye.getGender(), 3);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private ImageConfirmDialog bdDialog;

    private GiftInfo2 bdGift;
    private boolean bdShowed;
    private boolean fromBD;
    private String orderId;
    boolean chargeQubao;
    private String gid;
    private int redRainCount;
    private String goodsPrice;
    private int goodsCount;

}
