/*
 * Runs a shop screen for room cards: a stored JSON card list is shown as two tiers of three, with
 * a tab choosing the tier and three buy buttons per tier. A buy tap opens a dialog whose pay way
 * either starts a gift flow (user search dialog, then send dialog) or asks UserPresenter for a
 * WeChat or Alipay order. Presenter results come back through success, which launches the matching
 * payment SDK and later handles the server's payment confirmation. The fields orderId, isBuy,
 * receiveUser and mCardId carry one order from the dialog to that confirmation. A confirmed gift
 * then sends a private message whose reply, posted on EventBus, records a chat entry.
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
import android.widget.ImageView;
import android.widget.TextView;

import cl.base.UserInfo;
import cl.base.RoomCard;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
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
import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class CardShopActivity extends BaseActivity2 implements RequestCodes, View.OnClickListener {
    private static final String TAG = "BKO";
    /**
     * Message code that tags the Alipay result passed from the pay thread to mHandler;
     * handleMessage ignores any other code.
     */
    private static final int SDK_PAY_FLAG = 0x1;
    private ImageView iv_hy_type;
    private TextView tv_buy12, tv_buy13;
    private TextView tv_buy22, tv_buy23;
    private TextView tv_buy32, tv_buy33;
    private View layout_fun1, layout_fun2;
    /**
     * 0：使用 cardList 前三项，1：使用 cardList 后三项
     */
    private int CardType;
    private UserPresenter userPresenter;
    private UserBean2 receiveUser;

    private RoomCardBuyDialog typeCardBuyDialog;
    private UserSearchDialog typeCardZSDialog;
    private RoomCardSendDialog typeCardSendDialog;
    private ArrayList<RoomCard> cardList;
    /**
     * Order id of the payment in progress, set when a WeChat or Alipay order arrives and cleared
     * once the server confirms it; a non-empty value is what allows a result query.
     */
    private String orderId;
    /**
     * Id of the card behind the last buy-button tap; sendMessage reads it as the gifted card id.
     */
    private int mCardId;
    /**
     * True for a purchase for oneself, false for a gift; on confirmation it picks the toast and
     * whether the gift message is sent.
     */
    private boolean isBuy;
    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;
    /**
     * Copy of mCardId taken when the gift message is sent, so the chat record written on
     * EVENT_CARD_SEND names that card.
     */
    private int mCurSureCardId;

    public static void startActivity(Context context) {
        Intent payIntent = new Intent(context, CardShopActivity.class);
        context.startActivity(payIntent);
    }

    /**
     * parseIntent reads the type extra into CardType; the one-argument overload sets no extra, so
     * the default 0 opens the first tier.
     */
    public static void startActivity(Context context, int type) {
        Intent payIntent = new Intent(context, CardShopActivity.class);
        payIntent.putExtra("cardType", type);
        context.startActivity(payIntent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fits) {
        // Ignores the requested value and always passes false to the base class.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Tab taps always work; buy taps are dropped until hasCards confirms the list covers the
        // current tier, so the fixed indexes below stay in range.
        if (viewId != R.id.tag1 && viewId != R.id.tag2 && !hasCards()) {
            return;
        }
        if (viewId == R.id.tag1) {
            layout_fun1.setVisibility(View.VISIBLE);
            layout_fun2.setVisibility(View.INVISIBLE);
            ImageUtils.showImg(this, R.mipmap.res_54by5vis, iv_hy_type, false);
            CardType = 0;
            showPrice();
        } else if (viewId == R.id.tag2) {
            layout_fun1.setVisibility(View.INVISIBLE);
            layout_fun2.setVisibility(View.VISIBLE);
            ImageUtils.showImg(this, R.mipmap.res_rh8pmr0l, iv_hy_type, false);
            CardType = 1;
            showPrice();
        }else if(viewId == R.id.iv_buy1){
            // Tier 1 shifts each button by three: iv_buy1 uses index 3 instead of 0, iv_buy2 uses
            // 4 instead of 1, and iv_buy3 uses 5 instead of 2.
            if (CardType == 1) {
                mCardId = cardList.get(3).getId();
                showCardBuyDialog(cardList.get(3).getId());
            } else {
                mCardId = cardList.get(0).getId();
                showCardBuyDialog(cardList.get(0).getId());
            }
        }else if(viewId == R.id.iv_buy2){
            if (CardType == 1) {
                mCardId = cardList.get(4).getId();
                showCardBuyDialog(cardList.get(4).getId());
            } else {
                mCardId = cardList.get(1).getId();
                showCardBuyDialog(cardList.get(1).getId());
            }
        }else if(viewId == R.id.iv_buy3){
            if (CardType == 1) {
                mCardId = cardList.get(5).getId();
                showCardBuyDialog(cardList.get(5).getId());
            } else {
                mCardId = cardList.get(2).getId();
                showCardBuyDialog(cardList.get(2).getId());
            }
        }
    }

    private void showCardBuyDialog(int cardId) {
        // One dialog instance is kept and reused; each call replaces its card id and confirm
        // listener.
        if (typeCardBuyDialog == null) {
            typeCardBuyDialog = new RoomCardBuyDialog(this, R.style.UserPreferDialogStyle);
        }
        typeCardBuyDialog.setDataAndEvent(cardId, new RoomCardBuyDialog.OnClickEvent() {
            @Override
            public void onConfirm(int payWay, int cardId) {
                // Pay way 0 leads to the gift flow, 1 to a WeChat order and 2 to an Alipay order;
                // any other value does nothing.
                if (payWay == 0) {
                    showCardZSDialog(cardId);
                } else if (payWay == 1 || payWay == 2) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("goodsId", cardId);
                    map.put("goodsType", "roomCard");
                    // Set before the order request so that the later confirmation in success shows
                    // the purchase toast and sends no gift message.
                    isBuy = true;
                    if (payWay == 1) {
                        userPresenter.createOrder(map);
                    } else {
                        userPresenter.createAliOrder(map);
                    }
                }
            }
        });
    }

    private void parseCard() {
        try {
            // The list is replaced before parsing, so a parse failure leaves it empty or holding
            // only the entries read so far, and hasCards then decides whether it can be used. Each
            // array element is turned back into a string and mapped to a RoomCard by Gson.
            cardList = new ArrayList<>();
            String cardsJson = SpUtils.getString(this, "key_room_card");
            JSONArray jsonArray = new JSONArray(cardsJson);
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                Object o = jsonArray.get(i);
                RoomCard card = gson.fromJson(o.toString(), RoomCard.class);
                cardList.add(card);
            }
        } catch (Exception ignore) {

        }
    }

    private boolean hasCards() {
        // Tier 0 needs at least 3 cards and tier 1 at least 6; for example, 4 parsed cards pass
        // for tier 0 but fail for tier 1.
        return cardList != null && cardList.size() >= (CardType == 1 ? 6 : 3);
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);

        TextView title_name = findViewById(com.push.R.id.header_title);
        findViewById(com.rallera.xindong.R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        title_name.setText("立即开播");
        iv_hy_type = findViewById(R.id.iv_hy_type);
        layout_fun1 = findViewById(R.id.layout_fun1);
        layout_fun2 = findViewById(R.id.layout_fun2);
        View tag1 = findViewById(R.id.tag1);
        View tag2 = findViewById(R.id.tag2);
        View iv_buy1 = findViewById(R.id.iv_buy1);
        View iv_buy2 = findViewById(R.id.iv_buy2);
        View iv_buy3 = findViewById(R.id.iv_buy3);
        tag1.setOnClickListener(this);
        tag2.setOnClickListener(this);
        iv_buy1.setOnClickListener(this);
        iv_buy2.setOnClickListener(this);
        iv_buy3.setOnClickListener(this);
        tv_buy12 = findViewById(R.id.tv_buy12);
        tv_buy22 = findViewById(R.id.tv_buy22);
        tv_buy32 = findViewById(R.id.tv_buy32);
        tv_buy13 = findViewById(R.id.tv_buy13);
        tv_buy23 = findViewById(R.id.tv_buy23);
        tv_buy33 = findViewById(R.id.tv_buy33);
        parseCard();
        // performClick runs onClick, so the initial tab gets the same layout, image and prices as
        // a real tap; it depends on parseCard having filled cardList just above.
        if (CardType == 0) {
            tag1.performClick();
        } else {
            tag2.performClick();
        }
        View tag3 = findViewById(R.id.tag3);

        // When the stored key_open_free flag is true, tag3 is hidden.
        boolean isOpen = SpUtils.getBoolean(this, "key_open_free");
        if (isOpen) {
            tag3.setVisibility(View.GONE);
        }
    }

    private void showPrice() {
        // Expiry times in milliseconds, checked against System.currentTimeMillis(): tier 0 uses
        // key_three_time and tier 1 uses key_seven_time.
        long threeTime = SpUtils.getLong(this, "key_three_time");
        long sevenTime = SpUtils.getLong(this, "key_seven_time");
        if (!hasCards()) {
            return;
        }
        if (CardType == 1) {
            tv_buy13.setText(String.format("¥ %s元", cardList.get(3).getPrice()));
            tv_buy23.setText(String.format("¥ %s元", cardList.get(4).getPrice()));
            tv_buy33.setText(String.format("¥ %s元", cardList.get(5).getPrice()));

            // All three rows of a tier show the same remaining time; once the current time reaches
            // the expiry, the fixed end text replaces it.
            if (System.currentTimeMillis() < sevenTime) {
                tv_buy12.setText(String.format("剩余：%s", StringUtils.formatLeftTimeTwoUnits(sevenTime)));
                tv_buy22.setText(String.format("剩余：%s", StringUtils.formatLeftTimeTwoUnits(sevenTime)));
                tv_buy32.setText(String.format("剩余：%s", StringUtils.formatLeftTimeTwoUnits(sevenTime)));
            } else {
                tv_buy12.setText(String.format("%s", "到期自动结束"));
                tv_buy22.setText(String.format("%s", "到期自动结束"));
                tv_buy32.setText(String.format("%s", "到期自动结束"));
            }
        } else {
            tv_buy13.setText(String.format("¥ %s元", cardList.get(0).getPrice()));
            tv_buy23.setText(String.format("¥ %s元", cardList.get(1).getPrice()));
            tv_buy33.setText(String.format("¥ %s元", cardList.get(2).getPrice()));

            if (System.currentTimeMillis() < threeTime) {
                tv_buy12.setText(String.format("剩余：%s", StringUtils.formatLeftTimeTwoUnits(threeTime)));
                tv_buy22.setText(String.format("剩余：%s", StringUtils.formatLeftTimeTwoUnits(threeTime)));
                tv_buy32.setText(String.format("剩余：%s", StringUtils.formatLeftTimeTwoUnits(threeTime)));
            } else {
                tv_buy12.setText(String.format("%s", "到期自动结束"));
                tv_buy22.setText(String.format("%s", "到期自动结束"));
                tv_buy32.setText(String.format("%s", "到期自动结束"));
            }
        }
    }

    private void showCardZSDialog(int cardId) {
        // The search dialog is reused; its confirm passes the card and the chosen user on to the
        // send dialog.
        if (typeCardZSDialog == null) {
            typeCardZSDialog = new UserSearchDialog(this, R.style.UserPreferDialogStyle);
        }
        typeCardZSDialog.setDataAndEvent(cardId, new UserSearchDialog.OnClickEvent() {
            @Override
            public void onConfirm(int cardId, UserBean2 userBean2) {
                showCardSendDialog(cardId, userBean2);
            }
        });
    }

    private void showCardSendDialog(int cardId, UserBean2 userBean2) {
        if (typeCardSendDialog == null) {
            typeCardSendDialog = new RoomCardSendDialog(this, R.style.UserPreferDialogStyle);
        }
        typeCardSendDialog.setDataAndEvent(cardId, userBean2, new RoomCardSendDialog.OnClickEvent() {
            @Override
            public void onConfirm(int payWay, int cardId, UserBean2 userBean2) {
                // receiveUser is kept because sendMessage and the EVENT_CARD_SEND handler need it
                // after payment; receiveId names the gift's recipient in the order, and isBuy is
                // false so a confirmation sends the gift message.
                if (payWay == 1 || payWay == 2) {
                    receiveUser = userBean2;
                    Map<String, Object> map = new HashMap<>();
                    map.put("goodsId", cardId);
                    map.put("goodsType", "roomCard");
                    map.put("receiveId", userBean2.getUid());
                    isBuy = false;
                    if (payWay == 1) {
                        userPresenter.createOrder(map);
                    } else {
                        userPresenter.createAliOrder(map);
                    }
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        int type = message.getType();
        // The search text from the gift dialog is looked up with getMainPage; the result returns
        // through success under GET_MAIN_PAGE_DETAIL.
        if (type == EventMessage.EVENT_CARD_ZS_DIALOG_SEARCH) {
            String content = message.getContent();
            userPresenter.getMainPage(content, GET_MAIN_PAGE_DETAIL);
        } else if (type == EventMessage.EVENT_PAY_SUCCESS) {
            //微信支付状态确认
            if (StringUtils.isNotEmpty(orderId)) {
                // Queries the server only while an order id is pending; the answer arrives in
                // success as a PayResultBean.
                userPresenter.getPayedResult(orderId);
            }
        } else if (type == EventMessage.EVENT_CARD_SEND) {
            // Posted by the sendMessage callback on a 200 reply; writes the gift into chat history
            // with the server time and the card id captured at send time.
            ChatDataManager.INSTANCE.insertSendCardMessage(receiveUser, message.getTime(), mCurSureCardId);
        }

    }

    @Override
    protected void onDestroy() {
        // Detaching and unregistering stop presenter and EventBus callbacks from reaching the
        // destroyed activity.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void parseIntent() {
        // Missing extra gives 0, the first tier.
        CardType = getIntent().getIntExtra("cardType", 0);
    }

    @Override
    public void success(int requestCode, Object data) {
        switch (requestCode) {
            case GET_MAIN_PAGE_DETAIL:
                // The search result fills the dialog only if it is still on screen; otherwise it
                // is dropped.
                if (data instanceof UserInfo) {
                    UserInfo info = (UserInfo) data;
                    if (typeCardZSDialog != null && typeCardZSDialog.isShowing()) {
                        typeCardZSDialog.setData(info);
                    }
                }
                break;
            case APP_PAY_ORDER:
                if (data instanceof WxPayOrder) {
                    WxPayOrder payOrder = (WxPayOrder) data;
                    pay(payOrder);
                }
                break;
            case APP_PAY_RESULT:
            case APP_PAY_ORDER_ALI:
                // Alipay orders share this case with payment results: the order id is stored
                // before launching the SDK so that mHandler can query the result afterwards.
                if (requestCode == APP_PAY_ORDER_ALI) {
                    if (data instanceof AliPayOrder) {
                        AliPayOrder payOrder = (AliPayOrder) data;
                        orderId = payOrder.getOrderId();
                        aliPay(payOrder);
                    }
                }
                // Clearing orderId makes any later pay-success event skip the query; a gift also
                // sends the private message, and showPrice refreshes the remaining-time rows.
                if (data instanceof PayResultBean) {
                    orderId = null;
                    if (isBuy) {
                        ToastUtil.show("购买成功");
                    }
                    else {
                        ToastUtil.show("赠送成功");
                        sendMessage();
                    }
                    showPrice();
                }
                break;
        }
    }

    @Override
    public void failed(String message) {
        ToastUtil.show(message);
        // Any failed request clears the search dialog's result while it is showing, so a failed
        // user lookup leaves no stale user.
        if (typeCardZSDialog != null && typeCardZSDialog.isShowing()) {
            typeCardZSDialog.setData(null);
        }
    }

    private void regToWx() {
        // Creates and registers a new API handle on every payment.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // 将应用的appId注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
    }


    private void pay(WxPayOrder order) {
        regToWx();
        // The order id is stored so that EVENT_PAY_SUCCESS can query the result; the request
        // fields are copied unchanged from the server-signed order.
        orderId = order.getOrderId();
        PayReq req = new PayReq();
        req.appId = order.getAppid();
        req.partnerId = order.getPartnerid();
        req.prepayId = order.getPrepayid();
        req.packageValue = order.getPackagevalue();
        req.nonceStr = order.getNoncestr();
        req.timeStamp = order.getTimestamp();
        req.sign = order.getPaySign();
        api.sendReq(req);
    }

    private void aliPay(AliPayOrder payOrder) {
        String orderInfo = payOrder.getOrderInfo();
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread and hands its result
        // map to mHandler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(CardShopActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Bound to the main looper, so the result query and toasts run on the UI thread whichever
     * thread sent the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 向服务端查询该笔订单的支付结果
                        if (StringUtils.isNotEmpty(orderId)) {
                            userPresenter.getAliPayedResult(orderId);
                        }
                    } else {
                        // Any status other than 9000 only shows the cancel toast and sends no
                        // server query.
                        ToastUtil.show("取消支付");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 向受赠用户发送开播卡赠送私信
     */
    private void sendMessage() {
        try {
            // The roomCardId is mCardId, set by the last buy-button tap, and the receiver is the
            // user chosen in the send dialog.
            JSONObject req = new JSONObject();
            req.put("content", "【开播卡赠送消息】");
            req.put("receiverId", receiveUser.getUid());
            req.put("type", "sendCardNormal");
            req.put("roomCardId", mCardId);
            mCurSureCardId = mCardId;
            Log.d(TAG, "sendMessage: " + req.toString());
            // A reply with code 200 posts EVENT_CARD_SEND carrying the server time, which onEvent
            // turns into a chat record; any other code posts a socket error event with the parsed
            // error.
            TorvalorApplication.getClient().request("hall.hallHandler.sendPrivate", req.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message message) {
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (response.getCode() == 200) {
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_CARD_SEND, response.getTime()));
                    } else {
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception ignored) {

        }
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_h45gfa;
    }

}
