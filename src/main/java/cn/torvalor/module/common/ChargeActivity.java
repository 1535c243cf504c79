/*
 * Runs a purchase screen for diamonds or agent points: the user picks one of two payment channels,
 * and the screen places and confirms an order. The goods id, type, price, count and money type
 * arrive as intent extras read in parseIntent, and the pay button asks UserPresenter to create an
 * order for the selected channel. success receives a status code and payload. A WeChat order goes
 * to the WeChat SDK, and an Alipay order goes either to PayUtils or to the Alipay SDK on a worker
 * thread, whose outcome returns through mHandler as an EventBus event. onEvent can then query the
 * server for the stored orderId, and a confirmed result updates the locally saved diamond or point
 * count before another screen opens.
 */
package cn.torvalor.module.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.PayUtils;
import cl.app.utils.AliPayResult;
import cl.app.utils.StringUtils;

import cn.torvalor.BaseActivity2;
import cn.torvalor.bean.AliPayOrder;
import cn.torvalor.bean.WxPayOrder;
import cn.torvalor.bean.PayResultBean;
import cn.torvalor.module.part3.activity.PayDiamondActivity;
import cn.torvalor.module.part3.activity.PaymentResultActivity;
import cn.torvalor.module.part3.activity.RechargeActivity;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.EventMessage;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixvafen.qianshou.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * des 充值页
 */
public class ChargeActivity extends BaseActivity2 implements RequestCodes {
    private static final String TAG = "IH===";
    /**
     * Extra key shared by startActivity and parseIntent; the two must stay in step or the money
     * type falls back to its default.
     */
    private static final String PARAMS_MONEY_TYPE = "PARAMS_MONEY_TYPE";

    /**
     * 为 true 时支付成功后不在本地累加钻石
     */
    private boolean mIsEnterPush = false;

    /**
     * Defaults to 1 when the extra is absent. It is sent as "source" with every order request and
     * passed on to PayDiamondActivity.
     */
    private int mMoneyType = 1;

    private UserPresenter userPresenter;

    /**
     * These four are filled only from intent extras in parseIntent. goodsCount is -1 when the
     * extra is missing, which initView treats as bad input.
     */
    private String goodsId;
    private String goodsType;
    private String goodsPrice;
    private int goodsCount;
    /**
     * 充值渠道 0 微信 1 支付宝
     */
    private int ChargeType;

    private DelayHandler delayHandler;
    /**
     * Set when an order payload arrives, from either channel. getPayResult does nothing while it
     * is empty, so a result query is only possible after an order exists.
     */
    private String orderId;

    private IWXAPI api;
    private ImageView img_wx_check;
    private ImageView img_ali_check;

