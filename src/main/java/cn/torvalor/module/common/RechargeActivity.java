/*
 * Pays for a goods item described by launch extras, letting the user pick a WeChat or Alipay
 * channel from mList. Tapping the pay button creates an order through UserPresenter; the order
 * object comes back in success and goes to the WeChat SDK (pay), an external app
 * (PayUtils.startToApp) or the Alipay SDK on a worker thread (aliPay). The Alipay result is
 * reposted on EventBus from mHandler, and event 20004 triggers a status query for mOrderId through
 * the selected channel. A confirmed payment adds mGoodsCount to the locally stored "diamond" count
 * unless mIsEnterPush is set, then opens a result screen. mIsOnAlipay and mOnItemRewardBean are
 * set by EventBus messages and decide how the confirmed Alipay payment is shown.
 */
package cn.torvalor.module.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.AliPayResult;
import cl.app.utils.PayUtils;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;
import cl.app.utils.ToastUtil;

import cl.zj.pomelo.PomeloPacket;

import cn.torvalor.BaseActivity2;
import cn.torvalor.adapter.PayChannelAdapter;
import cn.torvalor.bean.AliPayOrder;
import cn.torvalor.bean.ItemRewardBean;
import cn.torvalor.bean.PayChannel;
import cn.torvalor.bean.PayResultBean;
import cn.torvalor.bean.RewardBean;
import cn.torvalor.bean.WxPayOrder;
import cn.torvalor.module.part3.activity.PayDiamondActivity;
import cn.torvalor.module.part3.activity.PaymentResultActivity;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.views.RewardDialog;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.rallera.xindong.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RechargeActivity extends BaseActivity2 implements RequestCodes, View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Extra keys shared by startActivity and parseIntent; the two must use the same keys.
     */
    private static final String PARAMS_GOODS_ID = "PARAMS_GOODS_ID";
    private static final String PARAMS_GOODS_TYPE = "PARAMS_GOODS_TYPE";
    private static final String PARAMS_GOODS_PRICE = "PARAMS_GOODS_PRICE";
    private static final String PARAMS_GOODS_COUNT = "PARAMS_GOODS_COUNT";
    private static final String PARAMS_MONEY_TYPE = "PARAMS_MONEY_TYPE";
    private static final String PARAMS_REWARD_ITEM = "PARAMS_REWARD_ITEM";
    private RewardBean mRewardBean;
    /**
     * Set true by event 20076 and false by 20077. While true, the success handlers skip adding
     * mGoodsCount to the stored "diamond" count.
     */
    private boolean mIsEnterPush = false;
    /**
     * Set by onBroadCast for route "onAlipayChargeReward". On a confirmed Alipay payment it
     * selects the reward dialog instead of PaymentResultActivity.
     */
    private boolean mIsOnAlipay = false;
    /**
     * Time of the last accepted pay-button tap, used for the 500 ms debounce in onClick.
     */
    private long mCurSelectTime = 0;

    public static void startActivity(Context context, String goodsId, String goodsType, String goodsPrice, int goodsCount,
                                     int moneyType, RewardBean rewardBean) {
        Intent intent = new Intent(context, RechargeActivity.class);
        intent.putExtra(PARAMS_GOODS_ID, goodsId);
        intent.putExtra(PARAMS_GOODS_TYPE, goodsType);
        intent.putExtra(PARAMS_GOODS_PRICE, goodsPrice);
        intent.putExtra(PARAMS_GOODS_COUNT, goodsCount);
        intent.putExtra(PARAMS_MONEY_TYPE, moneyType);
        intent.putExtra(PARAMS_REWARD_ITEM, rewardBean);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean b) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return com.ixvafen.qianshou.R.layout.layout_18a55h;
    }

    @Override
    public void parseIntent() {
        mGoodsId = getIntent().getStringExtra(PARAMS_GOODS_ID);
        mGoodsType = getIntent().getStringExtra(PARAMS_GOODS_TYPE);
        mGoodsPrice = getIntent().getStringExtra(PARAMS_GOODS_PRICE);
        // -1 marks a missing count and is checked at the start of initView.
        mGoodsCount = getIntent().getIntExtra(PARAMS_GOODS_COUNT, -1);
        // Defaults to 1. It is sent as the "source" order parameter and passed on to
        // PayDiamondActivity.
        mMoneyType = getIntent().getIntExtra(PARAMS_MONEY_TYPE, 1);
        mRewardBean = (RewardBean) getIntent().getSerializableExtra(PARAMS_REWARD_ITEM);
    }

    private int mGoodsCount;
    private String mGoodsId;
    private String mGoodsType;
    private String mGoodsPrice;
    private int mMoneyType;
    private PayChannelAdapter mAdapter;
    private static final int SDK_PAY_FLAG = 1;

    @Override
    public void initView() {
        if (mGoodsCount == -1) {
            ToastUtil.show("充值数据异常");
            finish();
        }
        mPresenter = new UserPresenter();
        mPresenter.attachView(this);
        // EventBus rejects registering the same subscriber twice, so registration is guarded here
        // and unregistration is guarded in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        findViewById(R.id.header_back).setOnClickListener(this);
        TextView mTvTitle = findViewById(com.push.R.id.header_title);
        mTvTitle.setText("玫瑰购买");
        RecyclerView mRvList = findViewById(com.ixvafen.qianshou.R.id.rv_payNew_order);
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        // Channel selection lives as a flag on each PayChannel in mList, and getPayResult and
        // onClick read it back from there.
        mList = cn.torvalor.helper.PayUtils.getChoosePayResult();
        mRvList.setAdapter(mAdapter = new PayChannelAdapter(mList, mRewardBean));
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setChoosePrice(mGoodsPrice);
        TextView mBtOrder = findViewById(com.ixvafen.qianshou.R.id.tv_payNew_order);
        mBtOrder.setText(String.format("确认支付 %s元", mGoodsPrice));
        mBtOrder.setOnClickListener(this);
        mIsOnAlipay = false;
        // Must run before any WeChat order arrives, because pay uses mApi.
        regToWx();
    }

    /**
     * Reward item from event 70025. It is handed to PaymentResultActivity or the reward dialog,
     * and while it is null no dialog is shown.
     */
    private ItemRewardBean mOnItemRewardBean = null;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        switch (event.getType()) {
            case 20004:
                // mOrderId is set when an order is received, in pay or in the 10063 branch; before
                // that, the event does nothing.
                if (StringUtils.isNotEmpty(mOrderId)) {
                    getPayResult();
                }
                break;
            case 21001:
                ToastUtil.show("取消支付");
                break;
            case 21002:
                finish();
                break;
            case 20076:
                mIsEnterPush = true;
                // Besides setting the flag, it reposts a diamond update for other listeners.
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_DIAMOND_UPDATE));
                break;
            case 20077:
                mIsEnterPush = false;
                break;
            case 70025:
                if (event.object instanceof ItemRewardBean) {
                    mOnItemRewardBean = (ItemRewardBean) event.object;
                }
                break;
            default:
                break;
        }
    }

    private List<PayChannel> mList;

    /**
     * Uses the first selected channel: pay type 0 queries getPayedResult, 1 queries
     * getAliPayedResult2, and any other type or no selection sends nothing. The channel selected
     * at the moment the event arrives decides which query is made.
     */
    private void getPayResult() {
        PayChannel mChannel = null;
        for (PayChannel item : mList) {
            if (item.isSelect()) {
                mChannel = item;
                break;
            }
        }
        if (mChannel == null) {
            return;
        }
        if (StringUtils.isNotEmpty(mOrderId)) {
            int payType = mChannel.getPayType();
            switch (payType) {
                case 0:
                    mPresenter.getPayedResult(mOrderId);
                    break;
                case 1:
                    mPresenter.getAliPayedResult2(mOrderId);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mPresenter.detachView();
        super.onDestroy();
    }

    private UserPresenter mPresenter;
    private String mOrderId;

    @Override
    public void success(int reqCode, Object data) {
        switch (reqCode) {
            case 10061: {
                // Receives a WxPayOrder and hands it to the WeChat SDK.
                if (data instanceof WxPayOrder) {
                    WxPayOrder wxOrder = (WxPayOrder) data;
                    pay(wxOrder);
                }
                break;
            }
            case 10062: {
                if (data instanceof PayResultBean) {
                    ToastUtil.show("充值成功");
                    // Adds the purchased count to the stored value; for example, 100 stored plus a
                    // count of 60 saves 160. Then it opens PayDiamondActivity.
                    int diamond = SpUtils.getInt(this, "diamond");
                    if (!mIsEnterPush) {
                        SpUtils.saveInt(this, "diamond", diamond + mGoodsCount);
                        Log.e("TAG", "微信支付是否相加---" + (diamond + mGoodsCount));
                    } else {
                        Log.e("TAG", "微信支付没有相加---" + diamond);
                    }
                    PayDiamondActivity.startActivity(this, mMoneyType);
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_DIAMOND_UPDATE));
                }
                break;
            }
            case 10063: {
                if (data instanceof AliPayOrder) {
                    AliPayOrder aliOrder = (AliPayOrder) data;
                    // The order id is stored before leaving the screen so that a later event 20004
                    // can query it.
                    mOrderId = aliOrder.getOrderId();
                    // isAdaPay picks between opening an external app with orderInfo and paying
                    // through the Alipay SDK.
                    if (PayUtils.isAdaPay(aliOrder.getChargeAlipayType())) {
                        String orderInfo = aliOrder.getOrderInfo();
                        PayUtils.startToApp(this, orderInfo);
                    } else {
                        aliPay(aliOrder);
                    }
                }
                break;
            }
            //查询支付宝支付成功
            case 10064: {
                if (data instanceof PayResultBean) {
                    ToastUtil.show("充值成功");
                    int diamond = SpUtils.getInt(this, "diamond");
                    if (!mIsEnterPush) {
                        SpUtils.saveInt(this, "diamond", diamond + mGoodsCount);
                        Log.e("TAG", "支付宝支付是否相加---" + (diamond + mGoodsCount));
                    } else {
                        Log.e("TAG", "支付宝支付没有相加---" + diamond);
                    }
                    EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_DIAMOND_UPDATE));
                    // Without the Alipay reward broadcast the result screen opens; with it, the
                    // reward dialog is shown only when a reward item was received.
                    if (!mIsOnAlipay) {
                        PaymentResultActivity.startActivity(this, mGoodsType, mGoodsCount, mGoodsPrice, mOnItemRewardBean);
                    } else {
                        if (mOnItemRewardBean == null) return;
                        RewardDialog rewardDialog = new RewardDialog(this);
                        if (rewardDialog.isShowing()) {
                            rewardDialog.dismiss();
                        }
                        rewardDialog.setDataAndEvent(2, mOnItemRewardBean);
                    }
                }
            }
            // This break sits outside the case block's braces but still ends case 10064.
            break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCast(PomeloPacket.Message message) {
        String route = message.getRoute();
        if ("onAlipayChargeReward".equals(route)) { //支付宝充值成功
            mIsOnAlipay = true;
        }
    }

    @Override
    public void failed(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.header_back) {
            finish();
        } else if (i == com.ixvafen.qianshou.R.id.tv_payNew_order) {
            // Taps within 500 ms of the last accepted tap are dropped, and only accepted taps
            // update mCurSelectTime. For example, taps at 1000, 1300 and 1600 ms: the first and
            // third are accepted.
            if (System.currentTimeMillis() - mCurSelectTime < 500) {
                return;
            }
            mCurSelectTime = System.currentTimeMillis();
            PayChannel mChannel = null;
            for (PayChannel item : mList) {
                if (item.isSelect()) {
                    mChannel = item;
                    break;
                }
            }
            if (mChannel != null) {
                Map<String, Object> param = new HashMap<>();
                param.put("goodsId", mGoodsId);
                param.put("goodsType", mGoodsType);
                param.put("source", mMoneyType);
                int payType = mChannel.getPayType();
                // Pay type 1 creates an Alipay order; any other type, including 0, creates a
                // regular order.
                if (payType == 1) {
                    mPresenter.createAliOrder(param);
                } else {
                    mPresenter.createOrder(param);
                }
            }
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping a row that is already selected does nothing. Otherwise only channels of the
        // chosen type stay selected; for example, the WeChat container selects every payType 0
        // entry and clears the rest.
        if (mList.get(position).isSelect()) {
            return;
        }
        switch (view.getId()) {
            case com.ixvafen.qianshou.R.id.ll_adapterPayNew_wechatChooseContainer:
                for (int index = 0; index < mList.size(); ++index) {
                    mList.get(index).setSelect(mList.get(index).getPayType() == 0);
                }
                mAdapter.notifyDataSetChanged();
                break;
            case com.ixvafen.qianshou.R.id.ll_adapterPayNew_aliChooseContainer:
                for (int index = 0; index < mList.size(); ++index) {
                    mList.get(index).setSelect(mList.get(index).getPayType() == 1);
                }
                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    private IWXAPI mApi;

    private void regToWx() {
        // Creates the WeChat API client and registers the app id under which pay sends requests.
        mApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        //将该app注册到微信
        mApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void pay(WxPayOrder wxOrder) {
        // Stores the order id for the later status query, copies the server-supplied signed fields
        // into a PayReq and sends it. The payment outcome does not return through this method.
        mOrderId = wxOrder.getOrderId();
        PayReq request = new PayReq();
        request.appId = wxOrder.getAppid();
        request.partnerId = wxOrder.getPartnerid();
        request.prepayId = wxOrder.getPrepayid();
        request.packageValue = wxOrder.getPackagevalue();
        request.nonceStr = wxOrder.getNoncestr();
        request.timeStamp = wxOrder.getTimestamp();
        request.sign = wxOrder.getPaySign();
        mApi.sendReq(request);
    }

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @SuppressLint("SwitchIntDef")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (StringUtils.isNotEmpty(resultStatus) && "9000".equals(resultStatus)) {
                        // 获取支付宝支付成功
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_PAY_SUCCESS));
                    } else {
                        // Any other status, including an empty one, posts the failure event.
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ALI_PAY_FAIL));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void aliPay(AliPayOrder aliOrder) {
        final String orderInfo = aliOrder.getOrderInfo();
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(RechargeActivity.this);
            // payV2 blocks until the Alipay flow ends, and its result map is then handed to
            // mHandler as an SDK_PAY_FLAG message.
            Map<String, String> result = alipay.payV2(orderInfo, true);
            Message msg = mHandler.obtainMessage();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
