/*
 * Lets the user gift a room card to a friend: it loads the friend list, and tapping a friend
 * fetches discount cards and then opens a dialog to pick the payment way and a discount.
 * Confirming creates an order through UserPresenter, whose replies come back into success keyed by
 * request code. WeChat payment goes through the WeChat SDK and its outcome arrives as an EventBus
 * event, while Alipay runs on a worker thread and posts its result to mHandler. Once a
 * PayResultBean arrives, the local diamond balance may be raised and a private gift message is
 * sent over the Pomelo client, whose reply is re-posted on EventBus so onEvent can store the chat
 * entry. orderId, receiveUser and disCardId are the shared state linking these steps.
 */
package cn.torvalor.module.part4.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.base.RoomCard;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.AliPayResult;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.ItemClickListener;
import cn.torvalor.BaseActivity2;
import cn.torvalor.adapter.MemberListAdapter;
import cn.torvalor.bean.FriendListBean;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.CouponInfo;
import cn.torvalor.bean.DiscountCardInfo;
import cn.torvalor.bean.AliPayOrder;
import cn.torvalor.bean.UserBean2;
import cn.torvalor.bean.WxPayOrder;
import cn.torvalor.bean.PayResultBean;
import cn.torvalor.helper.ChatDataManager;
import cn.torvalor.module.part1.activity.DailyTaskActivity;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.views.DiscountCardDialog;
import cn.torvalor.views.RoomCardBuyDialog2;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.push.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the view attached to UserPresenter, so replies to its requests land in success or
 * failed.
 */
public class RoomCardGiftActivity extends BaseActivity2 implements RequestCodes, View.OnClickListener {
    private static final String TAG = "BKO";
    /**
     * Fifteen minutes in milliseconds, 1000 * 60 * 15 = 900000, compared in the confirm handler
     * against the last stored use time of the chosen discount card.
     */
    private static final long DISCOUNT_CARD_USER_TIME = 1000 * 60 * 15;
    private ArrayList<UserBean2> mList;
    private MemberListAdapter adapter;
    private UserPresenter userPresenter;
    private ArrayList<RoomCard> cardList;
    private int cardId;
    private RoomCardBuyDialog2 typeCardSendDialog;
    private DiscountCardDialog typeCardDiscountDialog;
    /**
     * Price tier derived from cardId in initView, 0, 1 or 2, and passed to both dialogs.
     */
    private int CardType;//卡类型
    private UserBean2 userBean;
    private IWXAPI api;
    /**
     * Id of the order being paid; set when an order comes back, read to ask the server for the
     * paid result, and cleared once a PayResultBean arrives.
     */
    private String orderId;
    /**
     * Friend picked in the send dialog; used as receiverId of the gift message and for the stored
     * chat entry, so it must be set before sendMessage runs.
     */
    private UserBean2 receiveUser;

    /**
     * Set true by the WeChat pay push event; while true, a payment result does not add the card's
     * diamonds to the stored balance.
     */
    private boolean mIsEnterPush = false;
    private List<CouponInfo> discountCardList = new ArrayList<>();
    /**
     * Chosen discount card id, empty when none; cleared on each discount list fetch and sent as
     * disCardId in the order params.
     */
    private String disCardId = "";