    private View layout_loading;
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Ignores the requested value and always passes false to the base class.
     */
    @Override
    protected void setFitsSystemWindows(boolean isTransparent) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_9m65ce;
    }

    /**
     * The extra keys written here are the ones parseIntent reads back; renaming one side silently
     * yields null or the default.
     */
    public static void startActivity(Context context, String goodsId, String type, String price, int count,
                                     int moneyType) {
        Intent intent = new Intent(context, ChargeActivity.class);
        intent.putExtra("goodsId", goodsId);
        intent.putExtra("goodsType", type);
        intent.putExtra("goodsPrice", price);
        intent.putExtra("goodsCount", count);
        intent.putExtra(PARAMS_MONEY_TYPE, moneyType);
        context.startActivity(intent);
    }

    /**
     * 请求成功回调
     *
     * @param status
     * @param data
     */
    @Override
    public void success(int status, Object data) {
        // The loading view is hidden first for every status, including codes that match no case
        // below.
        layout_loading.setVisibility(View.GONE);
        switch (status) {
            // A WeChat order payload is handed straight to the SDK; any other payload type under
            // this status is ignored.
            case 10061:
                if (data instanceof WxPayOrder) {
                    pay((WxPayOrder) data);
                }
                break;
            // Confirmed result, first path. Points are always added to "key_agent_point". Diamonds
            // are added only while mIsEnterPush is false. For example, stored 100 and goodsCount
            // 50 saves 150; otherwise 100 stays. Each branch then opens its own follow-up screen.
            case 10062:
                if (data instanceof PayResultBean) {
                    ToastUtil.show("充值成功");
                    postDot();
                    if ("point".equals(goodsType)) {
                        int agentPoint = SpUtils.getInt(this, "key_agent_point");
                        SpUtils.saveInt(this, "key_agent_point", agentPoint + goodsCount);
                        RechargeActivity.startActivity(this);
                    } else {
                        int diamond = SpUtils.getInt(this, "diamond");
                        if (!mIsEnterPush) {
                            SpUtils.saveInt(this, "diamond", diamond + goodsCount);
                            Log.e("TAG", "微信支付是否相加---" + (diamond + goodsCount));
                        } else {
                            Log.e("TAG", "微信支付没有相加---" + diamond);
                        }
                        PayDiamondActivity.startActivity(this, mMoneyType);
                    }


                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_DIAMOND_UPDATE));
                }
                break;
            // The order id is stored before launching payment so a later getPayResult can query
            // it. The order's charge type decides between PayUtils and the Alipay SDK.
            case 10063:
                if (data instanceof AliPayOrder) {
                    AliPayOrder orderBean = (AliPayOrder) data;
                    this.orderId = orderBean.getOrderId();
                    if (PayUtils.isAdaPay(orderBean.getChargeAlipayType())) {
                        PayUtils.startToApp(ChargeActivity.this, orderBean.getOrderInfo());
                    } else {
                        aliPay(orderBean);
                    }
                }
                break;
            // Confirmed result, second path. It applies the same point and diamond update as the
            // first path, without a toast. It then always opens PaymentResultActivity with type,
            // count and price.
            case 10064:
                if (data instanceof PayResultBean) {
                    if ("point".equals(goodsType)) {
                        int agentPoint = SpUtils.getInt(this, "key_agent_point");
                        SpUtils.saveInt(this, "key_agent_point", agentPoint + goodsCount);
                    } else {
                        int diamond = SpUtils.getInt(this, "diamond");
                        if (!mIsEnterPush) {
                            SpUtils.saveInt(this, "diamond", diamond + goodsCount);
                            Log.e("TAG", "支付宝支付是否相加---" + (diamond + goodsCount));
                        } else {
                            Log.e("TAG", "支付宝支付没有相加---" + diamond);
                        }
                    }
                    postDot();

                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_DIAMOND_UPDATE));
                    PaymentResultActivity.startActivity(this, goodsType, goodsCount, goodsPrice, null);
                }
                break;
        }
    }

    /**
     * 组装埋点数据
     */
    private void postDot() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", "charge");
        map.put("channel", DeviceUtils.getChannel(this));
        map.put("uid", SpUtils.getString(this, "userId"));
        if (StringUtils.isNotEmpty(SpUtils.getString(this, "from"))) {
            map.put("from", SpUtils.getString(this, "from"));
        }
        map.put("amount", goodsPrice);
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
        layout_loading.setVisibility(View.GONE);
    }

    @Override
    public void initView() {
        // Relies on parseIntent having already filled goodsCount; -1 means the count extra was
        // missing.
        if (goodsCount == -1) {
            ToastUtil.show("充值数据异常");
            finish();
        }
        delayHandler = new DelayHandler(this);
        regToWx();
        View headerView = findViewById(R.id.layout_header);

        ImageView img_back = findViewById(R.id.header_back);
        TextView titleTitle = findViewById(R.id.header_title);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // Point purchases get a white title, a different back icon and a drawable header.
        // Everything else uses the navigation header colour.
        if ("point".equals(goodsType)) {
            img_back.setImageResource(R.mipmap.res_naccwvs3);
            titleTitle.setTextColor(Color.WHITE);
            headerView.setBackgroundResource(R.drawable.res_9m3707qq);
            titleTitle.setText("充值点数");
        } else {
            titleTitle.setText("玫瑰购买");
            headerView.setBackgroundColor(getResources().getColor(R.color.navigation_header));
        }


        img_wx_check = findViewById(R.id.img_wx_check);
        img_ali_check = findViewById(R.id.img_ali_check);
        // Each icon sets the channel code and redraws both icons, so exactly one appears selected.
        img_wx_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChargeType = 0;
                changeChargeType();
            }
        });
        img_ali_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChargeType = 1;
                changeChargeType();
            }
        });

        // The Alipay channel (1) is preselected on entry.
        ChargeType = 1;
        changeChargeType();

        layout_loading = findViewById(R.id.layout_loading);
        TextView tvLoading = findViewById(R.id.loading_text);
        tvLoading.setText("查询中……");


        TextView payPrice = findViewById(R.id.text_order_total);
        View buyDiamondBtn = findViewById(R.id.btn_order_pay);

        payPrice.setText(String.format("合计：%s元", goodsPrice));
        // Both cases send identical params and differ only in which presenter call creates the
        // order. A ChargeType outside 0 and 1 sends nothing.
        buyDiamondBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<>();
                switch (ChargeType) {
                    case 0:
                        params.put("goodsId", goodsId);
                        params.put("goodsType", goodsType);
                        params.put("source", mMoneyType);
                        userPresenter.createOrder(params);
                        break;
                    case 1:
                        params.put("goodsId", goodsId);
                        params.put("goodsType", goodsType);
                        params.put("source", mMoneyType);
                        userPresenter.createAliOrder(params);
                        break;
                }
            }
        });

        // Created after the click listeners are attached. The listeners read it only when clicked,
        // by which time it is set.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        // Registered here and unregistered in onDestroy, so events reach onEvent only while the
        // screen exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void parseIntent() {
        goodsId = getIntent().getStringExtra("goodsId");
        goodsType = getIntent().getStringExtra("goodsType");
        goodsPrice = getIntent().getStringExtra("goodsPrice");
        goodsCount = getIntent().getIntExtra("goodsCount", -1);
        mMoneyType = getIntent().getIntExtra(PARAMS_MONEY_TYPE, 1);
    }

    /**
     * ChargeType is read at query time, so the query endpoint follows whichever channel is
     * selected now, not the one that created the order.
     */
    private void getPayResult() {
        if (StringUtils.isNotEmpty(orderId)) {
            switch (ChargeType) {
                case 0:
                    userPresenter.getPayedResult(orderId);
                    break;
                case 1:
                    userPresenter.getAliPayedResult2(orderId);
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage messageEvent) {
        // 20076 and 20077 toggle mIsEnterPush, which decides whether a later confirmed diamond
        // purchase is added locally. 20076 also posts a diamond-update event right away.
        switch (messageEvent.getType()) {
            case 21001:
                ToastUtil.show("取消支付");
                break;
            // Triggers the server-side result query for the stored order.
            case 20004:
                if (StringUtils.isNotEmpty(orderId)) {
                    getPayResult();
                }
                break;
            case 20076:
                mIsEnterPush = true;
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_DIAMOND_UPDATE));
                break;
            case 20077:
                mIsEnterPush = false;
                break;
            case 21002:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Pending DelayHandler messages are dropped before teardown, so none can query the
        // presenter after it is detached.
        delayHandler.removeCallbacksAndMessages(null);
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void changeChargeType() {
        // Swaps the same two images between the icons; any other ChargeType value leaves them
        // unchanged.
        switch (ChargeType) {
            case 0:
                img_wx_check.setImageResource(R.mipmap.res_jdolg19p);
                img_ali_check.setImageResource(R.mipmap.res_y6zo98t6);
                break;
            case 1:
                img_wx_check.setImageResource(R.mipmap.res_y6zo98t6);
                img_ali_check.setImageResource(R.mipmap.res_jdolg19p);
                break;
        }
    }

    private void regToWx() {
        // The IWXAPI instance is kept in a field because pay later sends requests through it.
        api = WXAPIFactory.createWXAPI(ChargeActivity.this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
    }

    private void pay(WxPayOrder info) {
        Log.d(TAG, "pay: " + info.toString());

        // Stored before sending the request, so the event that triggers getPayResult can find this
        // order.
        orderId = info.getOrderId();

        PayReq req = new PayReq();

        // Each signed field from the server order is copied unchanged into the SDK request.
        req.appId = info.getAppid();
        req.partnerId = info.getPartnerid();
        req.prepayId = info.getPrepayid();
        req.packageValue = info.getPackagevalue();
        req.nonceStr = info.getNoncestr();
        req.timeStamp = info.getTimestamp();
        req.sign = info.getPaySign();
        api.sendReq(req);
    }

    private void aliPay(final AliPayOrder info) {
        Log.d(TAG, "pay: " + info.toString());

        final String orderInfo = info.getOrderInfo();

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ChargeActivity.this);
                // 调用新版SDK支付，务必在新线程中调用
                Map<String, String> result = alipay.payV2(orderInfo, true);
                // payV2 blocks until the user finishes. Its result map is posted to mHandler so
                // the outcome is handled on the main thread.
                Message msg = mHandler.obtainMessage();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Bound to the main looper, so handleMessage and the EventBus posts it makes run on the UI
     * thread whichever thread sent the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {

                    @SuppressWarnings("unchecked")
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);

                    Log.d(TAG, "handleMessage: " + payResult.toString());

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (StringUtils.isNotEmpty(resultStatus) && "9000".equals(resultStatus)) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_PAY_SUCCESS));
                    } else {
                        // Any other status, including an empty one, is reported as a failure
                        // event.
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ALI_PAY_FAIL));
                    }

                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Holds the activity only weakly, so a queued message does not keep a finished screen alive.
     */
    private static class DelayHandler extends Handler {
        private WeakReference<ChargeActivity> reference;

        private DelayHandler(ChargeActivity reference) {
            this.reference = new WeakReference<>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The query runs only while the activity is still reachable and not destroyed;
            // otherwise the message is dropped.
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().getPayResult();
            }
        }
    }
}
