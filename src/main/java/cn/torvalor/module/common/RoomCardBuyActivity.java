/*
 * Displays the room card promotion page, where the user can buy a card or give one to another
 * user, paying through WeChat or Alipay. initView reads the promotion window and the card catalog
 * from SpUtils and inflates one row per card into one of two groups. Each row's buttons open
 * dialogs that build an order map for UserPresenter. success() then routes the presenter's replies
 * by request code: an order starts a payment SDK, and a paid result updates the cached diamond
 * count and, for a gift, sends a private socket message. mExtraID, orderId, isBuy and receiveUser
 * carry the current flow across these asynchronous callbacks, and EventBus events reaching onEvent
 * drive the result queries and chat inserts.
 */
package cn.torvalor.module.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cl.base.UserInfo;
import cl.base.RoomCard;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.PayUtils;
import cl.app.utils.AliPayResult;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.BaseActivity2;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.AliPayOrder;
import cn.torvalor.bean.UserBean2;
import cn.torvalor.bean.WxPayOrder;
import cn.torvalor.bean.PayResultBean;
import cn.torvalor.helper.ChatDataManager;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.views.RoomCardSendDialog;
import cn.torvalor.views.RoomCardBuyDialog;
import cn.torvalor.views.UserSearchDialog;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.rallera.xindong.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：购买/赠送开播卡
 */
public class RoomCardBuyActivity extends BaseActivity2 implements RequestCodes {