    private final static int SDK_PAY_FLAG = 1;
    /**
     * Bound to the main looper so the Alipay result produced on the worker thread in aliPay is
     * handled on the UI thread, where presenter calls and toasts run.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by PayTask.payV2 in aliPay.
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //从服务器获取订单支付后的结果
                        if (StringUtils.isNotEmpty(orderId))
                            userPresenter.getAliPayedResult(orderId);
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastUtil.show("取消支付");
                    }
                    break;
                }
            }
        }
    };

    @Override
    public int layoutResId() {
        return com.ixvafen.qianshou.R.layout.activity_room_card_gift;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // Ignores the argument and always forwards false to the base class.
        super.setFitsSystemWindows(false);
    }

    /**
     * Entry point; cardId goes into the extra read back by parseIntent.
     */
    public static void startActivity(Context context, int cardId) {
        Intent intent = new Intent(context, RoomCardGiftActivity.class);
        intent.putExtra("cardId", cardId);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        EventBus.getDefault().register(this);

        // Maps cardId to CardType: ids below 4 give 0, 4 to 6 give 1, 7 to 9 give 2, so cardId 5
        // gives 1; ids of 10 or more leave the field at its default 0.
        if (cardId < 4) {
            CardType = 0;
        } else if (cardId < 7) {
            CardType = 1;
        } else if (cardId < 10) {
            CardType = 2;
        }

        // Loads the card catalogue up front so a later payment result can look up the card's
        // diamonds.
        parseCard();

        TextView tvTitle = findViewById(R.id.header_title);
        View back = findViewById(com.rallera.xindong.R.id.header_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvTitle.setText("赠送ta人");

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        mList = new ArrayList<>();
        adapter = new MemberListAdapter(this, mList, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Guards against a position past the current list; the chosen friend is kept in
                // userBean, and the dialog opens only after the discount cards come back in
                // success.
                if (position < mList.size()) {
                    userBean = mList.get(position);
                    getDiscountCard();
                }
            }
        });

        adapter.setEditAble(true);
        recyclerView.setAdapter(adapter);

