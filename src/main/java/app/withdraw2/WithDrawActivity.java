/*
 * Runs the earnings and withdrawal screen. UserPresenter.getWithDraw loads a CashControlBean, and
 * success(20007) builds the balance, the two amount grids, the coupon hints, the signing state and
 * the payout type from it. Picking an amount records it and asks the server for a status, and that
 * reply is stored in showInfo. The confirm button runs withDrawing, then checkWithDrawCondition,
 * then optional tax dialogs, then a share. Only after the share result or the next onResume does
 * getWithDraw send the request, over HTTP or the long connection, and every error code ends in
 * doWithdraw. mResponse, the selection flags in mList and mListActive, mWithDrawType,
 * mWithDrawCount and couponId are shared by all of these steps.
 */
package app.withdraw2;

import ads.util.AdsListener;
import ads.util.AdsManager;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.withdraw.WithdrawView;

import cl.base.AppConfig2;
import cl.base.UserPrefs;
import cl.base.ShareBean;
import cl.base.LogUtil;
import cl.base.ShareEventBean;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.TimeUtils;
import cl.app.utils.AnimUtils;
import cl.app.utils.SocketExceptionEvent;
import cl.app.utils.StringUtils;
import cl.app.utils.LoadingDialog;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.WebPageActivity;
import cn.torvalor.WithdrawTaxDialog;
import cn.torvalor.BaseActivity2;
import cn.torvalor.adapter.AmountAdapter2;
import cn.torvalor.adapter.AmountListAdapter;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.WithdrawResponse;
import cn.torvalor.bean.AmountBean;
import cn.torvalor.bean.MoneyRecordBean;
import cn.torvalor.bean.WithdrawStatusBean;
import cn.torvalor.bean.CashControlBean;
import cn.torvalor.bean.SignInfo;
import cn.torvalor.bean.PositionInfo;
import cn.torvalor.helper.DialogHelper;
import cn.torvalor.ads.OaidUploader;
import cn.torvalor.module.helper.PayTypeHelper;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.part3.activity.ExchangeActivity2;
import cn.torvalor.module.part3.activity.DiscountCardActivity;
import cn.torvalor.module.part3.activity.WithdrawProgressActivity;
import cn.torvalor.module.part3.activity.IncomeDetailActivity;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.MvpView;
import cn.torvalor.utils.DialogUtils;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.utils.H5UrlConfig;
import cn.torvalor.utils.WxShare;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.utils.WxShareHelper;
import cn.torvalor.views.CouponRedPacketDialog;
import cn.torvalor.views.WebPageDialog;
import cn.torvalor.views.AlipayInfoDialog;
import cn.torvalor.views.AlipayBindTipDialog;
import cn.torvalor.views.WithdrawTipDialog;

import com.google.gson.Gson;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.json.JSONObject;

public class WithDrawActivity extends BaseActivity2 implements MvpView, View.OnClickListener {

    private final static int MAX_WITH_DRAW_COUNT = 5;
    private static final String TAG = "GY";
    private UserPresenter mUserPresenter;
    /**
     * When the trimmed header-right text equals this label, tapping the header shows the stored
     * card details. Any other text opens the bank binding page with the "bind" route.
     */
    private static final String BANK_CARD_INFO = "银行卡信息";
    private static final String BIND_BANK_CARD = "绑定银行卡";
    /**
     * Used only for the bank card info dialog opened from the header-right tap.
     */
    private final DialogHelper mAlertHelper = new DialogHelper(this);


    /**
     * Payout type codes. mWithDrawType holds one of them, or 0 while no type is chosen, and
     * checkWithDrawCondition looks each one up in the server's withdrawShow list. Branches group
     * them: 3, 6, 7, 8 and 10 need a stored Alipay account, 4, 9 and 11 need isBindWx, and 1 needs
     * a local bind check. After a successful withdrawal, types above WITH_DRAW_BANK can open the
     * progress page.
     */
    public final static int WITH_DRAW_WECHAT = 1;//微信
    public final static int WITH_DRAW_BANK = 2;//银行卡
    public final static int WITH_DRAW_ZFB = 3;//支付宝
    public final static int WITH_DRAW_NEW_WECHAT = 4;//新的微信
    public final static int WITH_DRAW_NEW_BANK = 5;//新的银行卡
    public final static int WITH_DRAW_NEW_ZFB = 6;//新的支付宝
    public final static int WITH_DRAW_LOCAL_ZFB = 7;//本地支付宝
    public final static int WITH_DRAW_MST_ZFB = 8;//mst支付宝
    public final static int WITH_DRAW_MST_WECHAT = 9;//mst微信
    public final static int WITH_DRAW_HYG_ZFB = 10;//hyg支付宝
    public final static int WITH_DRAW_HYG_WECHAT = 11;//hyg微信


    /**
     * Message code for mHandler. The red packet timer sends it every 5000 ms after a 3000 ms
     * delay, and each one restarts animatorSet.
     */
    public static final int RED_ANIMATION = 1;

    /**
     * Created only by red packet action 0. It is cancelled by action 1, by couponState -1 in a
     * config response, and in onDestroy.
     */
    private Timer animTimer;//红包动画Timer
    private AnimatorSet animatorSet;//红包的动画集合
    /**
     * Amount used to match coupons against withdrawMoney. 0 means no amount is chosen, and 30 is
     * written when the first-withdraw grid is tapped. updateDiscountNum treats both values as "no
     * coupon counting".
     */
    private int discountMoney = 0;//默认没有使用卡券
    /**
     * Cleared by signALiPay while a signing request is out, and set again by failed() when it gets
     * a message. The sign button and the protocol dialog callback both refuse to sign while it is
     * false.
     */
    private boolean signState = true;//协议状态（避免重复弹出webview）

    //是否签署支付宝协议和是否绑定支付宝
    private WebPageDialog protocolDialog;
    private AlipayInfoDialog zfbInfoDialog;
    /**
     * True when the config response carries a non-empty Alipay account. It is read only for the
     * bind hint dialog decision in success(20007).
     */
    private boolean bindAlipay;

    /**
     * Balance in hundredths of the amount unit. An amount of 10 costs 1000 here, which is why
     * every comparison multiplies the chosen amount by 100.
     */
    private int mLeftMoney;//剩余的点数
    /**
     * Set to limit minus used count on each config load. updateCount clamps it to at least 0, and
     * checkWithDrawCondition rejects the request when it is 0.
     */
    private int mLeftCount;//剩余的次数
    private AmountAdapter2 mWithDrawAdapter;
    private AmountListAdapter mWithDraw2Adapter;

    //定义右上角顶部文本控件
    private TextView mTvHeaderRight;
    //定义可提现金额文本控件
    private TextView mTvLeftMoney;
    //定义可提现次数文本控件
    private TextView mTvLeftCount;
    //定义可提现方式
    private WithdrawView mWithDrawStyleLayout;

    /**
     * Stays 0 until WithdrawView reports a type. queryWithDrawStatus returns early on 0, and
     * checkWithDrawCondition rejects it. It is saved and restored with the instance state.
     */
    private int mWithDrawType;

    private ImageView mIvClickKnowVideo;
    //提现列表
    private ArrayList<AmountBean> mList;
    //活动提现列表
    private ArrayList<AmountBean> mListActive;
    //提现次数
    private int mWithDrawCount;
    //提现页面数据
    private CashControlBean mResponse;
    /**
     * Handed to the presenter calls that reload config or send the HTTP withdrawal.
     */
    private ProgressDialog mProgressDialog;
    //提现描述文案
    private TextView mTvDescOne;
    //活动金额组件
    private Group mGroupActive;
    private ConstraintLayout mClMoneyContainer;
    /**
     * Read in parseIntent and used to build the per-user "key_wx_bind" preference key after a
     * wechat bind succeeds.
     */
    private String mUid;
    //绑定微信弹窗
    private WithdrawTipDialog mTypeRZ2Dialog;
    //恢复提现请求
    private boolean retryWithDrawSocket = false;
    //分享到微信（主要用于检查是否要发送提现的长连接）
    private boolean isShareToWx = false;
    //提现页面指定类型入账
    private int cashType = 1;

    private TextView mSelDiscountCardTitle;//默认的卡券标题
    private RelativeLayout mSelDiscountCard;//是否显示卡券的布局
    private TextView mDiscountNum;//卡券数
    private TextView mDiscountDesc;//卡券数描述
    private String couponId;//卡券优惠券ID（用于发起提现,卡券状态与券id相关）
    /**
     * Read once in initView. -1 makes updateDiscountNum skip task coupons when it counts coupons
     * for the chosen amount.
     */
    private int dayTaskState;//每日任务的状态，用于判断是否展示
    /**
     * Created once, by the first status query made with showTip.
     */
    private LoadingDialog loadingDialog;//发起提现时候的弹窗
    private ImageView mIvMyWithDrawRedpack;//红包入口