    private LinearLayout layout_group1, layout_group2;
    private static final String TAG = "CardBuyActivity";
    private RoomCardBuyDialog typeCardBuyDialog;//充值和赠送选择弹窗
    private UserSearchDialog typeCardZSDialog;  //选择赠送用户弹窗
    private RoomCardSendDialog typeCardSendDialog;  //赠送人和礼物数量弹窗
    private UserPresenter userPresenter;
    /**
     * cardList holds every parsed card and is searched after payment. cardList1 holds ids 10 to 12
     * and cardList2 holds ids 7 to 9; each of these drives one group of rows.
     */
    private ArrayList<RoomCard> cardList, cardList1, cardList2;
    private int mExtraID;
    /**
     * Set only once in initView, so a promotion that opens or closes while the page stays open is
     * not picked up until it is recreated.
     */
    private boolean isOpen;
    /**
     * Toggled by event types 20076 and 20077. While true, a paid result does not add the card's
     * diamonds to the cached "diamond" value.
     */
    private boolean mIsEnterPush = false;
    private int mCurSureCardId; //当前要确定的开播卡id
    private IWXAPI api;
    /**
     * Tags the Alipay result message so mHandler can tell it apart in handleMessage.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Id of the order awaiting confirmation. It is set when a WeChat or Alipay order arrives,
     * cleared when a paid result comes back, and the result queries are skipped while it is empty.
     */
    private String orderId;
    private boolean isBuy; //true 购买或充值  false赠送
    private UserBean2 receiveUser; //接收人

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, RoomCardBuyActivity.class));
    }

    /**
     * 始终关闭 fitsSystemWindows
     */
    @Override
    protected void setFitsSystemWindows(boolean on) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_8hqwhg;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {
        // Registering with EventBus here pairs with the unregister in onDestroy; the presenter
        // attach pairs with detachView there.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);

        View header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setText("十月献礼·平安中秋");

        TextView tv_info = findViewById(R.id.tv_info);//活动时间
        // The promotion start and end times are epoch milliseconds stored in preferences; they are
        // used both for the label and for the isOpen check.
        long time_start = SpUtils.getLong(RoomCardBuyActivity.this, "key_time_start");
        long time_end = SpUtils.getLong(RoomCardBuyActivity.this, "key_time_end");
        tv_info.setText(String.format("活动时间：%s - %s", StringUtils.formatMonthDayTime(time_start), StringUtils.formatMonthDayTime(time_end)));
        // The window is inclusive at both ends: with start 1000 and end 2000, a current time of
        // exactly 2000 still opens it.
        if (System.currentTimeMillis() >= time_start && System.currentTimeMillis() <= time_end) {
            isOpen = true;
        }

        layout_group1 = findViewById(R.id.layout_group1);
        layout_group2 = findViewById(R.id.layout_group2);

        ImageView iv_p1 = findViewById(R.id.iv_p1);
        ImageView iv_p2 = findViewById(R.id.iv_p2);
        ImageView iv_p3 = findViewById(R.id.iv_p3);
        ImageView iv_p4 = findViewById(R.id.iv_p4);
        ImageView iv_p5 = findViewById(R.id.iv_p5);
        ImageUtils.showImg(this, R.mipmap.res_oqkggye3, iv_p1, false);
        ImageUtils.showImg(this, R.mipmap.res_300jcei6, iv_p2, false);
        ImageUtils.showImg(this, R.mipmap.res_qynrx82t, iv_p3, false);
        ImageUtils.showImg(this, R.mipmap.res_ginjx242, iv_p4, false);
        ImageUtils.showImg(this, R.mipmap.res_hgfrgahu, iv_p5, false);

        // Any gender value other than 1 hides the second image and the whole second group. That
        // group's rows are still inflated below, only invisibly.
        int gender = SpUtils.getInt(RoomCardBuyActivity.this, "userGender");
        if (gender != 1) {
            iv_p4.setVisibility(View.GONE);
            layout_group2.setVisibility(View.GONE);
        }

        // Must run before the loops, because they iterate cardList1 and cardList2, which parseCard
        // creates.
        parseCard();
        for (int i = 0; i < cardList1.size(); i++) {
            RoomCard card = cardList1.get(i);
            View inflate = LayoutInflater.from(RoomCardBuyActivity.this).inflate(R.layout.layout_09u4l2, null);
            View item_bg = inflate.findViewById(R.id.item_bg);
            TextView tv_info2 = inflate.findViewById(R.id.tv_info2);
            TextView tv_info3 = inflate.findViewById(R.id.tv_info3);
            TextView item_fun1 = inflate.findViewById(R.id.item_fun1);
            TextView item_fun2 = inflate.findViewById(R.id.item_fun2);
            tv_info2.setText("x" + card.getDiamond());
            tv_info3.setText("￥" + card.getPrice());
            TextView item_zk = inflate.findViewById(R.id.item_zk);
            item_zk.setText(card.getDiscount() + "折");
            // The discount label's text is always set, but it is made visible only when the
            // discount is non-empty; otherwise the layout's own visibility applies.
            if (StringUtils.isNotEmpty(card.getDiscount())) {
                item_zk.setVisibility(View.VISIBLE);
            }
            // The card id travels in each button's tag, so the shared listener code recovers which
            // card was tapped by casting the tag back to int.
            item_fun1.setTag(card.getId());
            item_fun2.setTag(card.getId());
            item_fun1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isOpen) {
                        ToastUtil.show("活动未开始或已结束");
                        return;
                    }
                    // Gift button: jumps straight to picking a recipient, skipping the buy dialog.
                    int cardId = (int) v.getTag();
                    showCardZSDialog(cardId);
                }
            });
            item_fun2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isOpen) {
                        ToastUtil.show("活动未开始或已结束");
                        return;
                    }
                    int cardId = (int) v.getTag();
                    showCardBuyDialog(cardId);
                }
            });
            ImageView item_icon = inflate.findViewById(R.id.item_icon);
            TextView tv_info1 = inflate.findViewById(R.id.tv_info1);



            // Picks icon, label, colours and background by card id. An id outside 10 to 12 cannot
            // reach this list, and an id without a case keeps the layout defaults.
            switch (card.getId()) {
                case 10:
                    ImageUtils.showImg(this, R.mipmap.res_d76wxfqi, item_icon, false);
                    tv_info1.setText("免费开播三个月");
                    tv_info1.setTextColor(Color.parseColor("#14DF7E"));
                    item_fun2.setTextColor(Color.parseColor("#14DF7E"));
                    item_bg.setBackgroundResource(R.drawable.res_rx1hb4ky);
                    break;
                case 11:
                    ImageUtils.showImg(this, R.mipmap.res_we4yciy0, item_icon, false);
                    tv_info1.setText("免费开播六个月");
                    tv_info1.setTextColor(Color.parseColor("#FF6EA5"));
                    item_fun2.setTextColor(Color.parseColor("#FF6EA5"));
                    item_bg.setBackgroundResource(R.drawable.res_aze8vs8l);
                    break;
                case 12:
                    ImageUtils.showImg(this, R.mipmap.res_lrr58qk5, item_icon, false);
                    tv_info1.setText("免费开播十二个月");
                    tv_info1.setTextColor(Color.parseColor("#A86EF8"));
                    item_fun2.setTextColor(Color.parseColor("#A86EF8"));
                    item_bg.setBackgroundResource(R.drawable.res_cbn2m1r8);
                    break;
            }

            layout_group1.addView(inflate);
        }

        // Second group, built like the first but without a per-card background. It holds ids 7 to
        // 9.
        for (int i = 0; i < cardList2.size(); i++) {
            RoomCard card = cardList2.get(i);
            View inflate = LayoutInflater.from(RoomCardBuyActivity.this).inflate(R.layout.layout_09u4l2, null);
            ImageView item_icon = inflate.findViewById(R.id.item_icon);
            TextView tv_info1 = inflate.findViewById(R.id.tv_info1);
            TextView tv_info2 = inflate.findViewById(R.id.tv_info2);
            TextView tv_info3 = inflate.findViewById(R.id.tv_info3);
            TextView item_fun1 = inflate.findViewById(R.id.item_fun1);
            TextView item_fun2 = inflate.findViewById(R.id.item_fun2);
            TextView item_zk = inflate.findViewById(R.id.item_zk);
            item_zk.setText(card.getDiscount() + "折");
            if (StringUtils.isNotEmpty(card.getDiscount())) {
                item_zk.setVisibility(View.VISIBLE);
            }
            tv_info2.setText("x" + card.getDiamond());
            tv_info3.setText("￥" + card.getPrice());
            item_fun1.setTag(card.getId());
            item_fun2.setTag(card.getId());
            item_fun1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isOpen) {
                        ToastUtil.show("活动未开始或已结束");
                        return;
                    }
                    int cardId = (int) v.getTag();
                    showCardZSDialog(cardId);
                }
            });
            item_fun2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isOpen) {
                        ToastUtil.show("活动未开始或已结束");
                        return;
                    }
                    int cardId = (int) v.getTag();
                    showCardBuyDialog(cardId);
                }
            });

            // The cases cover ids 9, 7 and 8, matching the 7 to 9 range that parseCard routes into
            // cardList2.
            switch (card.getId()) {
                case 9:
                    ImageUtils.showImg(this, R.mipmap.res_n1lxpw76, item_icon, false);
                    tv_info1.setText("免费开播十二个月");
                    tv_info1.setTextColor(Color.parseColor("#A86EF8"));
                    item_fun2.setTextColor(Color.parseColor("#A86EF8"));
                    break;

                case 7:
                    ImageUtils.showImg(this, R.mipmap.res_zpzx7ygg, item_icon, false);
                    tv_info1.setText("免费开播三个月");
                    tv_info1.setTextColor(Color.parseColor("#14DF7E"));
                    item_fun2.setTextColor(Color.parseColor("#14DF7E"));
                    break;
                case 8:
                    ImageUtils.showImg(this, R.mipmap.res_4fj0j6az, item_icon, false);
                    tv_info1.setText("免费开播六个月");
                    tv_info1.setTextColor(Color.parseColor("#FF6EA5"));
                    item_fun2.setTextColor(Color.parseColor("#FF6EA5"));
                    break;

            }


            // The row is added even when layout_group2 was hidden by the gender check.
            layout_group2.addView(inflate);
        }

    }

    /**
     * Rebuilds all three lists from the JSON array stored under "key_room_card". Each element is
     * mapped to a RoomCard with Gson. For example, id 11 lands in cardList1 and cardList, id 8 in
     * cardList2 and cardList, and id 3 only in cardList.
     */
    private void parseCard() {
        try {
            cardList = new ArrayList<>();
            cardList1 = new ArrayList<>();
            cardList2 = new ArrayList<>();

            String key_room_card = SpUtils.getString(this, "key_room_card");
            // If the stored string is missing or not a JSON array, the exception is swallowed
            // below and the lists stay empty, so no rows are shown. A bad element midway leaves
            // the cards parsed before it in place.
            JSONArray itemArray = new JSONArray(key_room_card);
            Gson gson = new Gson();
            for (int i = 0; i < itemArray.length(); i++) {
                Object o = itemArray.get(i);
                RoomCard roomCard = gson.fromJson(o.toString(), RoomCard.class);
                if (roomCard.getId() >= 10 && roomCard.getId() <= 12) {
                    cardList1.add(roomCard);
                }
                if (roomCard.getId() >= 7 && roomCard.getId() <= 9) {
                    cardList2.add(roomCard);
                }
                cardList.add(roomCard);
            }

        } catch (Exception e) {

        }
    }

    /**
     * The dialog is created once and reused; each call rebinds it to the tapped card id and a
     * fresh listener.
     */
    private void showCardBuyDialog(int cardId) {
        if (typeCardBuyDialog == null) {
            typeCardBuyDialog = new RoomCardBuyDialog(RoomCardBuyActivity.this, R.style.UserPreferDialogStyle);
        }
        typeCardBuyDialog.setDataAndEventCancelable(cardId, new RoomCardBuyDialog.OnClickEvent() {
            @Override
            public void onConfirm(int type, int cardId) { //0 赠送  1 微信支付  2支付宝支付
                // Recorded before branching so that the paid-result handling and sendMessage know
                // which card the flow concerns.
                mExtraID = cardId;
                if (type == 0) {
                    showCardZSDialog(cardId);
                } else if (type == 1 || type == 2) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("goodsId", cardId);
                    map.put("goodsType", "roomCard");
                    // Marks this as a purchase for the requester, so the success toast reads as a
                    // purchase and no gift message is sent. Type 1 requests a WeChat order and
                    // type 2 an Alipay order.
                    isBuy = true;
                    if (type == 1) {
                        userPresenter.createOrder(map);
                    } else {  //2
                        userPresenter.createAliOrder(map);
                    }
                }
            }
        });
    }

    //选择赠送对象
    private void showCardZSDialog(int cardId) {
        // Also reached from the buy dialog's type 0, so both gift entry points store the card id
        // first.
        mExtraID = cardId;
        if (typeCardZSDialog == null) {
            typeCardZSDialog = new UserSearchDialog(RoomCardBuyActivity.this, R.style.UserPreferDialogStyle);
        }
        // The search dialog asks for a user through its own means. Replies to request 10003, and
        // failures, are fed back to it in success() and failed() while it is showing.
        typeCardZSDialog.setDataAndEvent(cardId, new UserSearchDialog.OnClickEvent() {
            @Override
            public void onConfirm(int type, UserBean2 userBean) {
                // The first value the search dialog passes back is forwarded as the card id for
                // the quantity dialog.
                showCardSendDialog(type, userBean);
            }
        });
    }

    //选择赠送数量
    private void showCardSendDialog(int cardId, UserBean2 userBean2) {
        // Overwrites mExtraID with the id received from the search dialog.
        mExtraID = cardId;
        if (typeCardSendDialog == null) {
            typeCardSendDialog = new RoomCardSendDialog(RoomCardBuyActivity.this, R.style.UserPreferDialogStyle);
        }
        typeCardSendDialog.setDataAndEvent(cardId, userBean2, new RoomCardSendDialog.OnClickEvent() {
            @Override
            public void onConfirm(int type, int cardId, UserBean2 userBean2) {
                if (type == 1 || type == 2) {
                    // The recipient is kept because the gift message and the chat insert, which
                    // run later and asynchronously, both need it.
                    receiveUser = userBean2;
                    Map<String, Object> map = new HashMap<>();
                    map.put("goodsId", cardId);
                    map.put("goodsType", "roomCard");
                    map.put("receiveId", userBean2.getUid());
                    // The order map carries receiveId, and isBuy false makes the paid-result
                    // branch send the gift message. Types other than 1 and 2 do nothing.
                    isBuy = false;
                    if (type == 1) {
                        userPresenter.createOrder(map);
                    } else {
                        userPresenter.createAliOrder(map);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the presenter and unregistering from EventBus stop later replies and events
        // from reaching this finished activity.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void success(int requestCode, Object object) {
        // Replies are dispatched by request code, and each case checks the object's type before
        // casting, so a mismatched object is ignored.
        switch (requestCode) {
            case 10003: //查某个用户
                if (object instanceof UserInfo) {
                    UserInfo userInfo = (UserInfo) object;
                    // A user lookup result is delivered only while the recipient dialog is still
                    // open.
                    if (typeCardZSDialog != null && typeCardZSDialog.isShowing()) {
                        typeCardZSDialog.setData(userInfo);
                    }
                }
                break;
            case 10061:
                if (object instanceof WxPayOrder) {
                    WxPayOrder order = (WxPayOrder) object;
                    // A WeChat order goes straight to the SDK; its payment confirmation arrives
                    // later through onEvent.
                    pay(order);
                }
                break;
            case 10063:
                if (object instanceof AliPayOrder) {
                    AliPayOrder order = (AliPayOrder) object;
                    // The order id is saved before either payment path, because both the Alipay
                    // handler and the later confirmation query need it.
                    orderId = order.getOrderId();
                    // PayUtils decides from the order's charge type whether to hand the order info
                    // to another app or to run the Alipay SDK in-process.
                    if (PayUtils.isAdaPay(order.getChargeAlipayType())) {
                        PayUtils.startToApp(this, order.getOrderInfo());
                    } else {
                        aliPay(order);
                    }
                }
                break;
            case 10062:
                if (object instanceof PayResultBean) {
                    // Clearing the order id stops a repeated event from triggering another result
                    // query for the same order.
                    orderId = null;
                    if (isBuy) {  //购买或充值
                        ToastUtil.show("购买成功");
                    } else {
                        ToastUtil.show("赠送成功");
                        sendMessage();
                    }
                    // Adds the bought card's diamonds to the cached balance. For example, a stored
                    // 100 plus a card with 50 diamonds saves 150. The loop stops at the first card
                    // whose id matches, and nothing changes when no card matches.
                    if (mExtraID > 6) {
                        for (RoomCard roomCard : cardList) {
                            if (roomCard.getId() == mExtraID) {
                                int diamond = SpUtils.getInt(RoomCardBuyActivity.this, "diamond");
                                // While mIsEnterPush is true the balance is left untouched and
                                // only logged.
                                if (!mIsEnterPush) {
                                    SpUtils.saveInt(RoomCardBuyActivity.this, "diamond", diamond + roomCard.getDiamond());
                                    Log.e("TAG", "微信支付是否相加---" + (diamond + roomCard.getDiamond()));
                                } else {
                                    Log.e("TAG", "微信支付没有相加---" + diamond);
                                }

                                break;
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void failed(String errMsg) {
        ToastUtil.show(errMsg);
        if (typeCardZSDialog != null && typeCardZSDialog.isShowing()) {
            // Passing null tells an open recipient dialog that its lookup failed, after the error
            // text is shown.
            typeCardZSDialog.setData(null);
        }
    }

    private void regToWx() {
        // A fresh WeChat API instance is created and registered on every payment, just before the
        // request is sent.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void pay(WxPayOrder data) {
        // The order id is kept so that a later event of type 20004 can ask the server for this
        // order's result.
        regToWx();
        orderId = data.getOrderId();
        PayReq req = new PayReq();
        req.appId = data.getAppid();
        req.partnerId = data.getPartnerid();
        req.prepayId = data.getPrepayid();
        req.packageValue = data.getPackagevalue();
        req.nonceStr = data.getNoncestr();
        req.timeStamp = data.getTimestamp();
        req.sign = data.getPaySign();
        // sendReq only hands the request to WeChat; the outcome is not returned here.
        api.sendReq(req);
    }

    private void aliPay(AliPayOrder order) {
        final String orderInfo = order.getOrderInfo();
        // payV2 blocks until the user finishes in the Alipay UI, so it runs on a new thread, and
        // its result map goes back to the main thread through mHandler.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(RoomCardBuyActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // mHandler is a field initialised when the activity is constructed, so it is set
                // by the time this thread runs.
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Bound to the main looper so that the toast and the presenter call run on the UI thread,
     * whichever thread posted the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);

                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Only the status "9000" leads to querying the server with the saved order id.
                    // Any other status, including a null one, shows the cancel toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (StringUtils.isNotEmpty(orderId)) {
                            userPresenter.getAliPayedResult(orderId);
                        }
                    } else {
                        ToastUtil.show("取消支付");
                    }
                    break;
                }
            }
        }
    };

    //发送【开播卡赠送】消息
    private void sendMessage() {
        try {
            JSONObject object = new JSONObject();
            object.put("content", "【开播卡赠送消息】");
            // receiveUser is the recipient stored when the gift was confirmed; it is needed here
            // because sendMessage is only called on the gift path.
            object.put("receiverId", receiveUser.getUid());
            object.put("type", "sendCardNormal");
            object.put("roomCardId", mExtraID);
            // Copies the card id at send time, so the chat insert in onEvent uses this card even
            // if mExtraID changes before the server replies.
            mCurSureCardId = mExtraID;
            Log.d(TAG, "sendMessage: " + object.toString());
            TorvalorApplication.getClient().request("hall.hallHandler.sendPrivate", object.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message msg) {
                    // The socket reply arrives on the client's callback thread, so its result is
                    // reposted through EventBus rather than touching UI here. A code of 200
                    // carries the server time, and any other code carries the parsed error.
                    BaseResponse baseResponse = new Gson().fromJson(msg.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_CARD_SEND, baseResponse.getTime()));
                    } else {
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "sendMessage failed", e);
            ToastUtil.show("赠送消息发送失败");
        }
    }

    /**
     * 当调用EventBus.getDefault().post时会在这里收到消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage msg) {
        switch (msg.getType()) {
            case 60006: //赠送消息发送成功
                // Writes the gift into the local chat history using the recipient, the time
                // carried by the event and the card id saved in sendMessage.
                ChatDataManager.INSTANCE.insertSendCardMessage(receiveUser, msg.getTime(), mCurSureCardId);
                break;
            case 20004:
                // Queries the server for the saved order's result; the answer returns to success()
                // under request code 10062.
                if (StringUtils.isNotEmpty(orderId)) {
                    userPresenter.getPayedResult(orderId);
                }
                break;
            case 60004:
                userPresenter.getMainPage(msg.getContent(), 10003);
                break;
            case 20076:
                // Events 20076 and 20077 only toggle the flag that success() checks before adding
                // diamonds.
                mIsEnterPush = true;
                break;
            case 20077:
                mIsEnterPush = false;
                break;

        }
    }
}
