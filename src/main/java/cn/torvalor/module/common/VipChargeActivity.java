/*
 * Shows VIP status and buys the "vip365" goods type through WeChat Pay or Alipay. ChargeType picks
 * the path: 0 is WeChat, 1 is Alipay, and 1 is the default. charge() checks real-name status and
 * then reveals the layout_vip payment sheet, and btn_order_pay asks the presenter to create an
 * order. The order reply comes back through success. WeChat orders go to the OpenSDK. Alipay
 * orders either run PayTask on a worker thread or go through PayUtils.startToApp. orderId holds
 * the pending order between these steps. An EventBus message or the Alipay result starts a
 * presenter query, and its PayResultBean reply clears orderId and redraws the VIP state from
 * preferences.
 */
package cn.torvalor.module.common;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cl.app.utils.AliPayResult;
import cl.app.utils.PayUtils;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;
import cl.app.utils.ToastUtil;

import cn.torvalor.BaseActivity2;
import cn.torvalor.bean.AliPayOrder;
import cn.torvalor.bean.PayResultBean;
import cn.torvalor.bean.WxPayOrder;
import cn.torvalor.module.part4.activity.RealNameActivity;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.views.ConfirmDialog4;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixvafen.qianshou.R;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipChargeActivity extends BaseActivity2 implements RequestCodes {
    private static final String TAG="HL";
    /**
     * Only 0 and 1 are ever assigned; changeChargeType, createOrder and getPayResult each switch
     * on it and do nothing for any other value.
     */
    private int ChargeType;
    private UserPresenter userPresenter;
    TextView item_title_sub;
    View layout_part1;
    View layout_part2;
    TextView tv_confirm;
    TextView tv_confirm2;
    ConfirmDialog4 vipRuleDialog;
    View layout_vip;
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, VipChargeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean useSystemWindow) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public int layoutResId() {
        return R.layout.layout_0e8ajf;
    }

    /**
     * Swaps the two check icons so the selected method shows one mipmap and the other method shows
     * the alternate one.
     */
    private void changeChargeType(){
        switch (ChargeType){
            case 0://微信支付
                img_wx_check.setImageResource(R.mipmap.res_jdolg19p);
                img_ali_check.setImageResource(R.mipmap.res_y6zo98t6);
                break;
            case 1://支付宝支付
                img_wx_check.setImageResource(R.mipmap.res_y6zo98t6);
                img_ali_check.setImageResource(R.mipmap.res_jdolg19p);
                break;
            default:
                break;
        }
    }
    private ImageView img_wx_check;
    private ImageView img_ali_check;
    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // Registered here and unregistered in onDestroy; onEvent is delivered on the main thread.
        EventBus.getDefault().register(this);
        layout_vip=findViewById(R.id.layout_vip);
        // setOnClickListener marks the view clickable even with a null listener, so taps on the
        // content panel are consumed there instead of reaching an enclosing view.
        findViewById(R.id.layout_content).setOnClickListener(null);
        // Tapping the overlay hides the payment sheet without starting an order.
        layout_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_vip.setVisibility(View.GONE);
            }
        });
        View tvBack = findViewById(com.rallera.xindong.R.id.header_back);
        TextView tvTitle = findViewById(com.push.R.id.header_title);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvTitle.setText("VIP");

        // Must run before any createOrder call, which reads api to check that the WeChat client is
        // installed.
        regToWx();
        img_wx_check=findViewById(R.id.img_wx_check);
        img_ali_check=findViewById(R.id.img_ali_check);
        img_wx_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChargeType=0;
                changeChargeType();
            }
        });
        img_ali_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChargeType=1;
                changeChargeType();
            }
        });
        // Alipay starts selected, and the icons are updated at once to match.
        ChargeType=1;
        changeChargeType();


        layout_part1=findViewById(R.id.layout_part1);
        layout_part2=findViewById(R.id.layout_part2);
        item_title_sub=findViewById(R.id.item_title_sub);
        tv_confirm=findViewById(com.push.R.id.tv_confirm);
        tv_confirm2=findViewById(R.id.tv_confirm2);

        ImageView item_icon = findViewById(R.id.item_icon);
        String avatar=SpUtils.getString(this,"avatar");
        // With no stored avatar, the fallback depends on userGender: 2 gets one bundled image and
        // any other value, including a missing one, gets the other.
        if (StringUtils.isNotEmpty(avatar)){
            if (avatar.startsWith("http")){
                ImageUtils.showImg(this,avatar,item_icon,true);
            }else {
                avatar = AppConfig.CND_AVATAR+avatar;
                ImageUtils.showImg(this,avatar,item_icon,true);
            }
        }else {
            if (SpUtils.getInt(this,"userGender")==2){
                ImageUtils.showImg(this,R.mipmap.res_ijsd0dov,item_icon,true);
            }else {
                ImageUtils.showImg(this,R.mipmap.res_tri192z8,item_icon,true);
            }
        }

        TextView item_title = findViewById(R.id.item_title);
        item_title.setText(SpUtils.getString(this,"userName"));
        findViewById(R.id.iv_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showVipTip();
            }
        });
        // Must come after layout_part1, layout_part2, item_title_sub, tv_confirm and tv_confirm2
        // are found above, since checkVip writes to all of them.
        checkVip();

        // Both confirm buttons lead to the same real-name check and payment sheet.
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                charge();
            }
        });
        tv_confirm2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                charge();
            }
        });

        findViewById(R.id.btn_order_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createOrder();
            }
        });
    }
    /**
     * Both methods send goodsType "vip365". On the WeChat path with no client installed, the
     * method returns early and leaves the sheet open. In every other case the sheet is hidden
     * after the switch, even for an unknown ChargeType, where no request is sent.
     */
    private void createOrder(){
        Map<String, Object> orderMap = new HashMap<>();
        switch (ChargeType){
            case 0://微信支付
                if (api.isWXAppInstalled()) {
                    orderMap.put("goodsType","vip365");
                    userPresenter.createOrder(orderMap);
                } else {
                    ToastUtil.show("请先安装微信客户端");
                    return;
                }
                break;
            case 1://支付宝支付
                orderMap.put("goodsType","vip365");
                userPresenter.createAliOrder(orderMap);
                break;
            default:
                break;
        }
        layout_vip.setVisibility(View.GONE);
    }
    private void charge(){
        // Users without real-name status are sent to RealNameActivity, and the payment sheet stays
        // hidden.
        if (!DeviceUtils.checkRealName(this)){
            RealNameActivity.startActivity(this);
            return;
        }
        layout_vip.setVisibility(View.VISIBLE);
    }
    private void showVipTip() {
        // The dialog is created on the first tap and reused afterwards.
        if (vipRuleDialog == null) {
            vipRuleDialog = new ConfirmDialog4(this, R.style.UserPreferDialogStyle);
        }
        vipRuleDialog.setDataAndEvent();
    }
    /**
     * Uses local preferences only. A non-empty key_vip_tag shows the member part, with the expiry
     * formatted from key_vip_time and renewal labels; otherwise it shows the join part with
     * opening labels.
     */
    private void checkVip(){
        String vipTag=SpUtils.getString(this,"key_vip_tag");
        if (StringUtils.isNotEmpty(vipTag)){
            layout_part1.setVisibility(View.GONE);
            layout_part2.setVisibility(View.VISIBLE);
            long vipTime = SpUtils.getLong(this,"key_vip_time");
            item_title_sub.setText(String.format("有效期：%s",StringUtils.formatDate(vipTime)));
            tv_confirm2.setText("立即续费");
            tv_confirm.setText("￥15续费特权");
        }else {
            layout_part1.setVisibility(View.VISIBLE);
            layout_part2.setVisibility(View.GONE);
            tv_confirm2.setText("立即开通");
            tv_confirm.setText("￥15开通特权");
        }
    }
    @Override
    public void success(int requestCode, Object action) {
        // 10061 with a WxPayOrder starts a WeChat payment, 10062 with a PayResultBean ends the
        // pending order, and 10063 with an AliPayOrder starts an Alipay payment.
        switch (requestCode) {
            case 10061:
                if (action instanceof WxPayOrder)
                    pay((WxPayOrder) action);
                break;
            case 10062:
                if (action instanceof PayResultBean) {
                    // Clearing orderId makes later 20004 events skip the query, so one order is
                    // not confirmed twice.
                    orderId = null;
                    checkVip();
                }
                break;
            case 10063:
                if (action instanceof AliPayOrder) {
                    AliPayOrder wxPayOrder=(AliPayOrder)action;
                    orderId = wxPayOrder.getOrderId();
                    // orderId is stored before either branch so the later result query has it.
                    // When isAdaPay is true for the order's charge type, orderInfo goes to
                    // PayUtils.startToApp; otherwise it goes to PayTask.
                    if (PayUtils.isAdaPay(wxPayOrder.getChargeAlipayType())) {
                        PayUtils.startToApp(this, wxPayOrder.getOrderInfo());
                    } else {
                        aliPay((AliPayOrder) action);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void failed(String message) {
        ToastUtil.show(message);
    }

    /**
     * Does nothing without a pending orderId. It chooses the query by ChargeType as it stands when
     * this runs: 0 uses getPayedResult and 1 uses getAliPayedResult2.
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
                default:
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage messageEvent) {
        switch (messageEvent.getType()) {
            // 20004 starts a result query only while an order is pending; 21001 only shows a toast
            // and leaves orderId set.
            case 20004:
                if (StringUtils.isNotEmpty(orderId))
                    getPayResult();
                break;
            case 21001:
                ToastUtil.show("取消支付");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    //微信支付
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private IWXAPI api;
    private String orderId;

    /**
     * Creates the OpenSDK handle kept in api and registers the app id with it; pay and createOrder
     * both depend on api.
     */
    private void regToWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID);

        // 将该app注册到微信
        api.registerApp(WX_APP_ID);
    }

    private void pay(WxPayOrder data) {
        Log.d(TAG, "pay: "+data.toString());
        // orderId is kept so getPayResult can confirm this order when the 20004 event arrives.
        orderId = data.getOrderId();
        PayReq req = new PayReq();
        req.appId = data.getAppid();
        req.partnerId =  data.getPartnerid();
        req.prepayId = data.getPrepayid();
        req.packageValue = data.getPackagevalue();
        req.nonceStr =data.getNoncestr();
        req.timeStamp = data.getTimestamp();
        req.sign =  data.getPaySign();
        // Each PayReq field is copied one to one from the server's order; the request goes out
        // through the api created in regToWx.
        api.sendReq(req);
    }
    private static final int SDK_PAY_FLAG = 1;

    /**
     * payV2 blocks until the payment UI finishes, so it runs on a new thread, and its result map
     * is posted to mHandler under SDK_PAY_FLAG.
     */
    private void aliPay(AliPayOrder aliPayOrder) {
        final String orderInfo = aliPayOrder.getOrderInfo();   // 订单信息
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(VipChargeActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = mHandler.obtainMessage();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }
    /**
     * Bound to the main looper, so the Alipay result is handled and the presenter is called on the
     * UI thread, not on the payment thread.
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
                    if (StringUtils.isNotEmpty(resultStatus)&&"9000".equals(resultStatus)) {

                        // A "9000" status is confirmed against the server with the orderId stored
                        // in success; the PayResultBean reply then clears it and redraws the VIP
                        // state.
                        userPresenter.getPayedResult(orderId);
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ALI_PAY_FAIL));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