    private ImageView payProtocolConBtn;//提款协议的签约
    private TextView payProtocolConTx;//提现协议
    private TextView payProtocolConHint;//签约提示文案
    /**
     * True when the signing time for the active payment channel is non-zero.
     * checkWithDrawCondition opens the protocol dialog instead of going on while it is false.
     */
    private boolean payProtocolState;//判断是否同意协议了
    /**
     * Progress link under the payout types. updateWithDrawType sets its text and visibility by
     * type family and bind state.
     */
    private TextView zfbProgressTx;//支付宝到账进度

    /**
     * Last amount passed to queryWithDrawStatus, recorded even when the query stops early.
     * updateWithDrawType repeats the query with it after a type change, so a status missed while
     * no type was chosen is fetched later.
     */
    private int curWithDrawMoney = 0;//当前提现的金额

    private TextView wallet_money_month;//本月收入
    private TextView wallet_money_total;//今日收入

    /**
     * True when withdrawShow contains WITH_DRAW_WECHAT. It is one of the conditions for showing
     * the coupon section.
     */
    private boolean showWechatCard;//判断是否显示微信提现卡券
    /**
     * Status from the last 20289 reply, -1 before any. withDrawing treats 3 as "go on". 1 shows a
     * tax dialog with no continuation, and 2 shows one whose confirm calls withDrawing(false).
     */
    private int showInfo = -1;//是否是需要继续提现（重复提现、正常提现）
    /**
     * Mirror of the last updatePayProtocol argument. queryWithDrawStatus sends nothing while it is
     * false, so no status is fetched before signing.
     */
    private boolean signProtocolState; //签约状态

    /**
     * 初始化一个
     *
     * @param context
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, WithDrawActivity.class);
        context.startActivity(intent);
    }

    /**
     * 初始化一个,指定类型入账
     *
     * @param context
     */
    public static void start(Context context, int cashType) {
        Intent intent = new Intent(context, WithDrawActivity.class);
        // parseIntent reads this extra back as cashType and uses 1 when it is absent. The value is
        // then sent as the range of every config, record and withdraw request.
        intent.putExtra("cashType", cashType);
        context.startActivity(intent);
    }