        // Reply arrives in success as GET_FRIEND_LIST.
        userPresenter.getFriendList();
    }

    /**
     * Runs on the main thread and handles payment and messaging events, including the one posted
     * by sendMessage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        switch (eventMessage.getType()) {
            case EventMessage.EVENT_PAY_SUCCESS://支付成功
                // Confirms the payment with the server only while an order is pending; the reply
                // is handled in success.
                if (StringUtils.isNotEmpty(orderId))
                    userPresenter.getPayedResult(orderId);
                break;
            case EventMessage.EVENT_PAY_CANCLE://使用折扣卡之后的回调 更新一下使用时间
                // Stores now as the last use time of the chosen discount card, under a key made of
                // a fixed prefix plus its id; the confirm handler compares this against
                // DISCOUNT_CARD_USER_TIME.
                if (StringUtils.isNotEmpty(disCardId)) {
                    SpUtils.saveLong(this, "KEY_CARD_BUY_DIS_COUNT_CARD_ID_" + disCardId, System.currentTimeMillis());
                }
                break;
            case EventMessage.EVENT_CARD_SEND_ZS://赠送消息发送成功
                // Stores the gift in local chat with the server time from the reply and
                // receiveUser set in onConfirm.
                ChatDataManager.INSTANCE.insertSendCardMessage(receiveUser, eventMessage.getTime(), -1);
                break;
            case EventMessage.EVENT_WECHAT_PAY_SUCCESS_PUSH_ORDER_ID:
                mIsEnterPush = true;
                break;
            case EventMessage.EVENT_WECHAT_PAY_FAIL_PUSH_ORDER_ID:
                mIsEnterPush = false;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters and detaches before super so EventBus stops delivering to this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        userPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void parseIntent() {
        // Defaults to 0 when the extra is missing, which initView maps to CardType 0.
        cardId = getIntent().getIntExtra("cardId", 0);
    }

    @Override
    public void success(int code, Object obj) {
        switch (code) {
            case GET_FRIEND_LIST:
                if (obj instanceof FriendListBean) {
                    FriendListBean friendList = (FriendListBean) obj;
                    mList.clear();
                    // Replaces the list rather than appending, so a repeated fetch shows no
                    // duplicates.
                    mList.addAll(friendList.getFriendList());
                    adapter.setData(mList);
                }
                break;
            case APP_PAY_ORDER:
                if (obj instanceof WxPayOrder) {
                    pay((WxPayOrder) obj);
                }
                break;
            // After Alipay starts, control falls through into APP_PAY_RESULT, where the
            // PayResultBean check does not match an AliPayOrder, so nothing more happens for this
            // code.
            case APP_PAY_ORDER_ALI:
                if (obj instanceof AliPayOrder) {
                    AliPayOrder aliPayOrder = (AliPayOrder) obj;
                    orderId = aliPayOrder.getOrderId();
                    aliPay(aliPayOrder);
                }
                // fall through
            case APP_PAY_RESULT:
                if (obj instanceof PayResultBean) {
                    orderId = null;
                    ToastUtil.show("赠送成功");
                    // Only cards with id above 6 change the stored balance: the matching card's
                    // diamonds are added, e.g. 100 stored plus a card worth 30 saves 130, unless
                    // mIsEnterPush is set.
                    if (cardId > 6) {
                        // cardList may be empty if parseCard failed, in which case the balance is
                        // left as it is.
                        for (RoomCard card : cardList) {
                            if (card.getId() == cardId) {
                                int diamond = SpUtils.getInt(this, "diamond");
                                if (!mIsEnterPush) {
                                    SpUtils.saveInt(this, "diamond", diamond + card.getDiamond());
                                    Log.e("TAG", "微信支付是否相加---" + (diamond + card.getDiamond()));
                                } else {
                                    Log.e("TAG", "微信支付没有相加---" + diamond);
                                }
                                break;
                            }
                        }
                    }
                    // Sends the gift notice whether or not the balance changed.
                    sendMessage();
                }
                break;
            case DISCOUNT_CARD:
                if (obj instanceof DiscountCardInfo) {
                    DiscountCardInfo discountCardInfo = (DiscountCardInfo) obj;
                    // Each fetch replaces the discount list and clears any earlier choice before
                    // the dialog opens.
                    discountCardList = discountCardInfo.discountCard;
                    disCardId = "";
                    // Passes cardId, not the tapped row, as the dialog's type.
                    showCardSendDialog(cardId, userBean);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds cardList from the JSON array stored under key_room_card, parsing each element with
     * Gson; any exception, such as a missing or malformed string, is swallowed, leaving only the
     * cards parsed before it.
     */
    private void parseCard() {
        try {
            cardList = new ArrayList<>();
            String cardsJson = SpUtils.getString(this, "key_room_card");
            JSONArray cards = new JSONArray(cardsJson);
            Gson gson = new Gson();
            for (int i = 0; i < cards.length(); i++) {
                RoomCard card = gson.fromJson(cards.get(i).toString(), RoomCard.class);
                cardList.add(card);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
    }

    /**
     * 显示选择支付方式和确认赠送dialog
     */
    private void showCardSendDialog(int type, UserBean2 userBean2) {
        // The dialog is built once and reused; each call resets its data and listener.
        if (typeCardSendDialog == null) {
            typeCardSendDialog = new RoomCardBuyDialog2(this, com.ixvafen.qianshou.R.style.UserPreferDialogStyle);
        }
        typeCardSendDialog.setDataAndEvent(type, userBean2, discountCardList, new RoomCardBuyDialog2.OnClickEvent() {
            @Override
            public void onConfirm(int payWay, int cardId, UserBean2 userBean, int discountIndex) {
                // payWay 1 and 2 create an order, 4 opens discount card selection, and any other
                // value does nothing.
                switch (payWay) {
                    case 1:
                    case 2:
                        // With no discount chosen, the key ends in an empty id, but the disCardId
                        // test below skips the time check.
                        long lastClickTime = SpUtils.getLong(RoomCardGiftActivity.this, "KEY_CARD_BUY_DIS_COUNT_CARD_ID_" + disCardId);
                        // Stops the order when the chosen card's last recorded use is within 15
                        // minutes: a use 10 minutes ago gives 600000 ms, at most 900000, so the
                        // toast shows and no order is made; a stored 0 means no use was recorded.
                        if (StringUtils.isNotEmpty(disCardId)
                                && lastClickTime != 0
                                && (System.currentTimeMillis() - lastClickTime) <= DISCOUNT_CARD_USER_TIME) {
                            ToastUtil.show("折扣卡已过期");
                            return;
                        }
                        // Kept for sendMessage and the chat insert after payment.
                        receiveUser = userBean;
                        Map<String, Object> params = new HashMap<>();
                        params.put("goodsId", cardId);
                        params.put("goodsType", "roomCard");
                        params.put("receiveId", userBean.getUid());
                        params.put("disCardId", disCardId);
                        if (payWay == 1) {
                            userPresenter.createOrder(params);
                        } else {//支付宝支付
                            userPresenter.createAliOrder(params);
                        }
                        break;
                    case 4:

                        showTypeCardDiscountDialog(discountIndex);
                        break;
                }
            }
        });
        typeCardSendDialog.firstUpdata(CardType, discountCardList, type);
    }

    private void showTypeCardDiscountDialog(int discountIndex) {// 选择折扣卡
        if (typeCardDiscountDialog == null) {
            typeCardDiscountDialog = new DiscountCardDialog(this, com.ixvafen.qianshou.R.style.UserPreferDialogStyle);
        }
        typeCardDiscountDialog.setDataAndEvent(CardType, discountIndex, discountCardList, new DiscountCardDialog.OnClickEvent() {
            @Override
            public void onConfirm(int discountIndex) {
                // -1 opens the daily task screen and closes this one.
                if (discountIndex == -1) {
                    DailyTaskActivity.startActivity(RoomCardGiftActivity.this);
                    RoomCardGiftActivity.this.finish();
                } else {
                    // Only an entry marked isSel becomes the chosen discount, otherwise the choice
                    // is cleared; the send dialog is refreshed with that entry either way.
                    boolean isSel = discountCardList.get(discountIndex).isSel;
                    disCardId = isSel ? discountCardList.get(discountIndex).disCardId : "";
                    if (typeCardSendDialog != null) {
                        typeCardSendDialog.updataDiscountInfo(discountCardList.get(discountIndex));
                    }
                }

            }
        });
    }

    private void getDiscountCard() {
        userPresenter.getDiscountCard();
    }

    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void pay(WxPayOrder wxPayOrder) {
        // Registers with the WeChat API each time a payment starts, before sendReq.
        regToWx();
        // Kept so the EVENT_PAY_SUCCESS handler can confirm this order.
        orderId = wxPayOrder.getOrderId();
        // Copies each signing field from the server's order into the request as given.
        PayReq payReq = new PayReq();
        payReq.appId = wxPayOrder.getAppid();
        payReq.partnerId = wxPayOrder.getPartnerid();
        payReq.prepayId = wxPayOrder.getPrepayid();
        payReq.packageValue = wxPayOrder.getPackagevalue();
        payReq.nonceStr = wxPayOrder.getNoncestr();
        payReq.timeStamp = wxPayOrder.getTimestamp();
        payReq.sign = wxPayOrder.getPaySign();
        api.sendReq(payReq);
    }

    private void aliPay(AliPayOrder payBean) {
        final String orderInfo = payBean.getOrderInfo();
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the Alipay flow ends, which is why it runs on its own thread;
                // true asks the SDK to show its loading view.
                PayTask alipay = new PayTask(RoomCardGiftActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                // The result map goes to mHandler so it is read on the main thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Builds the gift notice with receiver uid and cardId and sends it on the
     * hall.hallHandler.sendPrivate route; code 200 posts EVENT_CARD_SEND_ZS with the server time,
     * any other code posts a parsed socket error. Exceptions are swallowed, so a failure here
     * shows nothing.
     */
    private void sendMessage() {
        try {
            JSONObject data = new JSONObject();
            data.put("content", "【开播卡赠送消息】");
            data.put("receiverId", receiveUser.getUid());
            data.put("type", "sendCardNormal");
            data.put("roomCardId", cardId);
            Log.d(TAG, "sendMessage: " + data.toString());
            TorvalorApplication.getClient().request("hall.hallHandler.sendPrivate", data.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message data) {
                    // Results go out through EventBus, where onEvent in this class handles them on
                    // the main thread.
                    BaseResponse base = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                    if (base.getCode() == 200)
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_CARD_SEND_ZS, base.getTime()));
                    else
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(base.getError())));
                }
            });
        } catch (Exception e) {

        }
    }
}
