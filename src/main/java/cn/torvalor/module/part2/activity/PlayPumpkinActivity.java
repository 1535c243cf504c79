/*
 * Runs a pumpkin-smashing game screen where each hit spends a locally cached "diamond" balance:
 * 100 for a gold pumpkin, 30 for a silver one. The start button locks the controls and plays a PAG
 * effect, and the effect's end calls onFinish, which raises three fragment images and re-enables
 * the controls one second later through mHandler. Tapping a container checks the balance, sends
 * hitPumpkin through the Pomelo client, and shows a win or loss image. After 500 ms, mHandler
 * settles the balance and opens PumpkinDialogActivity, whose result may start another round.
 * Top-ups go through the charge dialog and presenter callbacks into WeChat or Alipay payment, and
 * the EventBus events, mHandler and success() share mOrderId, mIsEnterPush, mGoodsCount and the
 * "diamond" preference.
 */
package cn.torvalor.module.part2.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cl.base.GiftInfo2;
import cl.base.PagEffectInfo;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.AliPayResult;
import cl.app.utils.AnimUtils;
import cl.app.utils.LifeHandler;
import cl.app.utils.PayUtils;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;
import cl.app.utils.ToastUtil;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.BaseActivity2;
import cn.torvalor.OnEffectPlayingListener;
import cn.torvalor.bean.AliPayOrder;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.HitPumpkinBean;
import cn.torvalor.bean.PayResultBean;
import cn.torvalor.bean.RewardRecord2;
import cn.torvalor.bean.WxPayOrder;
import cn.torvalor.helper.ChargeDialogHelper;
import cn.torvalor.ads.EffectPagPlayer;
import cn.torvalor.module.common.PumpkinDialogActivity;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.views.InfoPopupDialog;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.sunfusheng.marqueeview.MarqueeView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 描述：砸南瓜
 *
 */


public class PlayPumpkinActivity extends BaseActivity2 implements RequestCodes, View.OnClickListener, ChargeDialogHelper.OnSvgaAnimResultCallBack {

    /**
     * Cost per hit. It gates the tap in choosePumpkinResult, is sent as the request amount, and is
     * subtracted again when mHandler settles the result.
     */
    private static final int PLAY_GOLD_PUMPKIN = 100;//金南瓜
    private static final int PLAY_SILVER_PUMPKIN = 30;//银南瓜
    /**
     * isGoldPumpkin compares only against GOLD_PUMPKIN_TYPE, so any other value is treated as
     * silver.
     */
    public static final int GOLD_PUMPKIN_TYPE = 1;//金南瓜类型
    public static final int SLIVER_PUMPKIN_TYPE = 2;//银南瓜类型
    /**
     * mHandler branches on msg.what alone, so these codes and SDK_PAY_FLAG must all stay distinct.
     */
    private static final int PUMPKIN_RESULT_WHAT = 0;
    private static final int PUMPKIN_SUBMIT_WHAT = 1;
    /**
     * Request codes passed to PumpkinDialogActivity; onActivityResult gives both the same
     * handling.
     */
    private static final int PLAY_PUMPKIN_SUCCESS_REQUEST_CODE = 1000;
    private static final int PLAY_PUMPKIN_FAIL_REQUEST_CODE = 1001;
    /**
     * Value compared with the PARAMS_DIALOG_TYPE extra in activityResultMethod to start another
     * round straight away.
     */
    public static final String CONTINUE_PLAY = "CONTINUE_PLAY";
    private static final int SDK_PAY_FLAG = 2;