    /**
     * //设置沉浸式【目前这个页面不适用、】
     *
     * @param fitsSystemWindows
     */
    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // The argument is ignored, and the base class always gets false, so the layout is not
        // inset for system windows.
        super.setFitsSystemWindows(false);
    }

    /**
     * 布局文件
     *
     * @return
     */
    @Override
    public int layoutResId() {
        return R.layout.activity_my_withdraw;
    }

    @Override
    public void initView() {
        // EventBus throws when the same subscriber registers twice, so the check keeps a repeated
        // initView from failing. onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        TorvalorApplication.getClient().sendHeartBeat();
        mUserPresenter = new UserPresenter();
        // Attaching makes presenter results arrive in success and failed. onDestroy detaches.
        mUserPresenter.attachView(this);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("查询中。。。");
        mProgressDialog.setCanceledOnTouchOutside(false);

        // Both adapters are built on these same list objects, and the click handlers and config
        // load change them in place before calling setData.
        mList = new ArrayList();
        mListActive = new ArrayList();
        //全部纪录
        View mAllRecord = findViewById(R.id.all_record);
        //返回键
        ImageView mbtnBack = findViewById(com.rallera.xindong.R.id.header_back);
        mAllRecord.setOnClickListener(this);
        mbtnBack.setOnClickListener(this);
        //标题
        TextView mHeaderTitle = findViewById(com.push.R.id.header_title);
        mHeaderTitle.setText("我的收益");
        //右侧标题
        TextView mIncomeDetail = findViewById(R.id.header_right_text);
        mIncomeDetail.setText("收益明细");
        mIncomeDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IncomeDetailActivity.startActivity(WithDrawActivity.this);
            }
        });

        //本月收益统计
        wallet_money_month = findViewById(R.id.wallet_money_month);
        //今日收益统计
        wallet_money_total = findViewById(R.id.wallet_money_total);

        //右侧标题
        mTvHeaderRight = findViewById(R.id.tv_myWithDraw_headerRight);
        mTvHeaderRight.setOnClickListener(this);
        //可提现金额
        mTvLeftMoney = findViewById(R.id.tv_myWithDraw_moneyNumber);
        //可提现次数
        mTvLeftCount = findViewById(R.id.tv_myWithDraw_moneyCount);
        //提现方式布局
        mWithDrawStyleLayout = findViewById(R.id.ll_myWithDrawContainer);
        //可提现控件的容器
        mClMoneyContainer = findViewById(R.id.cl_myWithDraw_moneyContainer);
        //活动金额组件
        mGroupActive = findViewById(R.id.group_active);
        //描述控件
        mTvDescOne = findViewById(R.id.tv_myWithDraw_descOne);


        mIvClickKnowVideo = findViewById(R.id.iv_myWithDraw_clickKnowVideo);
        mIvClickKnowVideo.setOnClickListener(this);

        zfbProgressTx = findViewById(R.id.zfb_progress_tx);
        zfbProgressTx.setOnClickListener(this);
        //签约开始
        payProtocolConBtn = findViewById(R.id.pay_protocol_con_btn);
        payProtocolConTx = findViewById(R.id.pay_protocol_con_tx);
        payProtocolConHint = findViewById(R.id.pay_protocol_con_hint);
        payProtocolConBtn.setOnClickListener(this);
        payProtocolConTx.setOnClickListener(this);

        //选择卡券布局显示
        mSelDiscountCard = findViewById(R.id.sel_discount_card);
        mSelDiscountCardTitle = findViewById(R.id.sel_discount_card_title);
        //检测卡券数量布局
        mDiscountNum = findViewById(R.id.discount_num);
        mDiscountNum.setOnClickListener(this);
        //是否显示卡券减免服务费提示
        mDiscountDesc = findViewById(R.id.discount_desc);
        //定义红包动画
        mIvMyWithDrawRedpack = findViewById(R.id.iv_myWithDraw_redpack);
        mIvMyWithDrawRedpack.setOnClickListener(this);
        // The animation set is built once here. mHandler starts it on each RED_ANIMATION message,
        // and onDestroy cancels it.
        animatorSet = AnimUtils.taskBtnAnimation(mIvMyWithDrawRedpack);

        mSelDiscountCard.setOnClickListener(this);

        //可提现列表
        RecyclerView rvChoose = findViewById(R.id.rv_myWithDraw_choose);
        rvChoose.setLayoutManager(new GridLayoutManager(this, 3));
        // Tapping the regular grid selects only the tapped amount and deselects the whole
        // first-withdraw grid. It then feeds that amount to coupon matching and asks for the
        // status. Example: tapping 10 sets discountMoney to 10, updateDiscountNum counts coupons
        // whose withdrawMoney is "10", and the status query sends 1000.
        mWithDrawAdapter = new AmountAdapter2(this, mList, position -> {
            for (int i = 0; i < mList.size(); i++) {
                AmountBean bean = mList.get(i);
                bean.setSelected(i == position);
                mList.set(i, bean);
            }
            mWithDrawAdapter.setData(mList);

            for (int i = 0; i < mListActive.size(); i++) {
                AmountBean bean = mListActive.get(i);
                bean.setSelected(false);
                mListActive.set(i, bean);
            }
            mWithDraw2Adapter.setData(mListActive);
            //更新卡券状态
            discountMoney = mList.get(position).getAmount();
            updateDiscountNum();
            queryWithDrawStatus(discountMoney, false);
        });
        rvChoose.setAdapter(mWithDrawAdapter);
        //首提列表
        RecyclerView rvActive = findViewById(R.id.rv_myWithDraw_active);
        rvActive.setLayoutManager(new GridLayoutManager(this, 3));
        // Tapping the first-withdraw grid clears the regular grid and selects the tapped item.
        // discountMoney is fixed to 30 so updateDiscountNum shows the "activity withdrawals get no
        // discount" text. The status query still uses the item's real amount.
        mWithDraw2Adapter = new AmountListAdapter(this, mListActive, position -> {
            for (int i = 0; i < mList.size(); i++) {
                AmountBean bean = mList.get(i);
                bean.setSelected(false);
                mList.set(i, bean);
            }
            mWithDrawAdapter.setData(mList);

            for (int i = 0; i < mListActive.size(); i++) {
                AmountBean bean = mListActive.get(i);
                bean.setSelected(i == position);
                mListActive.set(i, bean);
            }
            //更新卡券状态
            discountMoney = 30;
            updateDiscountNum();
            mWithDraw2Adapter.setData(mListActive);
            queryWithDrawStatus(mListActive.get(position).getAmount(), false);
        });
        rvActive.setAdapter(mWithDraw2Adapter);
        //点击客服
        TextView tvClickKefu = findViewById(R.id.tv_myWithDraw_clickKefu);
        tvClickKefu.setText(Html.fromHtml("如有问题请联系客服：<font color='#FF48F0'>点击查看></font>"));
        tvClickKefu.setOnClickListener(this);
        //快速提现
        TextView mFastConfirm = findViewById(R.id.tv_myWithDraw_fastConfirm);
        mFastConfirm.setOnClickListener(this);
        //提现协议事件
        findViewById(R.id.tv_myWithDraw_protocol).setOnClickListener(this);

        // Read before initData so the config reply can already filter task coupons by it.
        dayTaskState = SpUtils.getInt(this, "day_task_state");
        initData();

        // Requests a rewarded ad and forwards each reported action type to OaidUploader. onDestroy
        // releases it with destroyReward.
        AdsManager.getInstance().showReward(this, new AdsListener() {
            @Override
            public void onActionType(int type, boolean isReport) {
                super.onActionType(type, isReport);
                OaidUploader.getInstance().uploadAdsDot(type, isReport);
            }
        });
        // Opens the exchange screen and does not depend on any loaded config.
        findViewById(R.id.exchange_iv)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ExchangeActivity2.startActivity(WithDrawActivity.this);
                    }
                });
    }

    /**
     * Asks the server whether the chosen amount needs a tax or confirm step, and the reply comes
     * back as code 20289. The amount is sent in hundredths, so 5 becomes 500L. The amount is
     * stored before the early returns, so a query skipped for lack of a type or signature can be
     * repeated by updateWithDrawType.
     */
    private void queryWithDrawStatus(int money, boolean showTip) {

        this.curWithDrawMoney = money;

        if (mWithDrawType == 0) {
            return;
        }

        if (!signProtocolState) {
            return;
        }

        // Only calls made with showTip, which come from the confirm button, create the loading
        // dialog, and only the first one does.
        if (showTip && loadingDialog == null) {
            loadingDialog = LoadingDialog.get(this, "请稍后...");
        }

        if (null != mUserPresenter) {
            mUserPresenter.queryWithStatus(
                    mWithDrawType,
                    (money * 100L),
                    showTip
            );
        }
    }

    private void initData() {
        // Shows the locally cached balance at once. The 20007 reply replaces it with the server
        // value.
        mLeftMoney = SpUtils.getInt(this, "money");
        mUserPresenter.getWithDraw(mProgressDialog, this.cashType);
    }

    @Override
    public void parseIntent() {
        mUid = SpUtils.getString(this, "userId");
        // Default 1 when the screen is started without an explicit type.
        this.cashType = getIntent().getIntExtra("cashType", 1);
    }


    @Override
    public void success(int code, Object resultBody) {

        switch (code) {
            case 20007:
                // Rebuilds the whole screen from a config response. The order matters:
                // updatePayProtocol has to set signProtocolState before updateWithDrawType runs,
                // because that call can trigger a status query that needs a signature.
                if (resultBody instanceof CashControlBean) {

                    CashControlBean bean = (CashControlBean) resultBody;
                    //获取到接口的值
                    mResponse = bean;
                    //使用卡券的金额
                    discountMoney = 0;//默认状态下没有使用卡券
                    //视频引导地址
                    if (StringUtils.isNotEmpty(bean.getVideoPage())) {
                        mIvClickKnowVideo.setVisibility(View.VISIBLE);
                        if (StringUtils.isNotEmpty(bean.getVideoIcon())) {
                            ImageUtils.showImg(this,
                                    AppConfig.CND_BG + bean.getVideoIcon(),
                                    mIvClickKnowVideo);
                        }
                    } else {
                        mIvClickKnowVideo.setVisibility(View.INVISIBLE);
                    }

                    // 剩余的金额
                    mLeftMoney = bean.getAvailableMoney();
                    updateMoney();

                    // Worked case: withdrawShow [1, 3] makes showWechatCard true and hasZFB false,
                    // because hasZFB needs exactly one entry and that entry must be one of the
                    // ZFB-family codes.
                    showWechatCard = !CommonHelper.isEmpty(mResponse.withdrawShow) &&  mResponse.withdrawShow.contains(WITH_DRAW_WECHAT);

                    //是否只有一种支付宝提现方式
                    boolean  hasZFB =   !CommonHelper.isEmpty(mResponse.withdrawShow) && mResponse.withdrawShow.size() == 1
                            &&(
                            mResponse.withdrawShow.contains(WITH_DRAW_ZFB)
                           || mResponse.withdrawShow.contains(WITH_DRAW_NEW_ZFB)
                           || mResponse.withdrawShow.contains(WITH_DRAW_LOCAL_ZFB)
                           || mResponse.withdrawShow.contains(WITH_DRAW_MST_ZFB)
                           || mResponse.withdrawShow.contains(WITH_DRAW_HYG_ZFB)
                    );

                    bindAlipay = StringUtils.isNotEmpty(mResponse.getAlipayAccount());

                    // Shows at most one of the two dialogs per load. The bind hint needs a
                    // ZFB-only list, no Alipay account, isWhite and not isNew. Otherwise a
                    // positive couponState shows the red packet dialog.
                    if (!bindAlipay && hasZFB && mResponse.isWhite() && !mResponse.isNew()) {
                        this.showWithdrawHintDialog();
                    }else if (mResponse.couponState > 0){
                        showWithdrawRedPacketDialog(mResponse.couponState);
                    }

                    //将金额,提现次数，提现类型，传输到提现组件中
                    updateWithDrawUI(bean);

                    // Takes the signing time of the first matching channel, checked in the order
                    // mst, yzh, HYG, then default. A time of 0L means not signed.
                    // showProtocolDialog and the 20116 branch use the same order.
                    if (PayTypeHelper.isMstPay(mResponse.withdrawShow)) {
                        payProtocolState = mResponse.getMstSignTime() != 0L;
                    }else if (PayTypeHelper.isYzhPay(mResponse.withdrawShow)) {
                        payProtocolState = mResponse.getYzhSignTime() != 0L;
                    } else if (PayTypeHelper.isHYGPay(mResponse.withdrawShow)) {
                        //用户是否签约提现协议
                        payProtocolState = mResponse.getHygSignTime() != 0L;
                    } else {
                        payProtocolState = mResponse.getSignTime() != 0L;
                    }

                    //更新提现协议
                    updatePayProtocol(payProtocolState);
                    //提现类型的赋予引入
                    updateWithDrawType(mWithDrawType = mWithDrawStyleLayout.withDrawType());
                    //是否显示红包，可能存在卡券消失
                    if (bean.couponState == -1) {
                        mSelDiscountCard.setVisibility(View.GONE);
                        mIvMyWithDrawRedpack.setVisibility(View.GONE);
                        if(animTimer !=null){
                            animTimer.cancel();
                        }
                    }
                    //显示卡券提示的文案
                    updateDiscountNum();

                    if (CommonHelper.isEmpty(mResponse.getHtmlRichText())) {
                        mTvDescOne.setVisibility(View.GONE);
                    } else {
                        //更新提现显示的文案
                        StringBuilder sb = new StringBuilder();
                        // Joins the non-empty HTML pieces in order. If every piece is empty, the
                        // text view is hidden rather than shown blank.
                        for (int i = 0; i < mResponse.getHtmlRichText().size(); i++) {
                            String url = mResponse.getHtmlRichText().get(i);//获取的富文本
                            if (StringUtils.isNotEmpty(url)) {
                                sb.append(url);
                            }
                        }
                        if (StringUtils.isNotEmpty(sb.toString())) {
                            mTvDescOne.setVisibility(View.VISIBLE);
                            mTvDescOne.setText(Html.fromHtml(sb.toString()));
                        } else {
                            mTvDescOne.setVisibility(View.GONE);
                        }
                    }

                    //提现次数和首提改变
                    mLeftCount = bean.getWithdrawCountLimit() - bean.getWithdrawCount();
                    updateCount(bean.getWithdrawCountLimit());
                    // A locked account hides the amount area. The lists are then not rebuilt, so
                    // they keep their old contents.
                    if (bean.isLock()) {
                        //封号问题
                        mClMoneyContainer.setVisibility(View.GONE);
                    } else {
                        //正常问题
                        mClMoneyContainer.setVisibility(View.VISIBLE);
                        //首提操作和没有首提的
                        if (!bean.isFirstWithdraw()) {
                            //首提
                            mGroupActive.setVisibility(View.VISIBLE);
                            mListActive.clear();
                            AmountBean amountBean = new AmountBean();
                            amountBean.setAmount(bean.getFirstAmount());
                            amountBean.setSelected(false);
                            mListActive.add(amountBean);
                            mWithDraw2Adapter.setData(mListActive);
                        } else {
                            //不是首提
                            mGroupActive.setVisibility(View.GONE);
                        }

                        // Rebuilt with nothing selected, so the user must pick an amount again.
                        // checkWithDrawCondition will find none until they do.
                        mList.clear();
                        if (bean.getWithdrawAmounts() != null && bean.getWithdrawAmounts().size() > 0) {
                            for (int i = 0; i < bean.getWithdrawAmounts().size(); i++) {
                                AmountBean amountBean = new AmountBean();
                                amountBean.setAmount(bean.getWithdrawAmounts().get(i));
                                amountBean.setSelected(false);
                                mList.add(amountBean);
                            }
                        }
                        mWithDrawAdapter.setData(mList);
                    }
                    //查询收益统计
                    mUserPresenter.getMoneyRecord(1, this.cashType);
                }
                break;
            case 20133:
                // The HTTP withdrawal result goes through the same error handling as the
                // long-connection reply.
                if (resultBody instanceof WithdrawResponse) {
                    WithdrawResponse response = (WithdrawResponse) resultBody;
                    doWithdraw(response.getError());
                }
                break;
            case 20118:
                // Reloads the config so the coupon state reflects what was claimed.
                mUserPresenter.getWithDraw(mProgressDialog, this.cashType);
                ToastUtil.show("领取成功");
                break;
            case 10010:
                if (resultBody instanceof MoneyRecordBean) {
                    MoneyRecordBean bean = (MoneyRecordBean) resultBody;
                    // The month total uses formatMoney and today's total uses formatMaxMoney, with
                    // the same null suffix and false flag.
                    wallet_money_month.setText(StringUtils.formatMoney(bean.getMonthIncome(), null, false));
                    wallet_money_total.setText(StringUtils.formatMaxMoney(bean.getIncomeToday(), null, false));
                }
                break;
            case 20289: {
                if (resultBody instanceof WithdrawStatusBean) {
                    WithdrawStatusBean bean = (WithdrawStatusBean) resultBody;
                    // Only stores the status and may show a dialog. Nothing continues the
                    // withdrawal from here, so a showInfo of 3 takes effect on the next confirm
                    // tap.
                    this.showInfo = bean.showInfo;
                    if (bean.showLoading && showInfo != 3) {
                        showWithDrawTipDailog();
                    }
                }
                break;
            }
            case 20052:
                ToastUtil.show("微信认证成功");
                if (StringUtils.isNotEmpty(mUid)) {
                    // Stores the bind flag under a key that includes the user id, so each account
                    // keeps its own flag.
                    SpUtils.saveBoolean(this, "key_wx_bind" + mUid, true);
                }
                // Rebinds the payout view with the cached response and reads the type again, so
                // the wechat-dependent progress link and coupon section update without a reload.
                updateWithDrawUI(mResponse);
                //提现类型的赋予引入
                updateWithDrawType(mWithDrawType = mWithDrawStyleLayout.withDrawType());
                break;
            case 20116: //协议签约成功
                // Writes the new signing time into the matching channel field of mResponse, so
                // showProtocolDialog can show the date without a reload. mResponse has to be
                // loaded already.
                if(resultBody instanceof SignInfo) {
                    SignInfo info  = (SignInfo)resultBody;
                    payProtocolState = true;
                    if(info.isMstSign()){
                        mResponse.setMstSignTime(info.getMstSignTime());
                    }else if(info.isYzhSign()){
                        mResponse.setYzhSignTime(info.getYzhSignTime());
                    }else if(info.isHygSign()){
                        mResponse.setHygSignTime(info.getHygSignTime());
                    }else{
                        mResponse.setSignTime(info.getSignTime());
                    }
                    updatePayProtocol(true);
                }
                break;
        }

    }

    /**
     * Error 0 posts EVENT_WITH_DRAW, which the onEvent handler turns into the balance update and
     * progress page. Any other code waits 2000 ms on mHandler, reloads the config and then
     * branches on the code. Example: 1081 clears the cached card number, rebinds the view and
     * opens the bind page with the "bind" route.
     */
    private void doWithdraw(final int err) {
        if (err == 0) {
            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_WITH_DRAW));
            return;
        }

        mHandler.postDelayed(() -> {
            mUserPresenter.getWithDraw(mProgressDialog, cashType);
            if (err == 1081) {
                mResponse.setCardNo("");
                updateWithDrawUI(mResponse);
                // 前往绑定银行卡页面
                startToBindBankCard("bind");
            } else if (err == 1082) { //front=user&route=contract
                mResponse.setSign(false);
                startToBindBankCard("contract");
            } else if(err == 1026) {
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(err)));
                CommonHelper.showException(this);
            } else if(err == 1110 && enableShowAliPayOpen()) {
                //推广转账到支付宝进度页
                WithdrawProgressActivity.startActivity(this, this.mWithDrawType);
            }else {
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(err)));
            }
        }, 2000);
    }

    /**
     * Reuses one dialog instance. Its button sends the user to customer service with the
     * "withdrawAlipay" source.
     */
    private void showWithdrawHintDialog() {
        if (withdrawHintDialog == null) {
            withdrawHintDialog = new AlipayBindTipDialog(this, R.style.UserPreferDialogStyle);
        }
        withdrawHintDialog.setDataAndEvent(() -> {
            //点击跳转
            WxShareHelper.jumpToCustomer(this, "withdrawAlipay");
        });
    }

    private AlipayBindTipDialog withdrawHintDialog;

    @Override
    public void failed(String msg) {
        if (StringUtils.isEmpty(msg)) {
            return;
        }
        ToastUtil.show(msg);
        signState = true;
    }


    private void updateWithDrawUI(CashControlBean bean) {
        mWithDrawStyleLayout.bindData(bean);
    }

    @Override
    protected void onDestroy() {
        // Removing all handler callbacks also drops a pending doWithdraw step and the onResume
        // share check, so neither runs after the screen is gone.
        super.onDestroy();
        if (null != mUserPresenter) {
            mUserPresenter.detachView();
        }
        if (null != animTimer) {
            animTimer.cancel();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if(animatorSet != null){
            animatorSet.cancel();
        }
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        AdsManager.getInstance().destroyReward();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketExceptionEvent socketExceptionEvent) {
        // Marks a withdrawal as waiting for the connection. EVENT_REFRESH_SOCKET then resends it
        // once and clears the flag.
        if (socketExceptionEvent.getException() instanceof WebsocketNotConnectedException && !retryWithDrawSocket) {
            retryWithDrawSocket = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        switch (eventMessage.getType()) {
            case EventMessage.EVENT_RECONNECT_FAILED:
                // Shown once on reconnect failure and dismissed again on EVENT_ROOM_RELOGIN.
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
                break;
            case EventMessage.EVENT_REFRESH_MAIN_PAGE_DIAMOND_AND_MONEY:
            case EventMessage.EVENT_MONEY_REFRESH:
                mUserPresenter.getMoneyRecord(1, this.cashType);
                break;
            case EventMessage.EVENT_ROOM_RELOGIN: // dialog dismiss
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                break;
            case EventMessage.EVENT_ERROR_ON_SOCKET:
                LogUtil.log(TAG, "EVENT_ERROR_ON_SOCKET 错误信息：" + eventMessage.getContent());
                ToastUtil.show(eventMessage.getContent());
                break;
            case EventMessage.EVENT_REFRESH_SOCKET: //socket重新恢复上
                // Resends the withdrawal once after the connection recovers. The flag is cleared
                // after the call, so an exception inside that call that sets it again is
                // overwritten.
                if (retryWithDrawSocket) {
                    LogUtil.log(TAG, "requestWithDrawSocket() 等待长连接重新握手后再次发起提现请求");
                    requestWithDrawSocket();
                    retryWithDrawSocket = false;
                }
                break;
            case EventMessage.EVENT_SHARE_RESULT: //分享成功
                // Clears isShareToWx first, so the delayed onResume check does not send a second
                // request. Only a stored share tag of "withDraw" sends the withdrawal.
                final String tag = SpUtils.getString(this, "key_share_tag");
                LogUtil.log(TAG, "分享成功了 + " + tag);
                isShareToWx = false;
                if (StringUtils.isNotEmpty(tag) && "withDraw".equals(tag)) {
                    LogUtil.log(TAG, "EVENT_SHARE_WITH_DRAW 分享成功了");
                    getWithDraw();
                }
                break;
            case EventMessage.EVENT_WITH_DRAW: //提现成功
                ToastUtil.show("提现申请成功");
                LogUtil.log(TAG, "EVENT_WITH_DRAW 提现申请成功");
                //扣除本次提现的点数
                int money = mLeftMoney - mWithDrawCount * 100;
                SpUtils.saveInt(this, "money", money);
                mLeftMoney = money;
                updateMoney();
                //刷新余额
                mUserPresenter.getWithDraw(mProgressDialog, this.cashType);
                //此处针对支付宝到账进度
                if (enableShowAliPayOpen() && this.mWithDrawType>WITH_DRAW_BANK) {
                    //推广转账到支付宝进度页
                    WithdrawProgressActivity.startActivity(this, mWithDrawType);
                } else if(this.mWithDrawType>WITH_DRAW_BANK && this.mWithDrawType != WITH_DRAW_LOCAL_ZFB){
                    WithdrawProgressActivity.startActivity(this, mWithDrawType);
                }
                break;
            case EventMessage.EVENT_LOGIN: //绑定手机号
                // Only a stored login tag of 3 binds the phone with the event's code. Other values
                // leave the event unhandled.
                int loginType = SpUtils.getInt(this, "login_wx_tag");
                if (loginType != 3) {
                    return;
                }
                final String code = eventMessage.getContent();
                mUserPresenter.bindPhoneApp2(code);
                break;
            case EventMessage.EVENT_REFRESH_WITH_DRAW: //用户信息刷新
                mUserPresenter.getWithDraw(mProgressDialog, this.cashType);
                break;
            case EventMessage.BIND_ALIPAY_ACCOUNT: //绑定成功
                ToastUtil.show("绑定成功");
                mUserPresenter.getWithDraw(mProgressDialog, this.cashType);
                break;
            case EventMessage.WITHDRAW_DISCOUNT_CARD: {//是否算使用卡券
                // A coupon was toggled in the coupon screen. The position indexes taskInfos when
                // type is 1 and exclusiveInfos when type is 2, in the order set by the
                // discount_num click. The toggled coupon flips, and every other coupon in both
                // lists is switched off. If the coupon is now usable, its couponId is kept and the
                // grid selects the amounts whose string equals its withdrawMoney. If not,
                // updateDiscountNum resets the hint and couponId.
                if (!(eventMessage.object instanceof PositionInfo)) {
                    return;
                }
                PositionInfo pInfos = (PositionInfo) eventMessage.object;
                int type = pInfos.type;
                int p = pInfos.position;
                if (type == 1) { //日常任务卡券
                    if (!CommonHelper.isEmpty(mResponse.exclusiveInfos)) {
                        for (int i = 0; i < mResponse.exclusiveInfos.size(); i++) {
                            mResponse.exclusiveInfos.get(i).usable = false;
                        }
                    }
                    if (!CommonHelper.isEmpty(mResponse.taskInfos)) {
                        for (int i = 0; i < mResponse.taskInfos.size(); i++) {
                            if (i == p) {
                                mResponse.taskInfos.get(i).usable = !mResponse.taskInfos.get(i).usable;
                            } else {
                                mResponse.taskInfos.get(i).usable = false;
                            }
                        }
                        CashControlBean.WithTaskInfosBean bean = mResponse.taskInfos.get(p);
                        if (bean.usable) {
                            couponId = mResponse.taskInfos.get(p).couponId;
                            mDiscountDesc.setText("卡券抵扣手续费");
                            mDiscountNum.setText(String.format("已抵扣%s元手续费", bean.discountMoney));
                            mDiscountNum.setTextColor(getResources().getColor(R.color.color_white));
                            mDiscountNum.setBackgroundResource(R.drawable.bg_discount_used);
                            //设置当前的金额
                            for (int i = 0; i < mList.size(); i++) {
                                // Compares as strings, so amount 10 matches withdrawMoney "10"
                                // only. The same match also sets discountMoney.
                                mList.get(i).setSelected(String.valueOf(mList.get(i).getAmount()).equals(bean.withdrawMoney));
                                if (String.valueOf(mList.get(i).getAmount()).equals(bean.withdrawMoney)) { //设置抵扣的玩金额
                                    discountMoney = mList.get(i).getAmount();
                                }
                            }
                            mWithDrawAdapter.setData(mList);
                        } else {
                            updateDiscountNum();
                        }
                    }
                } else if (type == 2) { //专属卡券
                    for (int i = 0; i < mResponse.exclusiveInfos.size(); i++) {
                        if (i == p) {
                            mResponse.exclusiveInfos.get(i).usable = !mResponse.exclusiveInfos.get(i).usable;
                        } else {
                            mResponse.exclusiveInfos.get(i).usable = false;
                        }
                    }
                    for (int i = 0; i < mResponse.taskInfos.size(); i++) {
                        mResponse.taskInfos.get(i).usable = false;
                    }
                    CashControlBean.ExclusiveInfosBean bean = mResponse.exclusiveInfos.get(p);
                    if (bean.usable) {
                        couponId = bean.couponId;
                        mDiscountDesc.setText("卡券抵扣手续费");
                        mDiscountNum.setText(String.format("已抵扣%s元手续费", bean.discountMoney));
                        mDiscountNum.setTextColor(getResources().getColor(R.color.color_white));
                        mDiscountNum.setBackgroundResource(R.drawable.bg_discount_used);
                        //设置当前的金额
                        for (int i = 0; i < mList.size(); i++) {
                            mList.get(i).setSelected(String.valueOf(mList.get(i).getAmount()).equals(bean.withdrawMoney));
                            //设置抵扣的玩金额
                            if (String.valueOf(mList.get(i).getAmount()).equals(bean.withdrawMoney)) {
                                discountMoney = mList.get(i).getAmount();
                            }
                        }
                        mWithDrawAdapter.setData(mList);
                    } else {
                        //更新卡券状态
                        updateDiscountNum();
                    }
                }
                break;
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Header, record, protocol and video taps return early while no config has loaded, because
        // they read URLs and names from mResponse.
        switch (v.getId()) {
            case com.rallera.xindong.R.id.header_back:
                finish();
                break;
            //全部纪录
            case R.id.all_record:
                if (null == mResponse) {
                    return;
                }
                CommonHelper.toNormalHtmlUrl(this, mResponse.getRecordPage());
                break;
            case R.id.tv_myWithDraw_headerRight:
                if (null == mResponse) {
                    return;
                }
                if (BANK_CARD_INFO.equals(mTvHeaderRight.getText().toString().trim())) {
                    mAlertHelper.showBankCardInfo(this, "收款人：" + mResponse.getName(), "卡号：" + mResponse.getCardNo(),
                            "手机号：" + mResponse.getPhone(), mResponse.isSign());
                } else {
                    startToBindBankCard("bind");
                }
                break;
            case R.id.iv_myWithDraw_clickKnowVideo: //点击了解视频
                if (null != mResponse && StringUtils.isNotEmpty(mResponse.getVideoPage())) {
                    CommonHelper.toNormalHtmlUrl(this, mResponse.getVideoPage());
                }
                break;
            case R.id.tv_myWithDraw_protocol: // 查看协议
                if (null == mResponse) {
                    return;
                }
                // Builds the page URL from the stored base URL and recordPage, then opens it with
                // an empty route and no card details.
                String htmlUrl = SpUtils.getString(this, "key_html_url") + mResponse.getRecordPage();
                if (StringUtils.isEmpty(htmlUrl)) {
                    return;
                }
                WebPageActivity.startWithDrawActivity(this, htmlUrl, mResponse.getName(), mResponse.getIdcard(), "", false, "", "");
                break;
            case R.id.tv_myWithDraw_clickKefu: //点击客服
                WxShareHelper.jumpToCustomer(this, "withdrawNormal");
                break;
            case R.id.tv_myWithDraw_fastConfirm: // 快速提现
                // Confirm runs the full check path, including the status and tax dialogs.
                withDrawing(true);
                break;
            case R.id.discount_num: //可用卡券
                //任务优先排列
                // mResponse itself is reordered. Coupon positions sent back in event 60021 refer
                // to this order.
                mResponse.taskInfos = sortTaskList(mResponse.taskInfos);
                mResponse.exclusiveInfos = sortExclusiveList(mResponse.exclusiveInfos);
                DiscountCardActivity.startActivity(this, mResponse.taskInfos, mResponse.exclusiveInfos, this.cashType);
                break;
            case R.id.iv_myWithDraw_redpack:
                // Opens the red packet dialog with couponState fixed at 1, whatever the loaded
                // value.
                showWithdrawRedPacketDialog(1);
                break;
            case R.id.zfb_progress_tx:
                WithdrawProgressActivity.startActivity(this, this.mWithDrawType);
                break;
            case R.id.pay_protocol_con_btn:
                //是否签约提现协议-已经签约不签约不查看
                if(!payProtocolState && signState){
                    signALiPay();
                }
                break;
            case R.id.pay_protocol_con_tx:
                //查看提现协议
                showProtocolDialog();
                break;
        }
    }

    /**
     * Starts a withdrawal but does not send it. On the first tap, showInfo is -1, so it asks for
     * the status and stops, and the user taps again after the 20289 reply. A status other than 3
     * opens the tax dialog, whose continue button calls this again with checkInfo false to skip
     * the status step. The request itself goes out from getWithDraw after the share completes.
     */
    private void withDrawing(boolean checkInfo) {
        if (!this.checkWithDrawCondition()) {
            return;
        }

        if (checkInfo) {
            if (this.showInfo == -1) {
                queryWithDrawStatus(mWithDrawCount, true);
                return;
            }

            if (this.showInfo != 3) {
                showWithDrawTipDailog();
                return;
            }
        }

        if (mWithDrawType == WITH_DRAW_WECHAT && !DeviceUtils.checkWxBind(this)) {
            bindWechatDialog();
            return;
        }

        LogUtil.log(TAG, "withDrawing() 发起提现分享了");
        // Share content and image come from the share bean at index 2. The tag "withDraw" is what
        // EVENT_SHARE_RESULT checks before sending the request.
        final ShareBean shareBeanData = WxShareHelper.getShareBeanData(2);
        WxShare.WxBuilder builder = new WxShare.WxBuilder();
        builder.setShareTag("withDraw")
                .setUserPresenter(mUserPresenter)
                .setWxContent(shareBeanData.getContent())
                .setWxShareImagePath(AppConfig.CND_SHARE + shareBeanData.getImg())
                .setShareEventBean(new ShareEventBean("3000000000000", "提现界面", "提现分享", "&shareSource=3000000000001_", "", UserPrefs.getInviteCode(), "&shareId=" + shareBeanData.getUniqueNumber()))
                .setShare(shareBeanData);
        builder.build().shareToWx();
        // Set after the share starts, so onResume can send the withdrawal if no share result event
        // arrives first.
        isShareToWx = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Waits 500 ms so a share result event posted on return can clear isShareToWx first. The
        // request goes out here only if it is still set and no socket retry is pending, and the
        // flag is then cleared in every case.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.log(TAG, "onResume() isShareToWx = " + isShareToWx + " retryWithDrawSocket -> " + retryWithDrawSocket);
                if (isShareToWx && !retryWithDrawSocket) {
                    getWithDraw();
                }
                isShareToWx = false;
            }
        }, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Built with a callback on the main thread at field initialisation, so timer messages start
     * the animation on that thread. Returning false keeps the default handling. doWithdraw and
     * onResume post runnables on it too.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case RED_ANIMATION:
                    if (animatorSet != null) {
                        animatorSet.start();
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * 绑定微信的dialog弹窗
     */
    private void bindWechatDialog() {
        // Reuses one dialog. Its action asks the payout view to run its wechat bind, and the
        // result comes back as code 20052.
        if (mTypeRZ2Dialog == null) {
            mTypeRZ2Dialog = new WithdrawTipDialog(this, R.style.UserPreferDialogStyle);
        }
        mTypeRZ2Dialog.setDataAndEvent(() -> mWithDrawStyleLayout.bindWechat());
    }

    /**
     * Status 1 shows a dialog with no continuation, and status 2 shows one that resumes the
     * withdrawal without a second status check. Other values show nothing.
     */
    private void showWithDrawTipDailog() {
        if (null == mResponse) {
            return;
        }
        if (showInfo == 1) {
            DialogUtils.showDialogFragment(this, WithdrawTaxDialog.newInstance(1));
        } else if (showInfo == 2) {
            WithdrawTaxDialog tax = WithdrawTaxDialog.newInstance(2);
            tax.setClickEvent(new WithdrawTaxDialog.ClickEvent() {
                @Override
                public void onWithDraw(boolean withDrawing) {
                    withDrawing(false);
                }
            });
            DialogUtils.showDialogFragment(this, tax);
        }
    }


    /**
     * 检查当前提现的条件是否满足
     *
     * @return
     */
    private boolean checkWithDrawCondition() {

        // The checks run in order, and each failure shows a toast or a page and returns false.
        // Side effects: a missing config finishes the screen, an unsigned protocol opens its
        // dialog, and an unsigned bank card opens the contract route. mWithDrawCount is set from
        // the selected grid item on the way through.
        if (mResponse == null) {
            ToastUtil.show("系统异常，请稍后再试");
            finish();
            return false;
        }

        if (mWithDrawType == 0) {
            ToastUtil.show("请选择一种提现方式");
            return false;
        }

        if (CommonHelper.isEmpty(mResponse.withdrawShow) || !mResponse.withdrawShow.contains(mWithDrawType)) {
            ToastUtil.show("提现系统维护升级中");
            return false;
        }

        boolean hasWxAuth = DeviceUtils.checkWxBind(this);
        final boolean hasAlipay = StringUtils.isNotEmpty(mResponse.getAlipayAccount());

        // Each type family needs its own account proof: a local bind check for type 1, an Alipay
        // account for the ZFB family, a card number for type 2, and isBindWx for the newer wechat
        // types. Type 5 has no check here.
        if (mWithDrawType == WITH_DRAW_WECHAT) { // 微信提现
            if (!hasWxAuth) {
                ToastUtil.show("请先绑定微信账号");
                return false;
            }
        } else if (mWithDrawType == WITH_DRAW_ZFB || mWithDrawType == WITH_DRAW_NEW_ZFB || mWithDrawType == WITH_DRAW_LOCAL_ZFB || mWithDrawType == WITH_DRAW_MST_ZFB || mWithDrawType ==  WITH_DRAW_HYG_ZFB) {//支付宝提现
            if (!hasAlipay) {
                ToastUtil.show("请先绑定支付宝账号");
                return false;
            }
        } else if (mWithDrawType == WITH_DRAW_BANK) { //银行卡提现
            if (!StringUtils.isNotEmpty(mResponse.getCardNumber())) {
                ToastUtil.show("请先绑定银行卡号");
                return false;
            }
        }else  if(mWithDrawType == WITH_DRAW_NEW_WECHAT || mWithDrawType == WITH_DRAW_MST_WECHAT || mWithDrawType == WITH_DRAW_HYG_WECHAT){ //微信提现
            if(!mResponse.isBindWx()){
                ToastUtil.show("请先绑定微信账号");
                return false;
            }
        }

        //判断是否签约协议
        if(!payProtocolState){
            showProtocolDialog();
            return false;
        }

        // Scans the regular grid first and the first-withdraw grid second, so a selection in the
        // second wins. Example: 10 selected in the first and 1 in the second gives 1. The tap
        // handlers normally leave only one item selected across both grids.
        int discountCoupon = -1;
        if (mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).isSelected()) {
                    discountCoupon = mList.get(i).getAmount();
                    break;
                }
            }
        }
        if (mListActive.size() > 0) {
            for (int i = 0; i < mListActive.size(); i++) {
                if (mListActive.get(i).isSelected()) {
                    discountCoupon = mListActive.get(i).getAmount();
                    break;
                }
            }
        }
        this.mWithDrawCount = discountCoupon;
        // -1 means nothing is selected, and 0 can come from an empty first amount. Both are
        // rejected.
        if (mWithDrawCount == -1 || mWithDrawCount == 0) {
            ToastUtil.show("请选择提现金额");
            return false;
        }
        //判断点数是否充足
        if (mWithDrawCount * 100 > mLeftMoney) {
            ToastUtil.show("当前余额不足");
            return false;
        }
        //判断当前提现次数是否充足
        if (mLeftCount <= 0) {
            ToastUtil.show("提现次数不足");
            return false;
        }
        // A bank user with a card number but no signed contract is sent to the contract page
        // instead of withdrawing.
        if (mResponse.isBank() && StringUtils.isNotEmpty(mResponse.getCardNo()) && !mResponse.isSign()) {
            startToBindBankCard("contract");
            return false;
        }
        return true;
    }

    /**
     * 提现剩余的次数
     *
     * @param all
     */
    private void updateCount(int all) {
        // The parameter is not read. Only the clamped remaining count is shown.
        mLeftCount = mLeftCount > 0 ? mLeftCount : 0;
        mTvLeftCount.setText(String.format("%d", mLeftCount));
    }

    /**
     * 更新金额
     */
    private void updateMoney() {
        mTvLeftMoney.setText(StringUtils.formatMoney(mLeftMoney, "", false));
    }

    /**
     * 更新任务卡券的数量问题
     */
    private void updateDiscountNum() {
        // couponId is reset on every call, so choosing a new amount drops any applied coupon. The
        // grids are filled only from a config response, so mResponse is set whenever a tap reaches
        // this method.
        couponId = "";//重置
        if (CommonHelper.isEmpty(mResponse.taskInfos) && CommonHelper.isEmpty(mResponse.exclusiveInfos)) { //两套数据为空的话则直接返回
            return;
        }

        // For a real amount, counts coupons whose withdrawMoney equals it and whose deadTime is
        // non-zero. Every coupon's usable flag is cleared on the way. Example: amount 10 with two
        // task coupons for "10", one having deadTime 0, gives num 1 and the text "1张可用".
        if (discountMoney != 0 && discountMoney != 30) {
            //判断当前金额是否有可用的卡券（判断金额和卡券是否一致）
            int num = 0;
            //判断是否开启了任务
            if (dayTaskState != -1) {
                if (!CommonHelper.isEmpty(mResponse.taskInfos)) {
                    for (int i = 0; i < mResponse.taskInfos.size(); i++) {
                        mResponse.taskInfos.get(i).usable = false; //统一设置为false
                        if (mResponse.taskInfos.get(i).withdrawMoney.equals(String.valueOf(discountMoney))) {
                            //当前是否存在任务卡券-过期时间为0 则是废除掉的卡券
                            if (mResponse.taskInfos.get(i).deadTime != 0) {
                                num = num + 1;
                            }
                        }
                    }
                }
            }
            if (!CommonHelper.isEmpty(mResponse.exclusiveInfos)) {
                for (int i = 0; i < mResponse.exclusiveInfos.size(); i++) {
                    mResponse.exclusiveInfos.get(i).usable = false; //统一设置为false
                    if (mResponse.exclusiveInfos.get(i).withdrawMoney.equals(String.valueOf(discountMoney))) {
                        if (mResponse.exclusiveInfos.get(i).deadTime != 0) {
                            num = num + 1;
                        }
                    }
                }
            }
            //显示当前任务卡券存在的数量
            if (num != 0) {
                mDiscountNum.setText(String.format("%s张可用", num));
                mDiscountNum.setTextColor(Color.parseColor("#FD8D29"));
                mDiscountDesc.setText("可使用减免券抵扣手续费");
            } else {
                mDiscountNum.setText("暂无可用手续费减免券");
                mDiscountNum.setTextColor(Color.parseColor("#CCCCCC"));
                mDiscountDesc.setText("卡券抵扣手续费");
            }
            mDiscountNum.setBackgroundResource(R.color.color_white);
            return;
        }
        //直接置空(显示没有手续减免券)
        mDiscountNum.setText(discountMoney != 0 ? "活动提现不参与提现减免" : "暂无可用手续费减免券");
        mDiscountNum.setBackgroundResource(R.color.color_white);
        mDiscountNum.setTextColor(Color.parseColor("#CCCCCC"));
        mDiscountDesc.setText("卡券抵扣手续费");
    }


    private void getWithDraw() {
        // The config decides the transport. HTTP replies come back as code 20133, and the long
        // connection replies through the callback in requestWithDrawSocket. Both send the amount
        // in hundredths.
        if (mResponse.isWithdrawHttp()) {
            mUserPresenter.withdrawGeneral(
                    mWithDrawType,
                    mWithDrawCount * 100,
                    couponId,
                    mProgressDialog
            );
        } else {
            requestWithDrawSocket();
        }
    }

    /**
     * Runs every check again right before sending, so a selection changed during the share is
     * re-read into mWithDrawCount.
     */
    private void requestWithDrawSocket() {
        try {
            if (!this.checkWithDrawCondition()) {
                return;
            }

            JSONObject object = new JSONObject();
            // Only type 1 keeps the chosen couponId. Every other type sends an empty one and
            // clears the field.
            if (this.mWithDrawType == 1) {
                object.put("type", 1);
                object.put("amount", mWithDrawCount * 100);
            } else {
                couponId = "";
                object.put("type", mWithDrawType);
                object.put("amount", mWithDrawCount * 100);
            }
            object.put("couponId", couponId);
            // range carries cashType, the same value used for config loading.
            object.put("range", this.cashType);
            LogUtil.log(TAG, "requestWithDrawSocket() 发起提现长连接");
            // The reply body is parsed into BaseResponse, and its error code goes through
            // doWithdraw, the same path as the HTTP reply.
            TorvalorApplication.getClient().request("hall.hallHandler.withdraw", object.toString(), message -> {
                BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                LogUtil.log(TAG, "requestWithDrawSocket() 提现长连接响应了，message ： " + message.getBodyJson().toString());
                doWithdraw(baseResponse.getError());
            });
        } catch (Exception ex) {
            // A not-connected failure sets the retry flag, so EVENT_REFRESH_SOCKET resends once
            // the connection is back. Other exceptions are only logged.
            if (ex instanceof WebsocketNotConnectedException) { //长连接
                if (!retryWithDrawSocket) {
                    retryWithDrawSocket = true;
                }
            }
            LogUtil.log(TAG, "requestWithDrawSocket() 提现长连接异常错误:" + ex);
        }
        // Cleared after every attempt so the onResume check does not send again.
        isShareToWx = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves only the chosen type, amount and coupon. onRestoreInstanceState reads the same
        // three keys back.
        outState.putInt("withDrawType", mWithDrawType);
        outState.putInt("withDrawCount", mWithDrawCount);
        outState.putString("couponId", couponId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mWithDrawType = savedInstanceState.getInt("withDrawType");
        mWithDrawCount = savedInstanceState.getInt("withDrawCount");
        couponId = savedInstanceState.getString("couponId");
    }

    /**
     * 前往绑定银行卡
     */
    public void startToBindBankCard(String route) {
        if (null == mResponse) {
            return;
        }
        // Appends bindBankPage to the stored base URL. route is "bind" or "contract", and the page
        // also gets the name, id card, sign flag, phone and card number.
        String htmlUrl = SpUtils.getString(this, "key_html_url") + mResponse.getBindBankPage();
        if (StringUtils.isEmpty(htmlUrl)) {
            return;
        }
        WebPageActivity.startWithDrawActivity(this, htmlUrl, mResponse.getName(), mResponse.getIdcard(), route, mResponse.isSign(), mResponse.getPhone(), mResponse.getCardNo());
    }

    private boolean enableShowAliPayOpen() {
        // Reads the progress-page flag from the message config and returns false when that config
        // is not loaded.
        AppConfig2 appConfig = AppConfigStore.getInstance().getMsgConfig();
        if (appConfig == null) {
            return false;
        }
        return appConfig.isZyAlipayApiProgressPage();
    }

    //底部提现类型的变化
    public void updateWithDrawType(int withDrawType) {
        // Sets the type, then shows the progress link for the type's family only when the matching
        // account is bound. WITH_DRAW_LOCAL_ZFB counts only while the config flag is on. Example:
        // type 4 with isBindWx false hides the link.
        this.mWithDrawType = withDrawType;

        if (mWithDrawType == WITH_DRAW_ZFB || mWithDrawType == WITH_DRAW_NEW_ZFB || (mWithDrawType == WITH_DRAW_LOCAL_ZFB && enableShowAliPayOpen()) ||  mWithDrawType == WITH_DRAW_MST_ZFB ||  mWithDrawType == WITH_DRAW_HYG_ZFB) {
            if (StringUtils.isNotEmpty(mResponse.getAlipayAccount())) {
                zfbProgressTx.setVisibility(View.VISIBLE);
                zfbProgressTx.setText("查看支付宝提现进度");
            } else {
                zfbProgressTx.setVisibility(View.GONE);
            }
        } else if(mWithDrawType == WITH_DRAW_NEW_WECHAT || mWithDrawType == WITH_DRAW_MST_WECHAT || mWithDrawType == WITH_DRAW_HYG_WECHAT){
            if(mResponse.isBindWx()){
                zfbProgressTx.setVisibility(View.VISIBLE);
                zfbProgressTx.setText("查看微信提现进度");
            }else{
                zfbProgressTx.setVisibility(View.GONE);
            }
        } else if(mWithDrawType == WITH_DRAW_NEW_BANK){
            if (StringUtils.isNotEmpty(mResponse.getCardNumber())) {
                zfbProgressTx.setVisibility(View.VISIBLE);
                zfbProgressTx.setText("查看银行卡提现进度");
            } else {
                zfbProgressTx.setVisibility(View.GONE);
            }
        }else {
            zfbProgressTx.setVisibility(View.GONE);
        }

        //由卡券选择显示隐藏
        mSelDiscountCard.setVisibility((mWithDrawType == WITH_DRAW_WECHAT && DeviceUtils.checkWxBind(this) && showWechatCard && mResponse.couponState != -1) ? View.VISIBLE : View.GONE);
        // The coupon section and its title need the same four conditions: type 1, a local wechat
        // bind, showWechatCard and couponState other than -1.
        mSelDiscountCardTitle.setVisibility((mWithDrawType == WITH_DRAW_WECHAT && DeviceUtils.checkWxBind(this) && mResponse.couponState != -1 && showWechatCard )? View.VISIBLE : View.GONE);

        //类型修改,查询页面.
        if(this.curWithDrawMoney != 0){
            queryWithDrawStatus(curWithDrawMoney,false);
        }
    }

    //用户是否签约协议
    private void showProtocolDialog() {
        // Shows the signing date for the channel chosen in the same order as the config load, or
        // an empty string while unsigned. The protocol URL is the HYG protocol when present,
        // otherwise the default withdraw protocol page.
        if(protocolDialog == null){
            protocolDialog = new WebPageDialog(this, R.style.UserPreferDialogStyle);
        }

        String time = "";
        boolean isYzhPay = PayTypeHelper.isYzhPay(this.mResponse.withdrawShow);
        boolean isMstPay =  PayTypeHelper.isMstPay(this.mResponse.withdrawShow);
        boolean isHygPay = PayTypeHelper.isHYGPay(this.mResponse.withdrawShow);

        //已有签约时间则显示签约日期
        if (isMstPay){
            if (mResponse.getMstSignTime() != 0L) {
                time = TimeUtils.getDate2String(mResponse.getMstSignTime(),"yyyy年MM月dd日");
            }
        } else if(isYzhPay){
            if (mResponse.getYzhSignTime() != 0L) {
                time = TimeUtils.getDate2String(mResponse.getYzhSignTime(),"yyyy年MM月dd日");
            }
        } else if(isHygPay){
            if (mResponse.getHygSignTime() != 0L) {
                time = TimeUtils.getDate2String(mResponse.getHygSignTime(),"yyyy年MM月dd日");
            }
        }else{
            if (mResponse.getSignTime() != 0L) {
                time = TimeUtils.getDate2String(mResponse.getSignTime(), "yyyy年MM月dd日");
            }
        }
        boolean state = this.payProtocolState;
        String url =  StringUtils.isNotEmpty(mResponse.getHygProtocol())?mResponse.getHygProtocol(): H5UrlConfig.getWithDrawProcolUrl();
        String idcard = mResponse.getIdcard();
        protocolDialog.setDataAndEvent(state,url, mResponse.getName(),idcard,time, () -> {
            // The dialog's sign action does nothing once signed or while a signing request is out.
            if (payProtocolState || !signState) {
                return;
            }
            signALiPay();
        });
    }

    private CouponRedPacketDialog withdrawRedPacketDialog;

    /**
     * 提现红包卡券弹窗
     */
    private void showWithdrawRedPacketDialog(int couponState) {
        // Reuses one dialog. Action 0 shows the red packet entry and starts the animation timer
        // once. Action 1 hides the entry, stops the timer and claims the exclusive coupon. Actions
        // 2 and 3 reload the config, and action 3 also shares a random coupon text to wechat.
        if (withdrawRedPacketDialog == null) {
            withdrawRedPacketDialog = new CouponRedPacketDialog(this, R.style.UserPreferDialogStyle);
        }
        withdrawRedPacketDialog.setDataAndEvent(couponState, mResponse.couponList, new CouponRedPacketDialog.OnClickEvent() {
            @Override
            public void onConfirm(int action) {
                if (action == 0) {
                    //显示红包入口，并定时播放红包动画
                    mIvMyWithDrawRedpack.setVisibility(View.VISIBLE);
                    if (animTimer == null) {
                        animTimer = new Timer();
                        animTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                mHandler.sendEmptyMessage(RED_ANIMATION);
                            }
                        }, 3000, 5000);
                    }
                } else if (action == 1) {
                    mIvMyWithDrawRedpack.setVisibility(View.GONE);
                    if (animTimer != null) {
                        animTimer.cancel();
                    }
                    mUserPresenter.getExclusiveCoupon();
                } else if (action == 2) {
                    mUserPresenter.getWithDraw(mProgressDialog, cashType);
                } else if (action == 3) {
                    mUserPresenter.getWithDraw(mProgressDialog, cashType);
                    //随机选一条分享文案分享到微信
                    List<CashControlBean.CouponShareBean> couponShare = mResponse.couponShare;
                    if (!CommonHelper.isEmpty(couponShare) && !CommonHelper.isEmpty(mResponse.exclusiveInfos)) {
                        // Index 0 to 2, limited to the entries couponShare holds.
                        int index = new Random().nextInt(Math.min(3, couponShare.size()));
                        // The share id always comes from the first exclusive coupon, whichever
                        // text is picked.
                        String shareId = "&shareId=" + mResponse.exclusiveInfos.get(0).shareId;
                        new WxShare.WxBuilder().setShareTag("withDraw").setUserPresenter(mUserPresenter)
                                .setWxContent(couponShare.get(index).content)
                                .setWxShareImagePath(AppConfig.CND_SHARE + couponShare.get(index).img)
                                .setShareEventBean(new ShareEventBean("3000000000000", "提现界面", "提现分享", "&shareSource=3000000000001_", "", UserPrefs.getInviteCode(), shareId))
                                .build().shareToWx();
                    }
                }
            }
        });
    }

    /**
     * 更新提现协议的签约状态
     */
    public void updatePayProtocol(boolean signProtocolState) {
        // Also gates queryWithDrawStatus through signProtocolState. The sign button disappears
        // once signed.
        this.signProtocolState = signProtocolState;
        payProtocolConHint.setText(signProtocolState ? "已阅读并同意" : "我已阅读并同意");
        payProtocolConBtn.setVisibility(signProtocolState ? View.GONE : View.VISIBLE);
    }

    /**
     * 签约支付宝
     */
    public void signALiPay() {
        // Clears signState before sending, so repeated taps wait for the result. A 20116 success
        // sets the signed state, and failed() with a message allows another try. The signTime map
        // is used only by the default channel.
        if (null == mResponse) {
            ToastUtil.show("网络异常，请返回重试！");
            return;
        }
        Map<String, Long> params = new HashMap<>();
        params.put("signTime", System.currentTimeMillis());
        signState = false;
        if(PayTypeHelper.isMstPay(this.mResponse.withdrawShow)){ //mst支付
            mUserPresenter.mstSign(true);
        }else if(PayTypeHelper.isYzhPay(this.mResponse.withdrawShow)){
            mUserPresenter.yzhSign(true);
        }else if(PayTypeHelper.isHYGPay(this.mResponse.withdrawShow)){
            mUserPresenter.hygSign(true);
        }else {
            mUserPresenter.alipaySign(params, false);
        }
    }


    /**
     * 任务卡券按过期时间排列
     *
     * @param list
     */
    public ArrayList<CashControlBean.WithTaskInfosBean> sortTaskList(ArrayList<CashControlBean.WithTaskInfosBean> list) {
        // Sorts in place by deadTime, earliest first, and returns the same list object. Assigning
        // the result back to mResponse therefore keeps the coupon positions in this order.
        if (!CommonHelper.isEmpty(list)) {
            //进行排列
            Collections.sort(list, new Comparator<CashControlBean.WithTaskInfosBean>() {
                @Override
                public int compare(CashControlBean.WithTaskInfosBean withTaskInfosBean, CashControlBean.WithTaskInfosBean t1) {
                    return (int) withTaskInfosBean.deadTime - (int) t1.deadTime;
                }
            });
        }
        return list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the config when a screen started with request code 100 returns RESULT_OK.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            mUserPresenter.getWithDraw(mProgressDialog, this.cashType);
        }
    }

    /**
     * 专有卡券排列：有过期时间的按过期时间排在前面，其余按抵扣金额排列
     */
    public ArrayList<CashControlBean.ExclusiveInfosBean> sortExclusiveList(ArrayList<CashControlBean.ExclusiveInfosBean> list) {
        // Rewrites the list in place. Coupons with a deadTime come first, earliest first, followed
        // by those with deadTime 0 by ascending integer discountMoney. Example: deadTimes 0
        // (discount 5), 200, 0 (discount 2) and 100 become 100, 200, then the discount 2 coupon,
        // then the discount 5 one.
        if (CommonHelper.isEmpty(list)) {
            return list;
        }
        List<CashControlBean.ExclusiveInfosBean> timeList = new ArrayList<>();
        List<CashControlBean.ExclusiveInfosBean> noDeadlineList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).deadTime != 0) {
                timeList.add(list.get(i));
            } else {
                noDeadlineList.add(list.get(i));
            }
        }
        Collections.sort(timeList, new Comparator<CashControlBean.ExclusiveInfosBean>() {
            @Override
            public int compare(CashControlBean.ExclusiveInfosBean exclusiveInfosBean, CashControlBean.ExclusiveInfosBean t1) {
                return (int) exclusiveInfosBean.deadTime - (int) t1.deadTime;
            }
        });
        Collections.sort(noDeadlineList, new Comparator<CashControlBean.ExclusiveInfosBean>() {
            @Override
            public int compare(CashControlBean.ExclusiveInfosBean exclusiveInfosBean, CashControlBean.ExclusiveInfosBean t1) {
                return (Integer.parseInt(exclusiveInfosBean.discountMoney)) - (Integer.parseInt(t1.discountMoney));
            }
        });
        list.clear();
        list.addAll(timeList);
        list.addAll(noDeadlineList);
        return list;
    }
}