    private MarqueeView mMarqueeView;
    private UserPresenter mUserPresenter;
    // 是否已进入原生充值界面
    private boolean mIsEnterPush = false;
    private RelativeLayout mRlPumpkinBg;
    private ImageView mIvPumpkinSwitch;//切换南瓜图片
    /**
     * Flipped by the switch button and read when a hit is sent; the value at tap time is copied so
     * a later switch cannot change how that hit is settled.
     */
    private int mCurPumpkinType = GOLD_PUMPKIN_TYPE;
    private RelativeLayout mRlContainerOne;//金银南瓜容器One
    private RelativeLayout mRlContainerTwo;//金银南瓜容器Two
    private RelativeLayout mRlContainerThree;//金银南瓜容器Three
    private ImageView mIvPumpkinOne;
    private ImageView mIvPumpkinTwo;
    private ImageView mIvPumpkinThree;
    private TextView mTvPumpkinMyLove;//我的玫瑰
    /**
     * Built in a field initializer with this activity's lifecycle; czDialog is its only caller
     * here.
     */
    private final ChargeDialogHelper mPumpkinGiftHelper = new ChargeDialogHelper(getLifecycle(), this);
    private InfoPopupDialog mUserPreferInCJDialog;
    private ImageView mIvPumpkinBrandOne;//南瓜碎片
    private ImageView mIvPumpkinBrandTwo;
    private ImageView mIvPumpkinBrandThree;
    /**
     * canClickBtn(false) makes this overlay visible and gives it this listener; its id has no case
     * in onClick, so taps on it fall to the default branch and do nothing.
     */
    private RelativeLayout mRlContainer;//阻止点击
    private ImageView mIvPumpkinFinger;//点击南瓜手势动画
    /**
     * Time of the last container tap, shared by all three containers for the 500 ms debounce.
     */
    private long mCurTime;
    private TextView mTvPumpkinTip;//多种提示文本
    /**
     * Kept in fields only so onDestroy can cancel them if they are still running.
     */
    private ObjectAnimator mObjectAnimBrandOne;
    private ObjectAnimator mObjectAnimBrandTwo;
    private ObjectAnimator mObjectAnimBrandThree;
    /**
     * overridePendingTransition exists only on Activity, so the open animation is applied only
     * when the caller's context is one.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, PlayPumpkinActivity.class));
        if (context instanceof Activity)
            ((Activity) context).overridePendingTransition(R.anim.activity_open, 0);
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_7uwhmz;
    }

    @Override
    public void parseIntent() {

    }


    /**
     * The presenter is created and attached before getHitPumpkin and before initPagView, which
     * passes it to the effect player; the marquee data returns later through success with code
     * 20102.
     */
    @Override
    public void initView() {
        EventBus.getDefault().register(this);
        mUserPresenter = new UserPresenter();
        mUserPresenter.attachView(this);
        mMarqueeView = findViewById(R.id.mv_playPumpkin_text);
        mRlPumpkinBg = findViewById(R.id.rl_playPumpkin_bg);
        mIvPumpkinSwitch = findViewById(R.id.iv_playPumpkin_switch);
        mIvPumpkinBrandOne = findViewById(R.id.iv_playPumpkin_brandOne);
        mIvPumpkinBrandTwo = findViewById(R.id.iv_playPumpkin_brandTwo);
        mIvPumpkinBrandThree = findViewById(R.id.iv_playPumpkin_brandThree);
        mIvPumpkinOne = findViewById(R.id.iv_playPumpkin_one);
        mIvPumpkinTwo = findViewById(R.id.iv_playPumpkin_two);
        mIvPumpkinThree = findViewById(R.id.iv_playPumpkin_three);
        mTvPumpkinMyLove = findViewById(R.id.tv_playPumpkin_myLove);
        mIvPumpkinSwitch.setOnClickListener(PlayPumpkinActivity.this);
        findViewById(R.id.rl_close_pumpkin).setOnClickListener(PlayPumpkinActivity.this);
        findViewById(R.id.iv_playPumpkin_start).setOnClickListener(PlayPumpkinActivity.this);
        mRlContainerOne = findViewById(R.id.rl_playPumpkin_containerOne);
        mRlContainerTwo = findViewById(R.id.rl_playPumpkin_containerTwo);
        mRlContainerThree = findViewById(R.id.rl_playPumpkin_containerThree);
        mRlContainerOne.setOnClickListener(PlayPumpkinActivity.this);
        mRlContainerTwo.setOnClickListener(PlayPumpkinActivity.this);
        mRlContainerThree.setOnClickListener(PlayPumpkinActivity.this);
        mRlPumpkinBg.setOnClickListener(PlayPumpkinActivity.this);
        mRlContainer = findViewById(R.id.rl_stop_click);
        findViewById(R.id.tv_playPumpkin_rechargeLove).setOnClickListener(PlayPumpkinActivity.this);
        findViewById(R.id.tv_playPumpkin_record).setOnClickListener(PlayPumpkinActivity.this);
        mIvPumpkinFinger = findViewById(R.id.iv_playPumpkin_finger);
        mTvPumpkinTip = findViewById(R.id.tv_playPumpkin_tip);
        allGiftList = new ArrayList<>();
        regToWx();
        mUserPresenter.getHitPumpkin();
        mTvPumpkinMyLove.setText(String.format("我的玫瑰：%d", SpUtils.getInt(PlayPumpkinActivity.this, "diamond")));
        boolean isShowFinger = SpUtils.getBoolean(PlayPumpkinActivity.this, "key_pumpkin_finger_flag");
        // The finger hint stays visible until the switch button has been tapped once, which saves
        // the flag.
        mIvPumpkinFinger.setVisibility(isShowFinger ? View.GONE : View.VISIBLE);
        initPagView();
    }

    /**
     * Any previous effect view is cleared before binding, and endPlay forwards to onFinish so the
     * end of each effect reveals the fragments; startPlay is left empty.
     */
    private void initPagView() {
        RelativeLayout openMicLieTouEffectFl = findViewById(R.id.rl_pumpkin_pagContainer);
        if (openMicLieTouEffectFl.getChildCount() > 0) {
            openMicLieTouEffectFl.removeAllViews();
        }
        mEffectAnimHelper.bindBaseData(this, mUserPresenter, openMicLieTouEffectFl, new OnEffectPlayingListener() {
            @Override
            public void startPlay(PagEffectInfo pagEffectInfo, int curIndex) {

            }

            @Override
            public void endPlay(int curIndex) {
                PlayPumpkinActivity.this.onFinish();
            }
        }, 0);
    }

    /**
     * Goods count of the pending charge, added to the cached balance when a payment is confirmed
     * with code 10062.
     */
    @Override
    public void getGoodCounts(int goodsCounts) {
        mGoodsCount = goodsCounts;
    }

    /**
     * Pairs with the open animation in start so the screen leaves with the close animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_close);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_playPumpkin_switch:
                // Saving the flag here keeps the finger hint hidden on every later visit, because
                // initView reads it.
                SpUtils.saveBoolean(PlayPumpkinActivity.this, "key_pumpkin_finger_flag", true);
                mIvPumpkinFinger.setVisibility(View.GONE);
                // Toggles gold and silver, then shows the background and redraws all images for
                // the new type.
                mCurPumpkinType = isGoldPumpkin(mCurPumpkinType) ? SLIVER_PUMPKIN_TYPE : GOLD_PUMPKIN_TYPE;
                mRlPumpkinBg.setVisibility(View.VISIBLE);
                switchPumpkin(mCurPumpkinType);
                break;
            case R.id.rl_close_pumpkin:
                finish();
                break;
            case R.id.tv_playPumpkin_rechargeLove:
                czDialog();
                break;
            case R.id.iv_playPumpkin_start:
                playWashPumpkin();
                break;
            case R.id.rl_playPumpkin_containerOne:
                // A tap within 500 ms of the previous one is ignored, yet it still moves the
                // timestamp. With taps at 0, 300 and 700 ms, only the first is handled, because
                // 700 is 400 ms after 300.
                if (System.currentTimeMillis() - mCurTime < DURATION_TIME) {
                    mCurTime = System.currentTimeMillis();
                    return;
                }
                mCurTime = System.currentTimeMillis();
                // clickPumpkin leaves only this container listening; if the balance check below
                // fails, the charge dialog opens and this container stays tappable while the other
                // two do not.
                clickPumpkin(1);
                choosePumpkinResult(mIvPumpkinOne);
                break;
            case R.id.rl_playPumpkin_containerTwo:
                if (System.currentTimeMillis() - mCurTime < DURATION_TIME) {
                    mCurTime = System.currentTimeMillis();
                    return;
                }
                mCurTime = System.currentTimeMillis();
                clickPumpkin(2);
                choosePumpkinResult(mIvPumpkinTwo);
                break;
            case R.id.rl_playPumpkin_containerThree:
                if (System.currentTimeMillis() - mCurTime < DURATION_TIME) {
                    mCurTime = System.currentTimeMillis();
                    return;
                }
                mCurTime = System.currentTimeMillis();
                clickPumpkin(3);
                choosePumpkinResult(mIvPumpkinThree);
                break;
            default:
                break;
        }
    }

    /**
     * Delivered on the main thread. 20004 queries the pending order's payment result, and 20076 or
     * 20077 set or clear mIsEnterPush, which decides whether a confirmed payment is added locally.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        int type = message.getType();
        switch (type) {
            case 15002:
                ToastUtil.show(message.getContent());
                break;
            case 20004:
                // 支付成功
                if (StringUtils.isNotEmpty(mOrderId)) {
                    mUserPresenter.getPayedResult(mOrderId);
                }
                break;
            case 20077:
                mIsEnterPush = false;
                break;
            case 20076:
                mIsEnterPush = true;
                // Unlike the other balance updates, this one writes the bare number without the
                // "我的玫瑰：" prefix.
                mTvPumpkinMyLove.setText(String.format("%s", SpUtils.getInt(this, "diamond")));

                break;
            case 40045:
                if (mUserPresenter != null) {
                    // The pre-increment means the first record request asks for page 1, and each
                    // later event asks for the next page.
                    mUserPresenter.getPersonPumpkinRecord(++mIndex);
                }
                break;
            default:
                break;
        }
    }

    private int mIndex = 0;
    private int mGoodsCount;

    /**
     * Balance gate: a silver hit with exactly 30 diamonds passes, while 29 opens the charge dialog
     * and sends nothing.
     */
    private void choosePumpkinResult(ImageView ivPumpkinResult) {
        int memberCount = SpUtils.getInt(PlayPumpkinActivity.this, "diamond");
        if (isGoldPumpkin(mCurPumpkinType)) {
            if (memberCount < PLAY_GOLD_PUMPKIN) {
                czDialog();
                return;
            }
        } else {
            if (memberCount < PLAY_SILVER_PUMPKIN) {
                czDialog();
                return;
            }
        }
        // The hit is sent now, so the tapped container stops listening until the next round.
        ((View) ivPumpkinResult.getParent()).setOnClickListener(null);
        // Copied into a final local so the callback and the delayed message settle with the type
        // that was tapped.
        final int pumpkinType = mCurPumpkinType;
        try {
            JSONObject json = new JSONObject();
            // The amount sent equals the cost the local balance is later reduced by.
            json.put("amount", isGoldPumpkin(mCurPumpkinType) ? PLAY_GOLD_PUMPKIN : PLAY_SILVER_PUMPKIN);
            TorvalorApplication.getClient().request("hall.hallHandler.hitPumpkin", json.toString(),
                    new PomeloCallback() {
                        @Override
                        public void onData(PomeloPacket.Message pomeloMsg) {
                            // The Pomelo callback parses the body into BaseResponse; only error 0
                            // moves on to the UI thread.
                            final BaseResponse response = new Gson().fromJson(pomeloMsg.getBodyJson().toString(), BaseResponse.class);
                            if (response.getError() == 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // rewardId 1 counts as a win and picks the winning image
                                        // for the captured type; any other value shows the losing
                                        // image.
                                        boolean hasResult = response.getRewardId() == 1;
                                        // The type is the one in effect when the pumpkin was
                                        // tapped, not when the reply arrives.
                                        boolean isGoldPumpkin = isGoldPumpkin(pumpkinType);
                                        if (isGoldPumpkin) {
                                            ivPumpkinResult.setImageResource(hasResult ? R.mipmap.res_muh5iy1s : R.mipmap.res_7xp0bw5v);
                                        } else {
                                            ivPumpkinResult.setImageResource(hasResult ? R.mipmap.res_hqbedy3p : R.mipmap.res_6onjwy7y);
                                        }
                                        // Hides the fragments that onFinish raised, leaving only
                                        // the result image in view.
                                        setBrandVisible(View.INVISIBLE);
                                        Message message = new Message();
                                        message.what = PUMPKIN_RESULT_WHAT;
                                        message.obj = response;
                                        message.arg1 = pumpkinType;
                                        // The 500 ms delay lets the result image show before the
                                        // balance changes and the dialog opens; the message
                                        // carries the response and the captured type in arg1.
                                        mHandler.sendMessageDelayed(message, 500);
                                    }
                                });
                            } else {
                                // A non-zero error is turned into text by ErrorParser and posted
                                // on EventBus instead of being shown here.
                                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_ERROR_ON_SOCKET, ErrorParser.parseError(response.getError())));
                            }
                        }
                    });
        } catch (Exception e) {
        }
    }

    private void czDialog() {
        // The returned dialog is stored back so the helper can reuse it on the next call and
        // onDestroy can dismiss it.
        mUserPreferInCJDialog = mPumpkinGiftHelper.czLove(this, mUserPreferInCJDialog, 1, mUserPresenter);
    }



    @Override
    public void failed(String msg) {

    }

    private ArrayList<GiftInfo2> allGiftList;

    /**
     * Presenter results are dispatched by request code, and each case checks the response type
     * before casting.
     */
    @Override
    public void success(int requestCode, Object response) {
        switch (requestCode) {
            case 20102:
                // One marquee line is built per record; when records is null, the marquee is
                // started with an empty list.
                if (response instanceof HitPumpkinBean) {
                    HitPumpkinBean hitPumpkinBean = (HitPumpkinBean) response;
                    List<String> marqueeStr = new ArrayList<>();
                    List<RewardRecord2> recordList = hitPumpkinBean.records;
                    if (recordList != null) {
                        for (int i = 0; i < recordList.size(); i++) {
                            RewardRecord2 lastRecord = recordList.get(i);
                            String lastNickName = lastRecord.nickName;
                            int lastRewardAmount = lastRecord.rewardAmount;
                            marqueeStr.add(String.format("恭喜%s刚刚砸到玫瑰x%d", lastNickName, lastRewardAmount));
                        }
                    }

                    mMarqueeView.startWithList(marqueeStr, com.push.R.anim.anim_bottom_in, com.push.R.anim.anim_top_out);
                }
                break;
            case 10062:
                // Unless mIsEnterPush is set, the charged goods are added to the cached balance:
                // for example 50 + 300 = 350. Either way the label and a success toast follow.
                if (response instanceof PayResultBean) {
                    int diamond = SpUtils.getInt(PlayPumpkinActivity.this, "diamond");
                    if (!mIsEnterPush) {
                        SpUtils.saveInt(PlayPumpkinActivity.this, "diamond", diamond + mGoodsCount);
                        Log.e("TAG", "微信/支付宝支付是否相加---" + (diamond + mGoodsCount));
                    } else {
                        Log.e("TAG", "微信/支付宝支付没有相加---" + diamond);
                    }
                    mTvPumpkinMyLove.setText(String.format("%s", SpUtils.getInt(PlayPumpkinActivity.this, "diamond")));
                    ToastUtil.show("充值成功");
                }
                break;
            case 10061:
                if (response instanceof WxPayOrder) {
                    WxPayOrder wxPayOrder = (WxPayOrder) response;
                    // A WeChat order goes to pay, which also records its order id.
                    pay(wxPayOrder);
                }
                break;
            case 10063:
                if (response instanceof AliPayOrder) {
                    AliPayOrder aliPayOrder = (AliPayOrder) response;
                    // The order id is stored before branching so both payment routes can be
                    // verified later by order id.
                    mOrderId = aliPayOrder.getOrderId();
                    // When isAdaPay accepts the charge type, the order info goes to
                    // PayUtils.startToApp and the Alipay SDK path is skipped.
                    if (PayUtils.isAdaPay(aliPayOrder.getChargeAlipayType())) {
                        PayUtils.startToApp(this, aliPayOrder.getOrderInfo());
                        return;
                    }
                    aliPay(aliPayOrder);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Minimum gap between handled container taps, checked in onClick.
     */
    private static final long DURATION_TIME = 500L;//点击间隔时间

    /**
     * Leaves only the container that was tapped (1 to 3) listening; any other value changes no
     * listeners.
     */
    private void clickPumpkin(int type) {
        switch (type) {
            case 1:
                mRlContainerOne.setOnClickListener(PlayPumpkinActivity.this);
                mRlContainerTwo.setOnClickListener(null);
                mRlContainerThree.setOnClickListener(null);
                break;
            case 2:
                mRlContainerOne.setOnClickListener(null);
                mRlContainerTwo.setOnClickListener(PlayPumpkinActivity.this);
                mRlContainerThree.setOnClickListener(null);
                break;
            case 3:
                mRlContainerOne.setOnClickListener(null);
                mRlContainerTwo.setOnClickListener(null);
                mRlContainerThree.setOnClickListener(PlayPumpkinActivity.this);
                break;
            default:
                break;
        }
    }

    /**
     * Applies the same visibility to all three fragment images.
     */
    private void setBrandVisible(int visibility) {
        mIvPumpkinBrandOne.setVisibility(visibility);
        mIvPumpkinBrandTwo.setVisibility(visibility);
        mIvPumpkinBrandThree.setVisibility(visibility);
    }

    /**
     * 重新允许砸南瓜
     */
    private void retryWashPumpkin() {
        // Re-arms all three containers at the start of each round, undoing clickPumpkin and
        // choosePumpkinResult.
        mRlContainerOne.setOnClickListener(PlayPumpkinActivity.this);
        mRlContainerTwo.setOnClickListener(PlayPumpkinActivity.this);
        mRlContainerThree.setOnClickListener(PlayPumpkinActivity.this);
    }

    /**
     * 切换南瓜
     *
     * @param pumpkinType 南瓜类型
     */
    private void switchPumpkin(int pumpkinType) {
        // Hides the fragments and restores the whole pumpkins, the switch icon and the top-prize
        // tip for the given type.
        setBrandVisible(View.INVISIBLE);
        mIvPumpkinSwitch.setImageResource(isGoldPumpkin(pumpkinType) ? R.mipmap.res_6ubxjhn1 : R.mipmap.res_lb4dw04f);
        mIvPumpkinOne.setImageResource(isGoldPumpkin(pumpkinType) ? R.mipmap.res_b16wc1ah : R.mipmap.res_l2x7nt17);
        mIvPumpkinTwo.setImageResource(isGoldPumpkin(pumpkinType) ? R.mipmap.res_b16wc1ah : R.mipmap.res_l2x7nt17);
        mIvPumpkinThree.setImageResource(isGoldPumpkin(pumpkinType) ? R.mipmap.res_b16wc1ah : R.mipmap.res_l2x7nt17);
        mIvPumpkinBrandOne.setImageResource(isGoldPumpkin(pumpkinType) ? R.mipmap.res_opbd4hx2 : R.mipmap.res_5if5ocru);
        mIvPumpkinBrandTwo.setImageResource(isGoldPumpkin(pumpkinType) ? R.mipmap.res_opbd4hx2 : R.mipmap.res_5if5ocru);
        mIvPumpkinBrandThree.setImageResource(isGoldPumpkin(pumpkinType) ? R.mipmap.res_opbd4hx2 : R.mipmap.res_5if5ocru);
        mTvPumpkinTip.setText(isGoldPumpkin(pumpkinType) ? "最高可得3000玫瑰" : "最高可得1000玫瑰");
    }

    /**
     * 是否能够点击按钮
     *
     * @param flag true 可点击
     */
    private void canClickBtn(boolean flag) {
        // false shows the blocking overlay and detaches the switch button; true hides the overlay
        // and re-attaches the button.
        mRlContainer.setVisibility(flag ? View.GONE : View.VISIBLE);
        mRlContainer.setOnClickListener(flag ? null : PlayPumpkinActivity.this);
        mIvPumpkinSwitch.setOnClickListener(flag ? PlayPumpkinActivity.this : null);
    }

    /**
     * A LifeHandler bound to this activity; it runs hit settlement, control unlock and Alipay
     * results, and always returns false.
     */
    private final LifeHandler mHandler = new LifeHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == PUMPKIN_RESULT_WHAT) {
                BaseResponse baseResponse = (BaseResponse) msg.obj;
                // The balance is read when the message is handled, not when the hit was sent. For
                // example, a gold win with 250 diamonds and reward 300 stores 250 - 100 + 300 =
                // 450, while a loss stores 150.
                int diamond = SpUtils.getInt(PlayPumpkinActivity.this, "diamond");
                int diamondCost = isGoldPumpkin(msg.arg1) ? PLAY_GOLD_PUMPKIN : PLAY_SILVER_PUMPKIN;
                int restDiamond = diamond - diamondCost;
                if (baseResponse.getRewardId() == 1) {
                    int currentDiamond = restDiamond + baseResponse.getRewardAmount();
                    SpUtils.saveInt(PlayPumpkinActivity.this, "diamond", currentDiamond);
                    mTvPumpkinMyLove.setText(String.format("我的玫瑰：%d", SpUtils.getInt(PlayPumpkinActivity.this, "diamond")));
                    // Winning and losing open the same dialog with different type, text and
                    // request code, so onActivityResult can tell them apart.
                    PumpkinDialogActivity.start(PlayPumpkinActivity.this, 0, "恭喜你砸到小恶魔\n获得玫瑰x" + baseResponse.getRewardAmount(), PLAY_PUMPKIN_SUCCESS_REQUEST_CODE);
                } else {
                    SpUtils.saveInt(PlayPumpkinActivity.this, "diamond", restDiamond);
                    mTvPumpkinMyLove.setText(String.format("我的玫瑰：%d", SpUtils.getInt(PlayPumpkinActivity.this, "diamond")));
                    PumpkinDialogActivity.start(PlayPumpkinActivity.this, 1, "小恶魔太调皮了\n差一点就砸中了", PLAY_PUMPKIN_FAIL_REQUEST_CODE);
                }
            } else if (msg.what == PUMPKIN_SUBMIT_WHAT) {
                // Sent by onFinish one second after the fragments start rising; only then are the
                // switch button and the area behind the overlay usable again.
                canClickBtn(true);
            } else if (msg.what == SDK_PAY_FLAG) {
                // The map returned by payV2 is wrapped for parsing. Only a status equal to "9000"
                // leads to server verification of mOrderId, and every other status shows the
                // cancel toast.
                AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                if (TextUtils.equals(resultStatus, "9000")) {
                    if (StringUtils.isNotEmpty(mOrderId)) {
                        mUserPresenter.getAliPayedResult(mOrderId);
                    }
                } else {
                    ToastUtil.show("取消支付");
                }
            }
            return false;
        }
    }, PlayPumpkinActivity.this);

    private boolean isGoldPumpkin(int pumpkinType) {
        return pumpkinType == GOLD_PUMPKIN_TYPE;
    }

    /**
     * All three fragments are animated from the bottom to the top of the first fragment's visible
     * rect, so they rise together; the controls unlock 1000 ms later through PUMPKIN_SUBMIT_WHAT.
     */
    @Override
    public void onFinish() {
        setBrandVisible(View.VISIBLE);
        Rect visibleRect = new Rect();
        mIvPumpkinBrandOne.getLocalVisibleRect(visibleRect);
        mObjectAnimBrandOne = AnimUtils.generateTranslationYAnim(mIvPumpkinBrandOne, visibleRect.bottom, visibleRect.top);
        mObjectAnimBrandTwo = AnimUtils.generateTranslationYAnim(mIvPumpkinBrandTwo, visibleRect.bottom, visibleRect.top);
        mObjectAnimBrandThree = AnimUtils.generateTranslationYAnim(mIvPumpkinBrandThree, visibleRect.bottom, visibleRect.top);
        mObjectAnimBrandOne.start();
        mObjectAnimBrandTwo.start();
        mObjectAnimBrandThree.start();
        mHandler.sendEmptyMessageDelayed(PUMPKIN_SUBMIT_WHAT, 1000);
    }

    /**
     * Unlocks the controls so an error does not leave the screen behind the blocking overlay.
     */
    @Override
    public void onError() {
        canClickBtn(true);
    }

    /**
     * Only RESULT_OK is handled. A CONTINUE_PLAY extra from either dialog starts a new round at
     * once; otherwise the background returns and the pumpkins are redrawn for the current type.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PLAY_PUMPKIN_SUCCESS_REQUEST_CODE) {
                if (data != null) {
                    if (activityResultMethod(data)) return;
                }
            }
            if (requestCode == PLAY_PUMPKIN_FAIL_REQUEST_CODE) {
                if (data != null) {
                    if (activityResultMethod(data)) return;
                }
            }

            mRlPumpkinBg.setVisibility(View.VISIBLE);
            switchPumpkin(mCurPumpkinType);
        }
    }

    /**
     * Returns true only when the dialog asked to continue, after starting the next round, so the
     * caller skips its reset.
     */
    private boolean activityResultMethod(Intent data) {
        String paramsDialogType = data.getStringExtra("PARAMS_DIALOG_TYPE");
        if (!TextUtils.isEmpty(paramsDialogType)) {
            if (paramsDialogType.equals(CONTINUE_PLAY)) {
                switchPumpkin(mCurPumpkinType);
                playWashPumpkin();
                return true;
            }
        }
        return false;
    }

    /**
     * Locks the controls, re-arms the containers and hides the background before the effect
     * starts; when the effect ends, onFinish runs through the listener bound in initPagView.
     */
    private void playWashPumpkin() {
        canClickBtn(false);
        retryWashPumpkin();
        mRlPumpkinBg.setVisibility(View.GONE);
        PagEffectInfo.Builder builder = new PagEffectInfo.Builder()
                .setAnimAni(mCurPumpkinType == GOLD_PUMPKIN_TYPE ?
                        AppConfig.CND_PAG + "qqs_app_pag_activity_goldPumpkin_v1.pag" :
                        AppConfig.CND_PAG + "qqs_app_pag_activity_silverPumpkin_v1.pag")
                .setIsAssets(false);
        mEffectAnimHelper.play(builder.build(), 0);
    }

    /**
     * Created in a field initializer; it is first used by initPagView during initView.
     */
    private final EffectPagPlayer mEffectAnimHelper = new EffectPagPlayer(this);

    /**
     * Unregisters EventBus, detaches the presenter, cancels any fragment animator still running
     * and dismisses the charge dialog if one was created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mUserPresenter.detachView();
        if (mObjectAnimBrandOne != null && mObjectAnimBrandOne.isRunning()) {
            mObjectAnimBrandOne.cancel();
            mObjectAnimBrandOne = null;
        }
        if (mObjectAnimBrandTwo != null && mObjectAnimBrandTwo.isRunning()) {
            mObjectAnimBrandTwo.cancel();
            mObjectAnimBrandTwo = null;
        }
        if (mObjectAnimBrandThree != null && mObjectAnimBrandThree.isRunning()) {
            mObjectAnimBrandThree.cancel();
            mObjectAnimBrandThree = null;
        }
        if (mUserPreferInCJDialog != null) {
            mUserPreferInCJDialog.dismiss();
            mUserPreferInCJDialog.cancel();
            mUserPreferInCJDialog = null;
        }
    }

    private IWXAPI api;

    /**
     * Called from initView, so api exists before pay can use it.
     */
    private void regToWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // 将应用的appId注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    private String mOrderId;

    /**
     * Stores the order id so event 20004 can query the result later, then copies each
     * server-signed field into the WeChat PayReq unchanged.
     */
    public void pay(WxPayOrder wxPayOrder) {
        mOrderId = wxPayOrder.getOrderId();
        PayReq request = new PayReq();
        //应用ID
        request.appId = wxPayOrder.getAppid();
        //商户号
        request.partnerId = wxPayOrder.getPartnerid();
        //预支付交易会话ID
        request.prepayId = wxPayOrder.getPrepayid();
        //扩展字段
        request.packageValue = wxPayOrder.getPackagevalue();
        //随机字符串
        request.nonceStr = wxPayOrder.getNoncestr();
        //时间戳
        request.timeStamp = wxPayOrder.getTimestamp();
        //签名
        request.sign = wxPayOrder.getPaySign();

        api.sendReq(request);

    }

    /**
     * 支付宝支付
     */
    private void aliPay(AliPayOrder aliPayOrder) {
        // payV2 blocks until the payment flow returns, so it runs on a new thread, and the result
        // map comes back to mHandler as SDK_PAY_FLAG.
        final String orderInfo = aliPayOrder.getOrderInfo();   // 订单信息
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PlayPumpkinActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        };

        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
