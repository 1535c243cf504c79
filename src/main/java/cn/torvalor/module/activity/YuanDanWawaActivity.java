/*
 * Runs a claw-style prize draw screen. A horizontal RecyclerView of prize images scrolls on its
 * own under a hook view. Pressing the button checks the locally stored "diamond" count against the
 * cost per draw times the draw count, then asks DollCatchHelper to run the draw. A catchDoll reply
 * with error 0 updates the stored balance and bag data and starts the claw animation. The listener
 * callbacks onSelect and onShowResult then hide the item under the hook and show the rewards. The
 * presenter's success callback handles payment orders, payment results and the record list shown
 * in the marquee, and EventBus events drive record paging, payment checks and the mIsEnterPush
 * flag.
 */
package cn.torvalor.module.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.LifeHandler;
import cl.app.utils.ToastUtil;
import cl.app.utils.PayUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.BaseActivity2;
import cn.torvalor.adapter.CyclingImageAdapter;
import cn.torvalor.bean.RewardRecord;
import cn.torvalor.bean.CatchDollBean;
import cn.torvalor.bean.GiftRecordResult;
import cn.torvalor.bean.AliPayOrder;
import cn.torvalor.bean.WxPayOrder;
import cn.torvalor.bean.PayResultBean;
import cn.torvalor.helper.CommonPopupHelper;
import cn.torvalor.helper.ChargeDialogHelper;
import cn.torvalor.module.common.PumpkinDialogActivity;
import cn.torvalor.module.helper.DollCatchHelper;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.views.RoseCountPopup;
import cn.torvalor.views.InfoPopupDialog;

import com.google.gson.Gson;
import com.sunfusheng.marqueeview.MarqueeView;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class YuanDanWawaActivity extends BaseActivity2 implements View.OnClickListener, DollCatchHelper.OnYuanDanSelectListener,
        RoseCountPopup.OnYdSelectListener, RequestCodes, ChargeDialogHelper.OnSvgaAnimResultCallBack {

    /**
     * Intent extra key for the money type. parseIntent reads it into mMontyType, which is later
     * handed to the top-up dialog.
     */
    private static final String PARAMS_MONEY_TYPE = "PARAMS_MONEY_TYPE";
    /**
     * Message codes for mHandler. Code 1 shows the hidden prize item again, while codes 2 and 3
     * swap two images back and forth every 300 ms.
     */
    private static final int SHOW_WAWA_VISIBLE = 1;
    private static final int SHOW_YUANDAN_DENGDAI_ONE = 2;
    private static final int SHOW_YUANDAN_DENGDAI_TWO = 3;

    /**
     * The given type becomes mMontyType. If the extra is missing, parseIntent falls back to 1.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, YuanDanWawaActivity.class);
        intent.putExtra(PARAMS_MONEY_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_ui1a43;
    }

    private RecyclerView mRvWawa;
    private LinearLayoutManager mLayoutManager;
    private TextView mTvPress;
    private ImageView mIvLaShen, mIvLeft, mIvRight, mIvZhuaWw;
    private ObjectAnimator mObjectAnimator;
    private ImageView mIvHandTag, mIvYuanVoice, mIvYuanDanDengDai;

    private List<String> mItems;
    private CyclingImageAdapter mAdapter;
    private RoseCountPopup mCustomPopup;

    /**
     * Page counter for myCatchDollrecord. It is raised before each request on event 40045, so the
     * first such request asks for page 1.
     */
    private int mIndex = 0;
    /**
     * Time of the last accepted draw. clickZhuaWawa ignores presses that come within 2000 ms of
     * it.
     */
    private long mCurClickTime = 0L;
    /**
     * Cost of one draw, set by updateGift to 30, 100 or 200. Multiplied by mCurPressCount it gives
     * the total, e.g. 100 × 10 = 1000.
     */
    private int mCurNeedHeartNumber = 30;
    /**
     * Draws per press, parsed from the count popup in selectData. It is used both in the balance
     * check and in the deduction.
     */
    private int mCurPressCount = 1;
    private LinearLayout mLlYuanDanGouzi;
    /**
     * Last parsed catch reply. onShowResult reads its total and does nothing while it is null.
     */
    private GiftRecordResult mYdWawaResponse;

    private int mGoodsCount;

    /**
     * Adapter position hidden by onSelect. The SHOW_WAWA_VISIBLE message makes it visible again.
     */
    private int mGoneGiftPosition;
    /**
     * Window x coordinates of the hook's left and right edges. onSelect measures them on its first
     * call, and 0 means not yet measured.
     */
    private int mGouziWidthStart, mGouziWidthEnd;
    private MediaPlayer mBackMediaPlayer;

    private int mMontyType = 1;
    private TextView mTvSingleHeart, mTvSingleCount;
    /**
     * Built with the activity's lifecycle and this activity as the animation result callback.
     * czDialog uses it to open the top-up dialog.
     */
    private ChargeDialogHelper mPumpkinGiftHelper = new ChargeDialogHelper(getLifecycle(), this);
    private InfoPopupDialog mUserPreferInCJDialog;
    /**
     * Set by event 20076 and cleared by 20077. While true, a payment result does not add
     * mGoodsCount to the stored balance.
     */
    private boolean mIsEnterPush = false;
    private MarqueeView mMarqueeView;

    @Override
    public void initView() {
        // Registered here and unregistered in onDestroy, so onEvent only receives events while the
        // screen exists.
        EventBus.getDefault().register(this);
        mBaseUserPresenter.attachView(this);
        playBackGroundSound();
        mRvWawa = findViewById(R.id.rv_yuanDan_wawa);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRvWawa.setLayoutManager(mLayoutManager);
        mTvPress = findViewById(R.id.tv_yuanDan_press);
        mTvPress.setOnClickListener(this);
        mIvLaShen = findViewById(R.id.iv_yuanDan_lashen);
        mIvLeft = findViewById(R.id.iv_yuanDan_left);
        mIvRight = findViewById(R.id.iv_yuanDan_right);
        mIvZhuaWw = findViewById(R.id.iv_yuanDan_zhuaWw);
        findViewById(R.id.view_noScroll_rv).setOnClickListener(this);
        findViewById(R.id.rl_yuanDan_singleHua).setOnClickListener(this);
        findViewById(R.id.rl_yuanDan_count).setOnClickListener(this);
        mTvSingleHeart = findViewById(R.id.tv_yuanDan_singleHeart);
        mTvSingleCount = findViewById(R.id.tv_yuanDan_singleCount);
        findViewById(R.id.iv_yuanDanHeader_back).setOnClickListener(this);
        findViewById(R.id.tv_yuanDan_right).setOnClickListener(this);
        mIvYuanDanDengDai = findViewById(R.id.iv_yuanDan_dengdai);
        mLlYuanDanGouzi = findViewById(R.id.ll_yuanDan_gouZi);
        findViewById(R.id.iv_yuanDan_wenHao).setOnClickListener(this);
        mIvHandTag = findViewById(R.id.iv_yuanDan_handTag);
        mIvYuanVoice = findViewById(R.id.iv_yuanDan_voice);
        mIvYuanVoice.setOnClickListener(this);
        mMarqueeView = findViewById(R.id.marqueeView_yuanDan);
        // Hint hand bobs 15 dp down and back every 1000 ms with no end. The first press on the
        // button cancels it.
        mObjectAnimator = ObjectAnimator.ofFloat(mIvHandTag, "translationY", 0, StringUtils.Dp2Px(this, 15), 0);
        mObjectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mObjectAnimator.setDuration(1000);
        mObjectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        mObjectAnimator.setRepeatMode(ObjectAnimator.RESTART);
        mObjectAnimator.start();


        // Starts the two-image loop. Each handler case schedules the other one, so the images keep
        // alternating as long as the handler delivers messages.
        mHandler.sendEmptyMessageDelayed(SHOW_YUANDAN_DENGDAI_TWO, 300);
        regToWxNew();
        // Requests recent draw records. The reply arrives in success with code 20088 and fills the
        // marquee.
        mBaseUserPresenter.catchDollrecord();

        // The adapter starts with the single key "one", which matches the default cost of 30.
        // updateGift replaces this key when the cost changes.
        mItems = new ArrayList<>();
        mItems.add("one");
        mAdapter = new CyclingImageAdapter(this, mItems);
        mRvWawa.setAdapter(mAdapter);

        // Starts the continuous horizontal scroll. onStop removes it, and onResume posts it again.
        mHandler.postDelayed(scrollRunnable, 10);
    }

    @Override
    public void parseIntent() {
        // Falls back to 1 when the extra is absent.
        mMontyType = getIntent().getIntExtra(PARAMS_MONEY_TYPE, 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initView has already posted the runnable before the first onResume. Removing it first
        // keeps two copies from running, which would double the scroll speed.
        mHandler.removeCallbacks(scrollRunnable);
        mHandler.postDelayed(scrollRunnable, 10);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the auto-scroll while the screen is not visible. onResume starts it again.
        mHandler.removeCallbacks(scrollRunnable);
    }

    private LifeHandler mHandler = new LifeHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_YUANDAN_DENGDAI_ONE:
                    mIvYuanDanDengDai.setImageResource(R.mipmap.res_0riias9h);
                    mHandler.sendEmptyMessageDelayed(SHOW_YUANDAN_DENGDAI_TWO, 300);
                    break;
                case SHOW_YUANDAN_DENGDAI_TWO:
                    mIvYuanDanDengDai.setImageResource(R.mipmap.res_zh25iuf4);
                    mHandler.sendEmptyMessageDelayed(SHOW_YUANDAN_DENGDAI_ONE, 300);
                    break;
                case SHOW_WAWA_VISIBLE:
                    // Restores the item that onSelect hid 300 ms earlier.
                    mLayoutManager.findViewByPosition(mGoneGiftPosition).setVisibility(View.VISIBLE);
                    break;
            }
            return false;
        }
    }, this);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_yuanDanHeader_back:
                finish();
                break;
            case R.id.iv_yuanDan_voice:
                // Toggles the background music and swaps the icon to match. Nothing happens while
                // no player exists.
                if (mBackMediaPlayer != null) {
                    if (mBackMediaPlayer.isPlaying()) {
                        mIvYuanVoice.setImageResource(R.mipmap.res_7n0z8mkr);
                        mBackMediaPlayer.pause();
                    } else {
                        mIvYuanVoice.setImageResource(R.mipmap.res_5zef20gp);
                        mBackMediaPlayer.start();
                    }
                }
                break;
            case R.id.iv_yuanDan_wenHao:
                PumpkinDialogActivity.start(this, 6);
                break;
            case R.id.rl_yuanDan_count:
                // The count popup (true) and the cost popup (false) share one class. selectData
                // gets the choice back, with isCount matching the flag used here.
                mCustomPopup = RoseCountPopup.create(this, true, this).apply();
                mCustomPopup.showAtAnchorView(v, 1, 0, 0, -30);
                break;
            case R.id.rl_yuanDan_singleHua:
                mCustomPopup = RoseCountPopup.create(this, false, this).apply();
                mCustomPopup.showAtAnchorView(v, 1, 0, 0, -30);
                break;
            case R.id.tv_yuanDan_press:
                // The first press hides the hint and cancels its animator for good. Nulling the
                // animator lets onDestroy skip it.
                if (mIvHandTag.getVisibility() == View.VISIBLE) {
                    if (mObjectAnimator != null) {
                        mObjectAnimator.cancel();
                        mObjectAnimator = null;
                    }
                    mIvHandTag.setVisibility(View.GONE);
                }
                clickZhuaWawa();
                break;
        }
    }

    private void clickZhuaWawa() {
        // Presses within 2000 ms of the last accepted draw are ignored. The timestamp is only
        // updated once a request is sent, so a press rejected for low balance does not start a new
        // window.
        if (System.currentTimeMillis() - mCurClickTime > 2000) {
            // Example: a cost of 100 with 10 draws needs 1000. A stored balance of 800 opens the
            // top-up dialog instead of drawing.
            if (SpUtils.getInt(this, "diamond") < mCurNeedHeartNumber * mCurPressCount) {
                czDialog();
                return;
            }
            mCurClickTime = System.currentTimeMillis();
            // The local balance is not reduced here. onCatchDollSuccess deducts the cost only
            // after a successful reply.
            DollCatchHelper.catchDollYd(this, mCurNeedHeartNumber, mCurPressCount, this);
        }
    }

    @Override
    public void onSelect() {
        // Measures the hook once. The start is its left edge in window coordinates, and the end
        // adds the right edge of its visible rect.
        if (mGouziWidthStart == 0 || mGouziWidthEnd == 0) {
            int[] outLocation = new int[2];
            mLlYuanDanGouzi.getLocationInWindow(outLocation);
            Rect rect = new Rect();
            mLlYuanDanGouzi.getLocalVisibleRect(rect);
            mGouziWidthStart = outLocation[0];
            mGouziWidthEnd = mGouziWidthStart + rect.right;
        }

        int first = mLayoutManager.findFirstVisibleItemPosition();
        int last = mLayoutManager.findLastVisibleItemPosition();

        // Picks the item under the hook from the visible range. Example: first 3 and last 7 give
        // mid 4, which is even, so position 5 is the centre.
        int mid = last - first;
        if (mid % 2 == 0) {
            mGoneGiftPosition = first + mid / 2;
        } else {
            // With an odd span two items share the middle. Example: first 3 and last 6 give n = 4
            // and m = 5.
            int n = first + mid / 2;
            int m = n + 1;
            int[] outLocationN = new int[2];
            mLayoutManager.findViewByPosition(n).getLocationInWindow(outLocationN);
            int left = outLocationN[0];

            View viewM = mLayoutManager.findViewByPosition(m);
            int[] outLocationM = new int[2];
            viewM.getLocationInWindow(outLocationM);
            Rect rect = new Rect();
            viewM.getLocalVisibleRect(rect);
            int right = outLocationM[0] + rect.right;

            // Compares how far the hook starts past n's left edge with how far m's right edge lies
            // past the hook's end. Example: hook 400–500, n left at 300 and m right at 620 give
            // 100 vs 120, so n is hidden.
            if (mGouziWidthStart - left > right - mGouziWidthEnd) {
                mGoneGiftPosition = m;
            } else {
                mGoneGiftPosition = n;
            }
        }
        // Hides the chosen item so it looks grabbed, and schedules SHOW_WAWA_VISIBLE 300 ms later
        // to show it again.
        mLayoutManager.findViewByPosition(mGoneGiftPosition).setVisibility(View.GONE);
        mHandler.sendEmptyMessageDelayed(SHOW_WAWA_VISIBLE, 300);
    }

    @Override
    public void onShowResult() {
        // Shows results only after a successful reply has been parsed. mItems.get(0) passes the
        // current prize key.
        if (mYdWawaResponse != null) {
            DollCatchHelper.rewardResultDialogFlash(this, mCurPressCount, mYdWawaResponse.getGiftRecordTotal()
                    , mItems.get(0), this);
        }
    }

    @Override
    public void onCatchDollSuccess(Object obj) { //抓娃娃
        // Only packets on the catchDoll route are handled, and all others are ignored.
        if (obj instanceof PomeloPacket.Message) {
            PomeloPacket.Message msg = (PomeloPacket.Message) obj;
            if (msg.getRoute().equals("hall.hallHandler.catchDoll")) {
                if (!TextUtils.isEmpty(msg.getBodyJson().toString())) {
                    mYdWawaResponse = new Gson().fromJson(msg.getBodyJson().toString(), GiftRecordResult.class);
                    // Only a reply with error 0 changes any stored data.
                    if (mYdWawaResponse.getError() == 0) {
                        // The new balance is the old one minus the cost plus the returned diamond.
                        // Example: 1000 − 30×10 = 700, and a reply diamond of 50 gives 750.
                        int before = SpUtils.getInt(this, "diamond");
                        int cost = mCurNeedHeartNumber * mCurPressCount;
                        int cur = before - cost;
                        SpUtils.saveInt(this, "diamond", cur + mYdWawaResponse.getDiamond());
                        //保存bags
                        if (mYdWawaResponse.getBags() != null) {
                            SpUtils.saveString(this, "key_bags", mYdWawaResponse.getBags().toString());
                        } else {
                            // Saves an empty JSON object when there are no bags, so the key never
                            // keeps bags from an earlier draw.
                            SpUtils.saveString(this, "key_bags", new JSONObject().toString());
                        }
                        // The stored enter data is left unchanged when the reply has none.
                        if (mYdWawaResponse.getEnter() != null) {
                            SpUtils.saveString(this, "key_shop_enter", mYdWawaResponse.getEnter().toString());
                        }
                        Log.e("press", "扣除前--》" + before + "=扣除玫瑰==》"
                                + cost + "==剩余==》"
                                + (cur + mYdWawaResponse.getDiamond()));

                        // The animation touches views, so it is posted to the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startAnimData();
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onCatchDollFail(Exception ex) {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onFinish() {

    }

    private void startAnimData() {
        // Passing this as the listener is what makes the animation call back onSelect and
        // onShowResult.
        DollCatchHelper.pressBtnZhua(this, mTvPress);
        DollCatchHelper.getWawaAnim(this, mCurPressCount, mIvLaShen, mIvLeft, mIvRight, mIvZhuaWw, this);
    }

    @Override
    public void onResetClick() {
        // A retry goes through the same debounce and balance check as a normal press.
        clickZhuaWawa();
    }

    @Override
    public void selectData(boolean isCount, String titleContent) {
        if (isCount) {
            // titleContent must be a plain integer here. Anything else makes parseInt throw.
            mCurPressCount = Integer.parseInt(titleContent);
            mTvSingleCount.setText(String.format("%s次", titleContent));
        } else { //单抓花费
            // Sets the cost, the prize key and the claw image from the chosen value.
            updateGift(titleContent);
            mTvSingleHeart.setText(String.format("%s玫瑰", titleContent));
        }
    }

    /**
     * Scrolls 4 px every 10 ms, about 400 px per second. It reposts itself until its callbacks are
     * removed.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            mRvWawa.scrollBy(4, 0);
            mHandler.postDelayed(scrollRunnable, 10);
        }
    };

    /**
     * Any value other than "30" or "100" falls to the 200 branch, while the button label still
     * shows the raw value.
     */
    private void updateGift(String content) {
        mItems.clear();
        mTvPress.setText(String.format("下抓（%s玫瑰/1次）", content));
        if (content.equals("30")) {
            mItems.add("one");
            mCurNeedHeartNumber = 30;
            mIvZhuaWw.setImageResource(R.mipmap.res_ldh0jg4y);
        } else if (content.equals("100")) {
            mItems.add("two");
            mCurNeedHeartNumber = 100;
            mIvZhuaWw.setImageResource(R.mipmap.res_ybdvi9ds);
        } else {
            mItems.add("three");
            mCurNeedHeartNumber = 200;
            mIvZhuaWw.setImageResource(R.mipmap.res_mha2flzg);
        }
        // Tells the adapter to show the new prize key.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void getGoodCounts(int count) {
        // Kept for code 10062, which adds this count to the stored balance.
        mGoodsCount = count;
    }

    @Override
    public void success(int code, Object obj) {
        // 10061 carries a WeChat order, 10062 a payment result, 10063 an Alipay order, and 20088
        // the draw records.
        switch (code) {
            case 10061:
                if (obj instanceof WxPayOrder) {
                    WxPayOrder mWxAppPayReq = (WxPayOrder) obj;
                    payNew(mWxAppPayReq);
                }
                break;
            case 10062:
                if (obj instanceof PayResultBean) {
                    int ryCoin = SpUtils.getInt(this, "diamond");
                    // Example: a balance of 500 and a goods count of 300 are saved as 800. When
                    // mIsEnterPush is true, only the toast is shown.
                    if (!mIsEnterPush) {//mIsEnterPush == false 相加  为true直接提示成功
                        SpUtils.saveInt(this, "diamond", mGoodsCount + ryCoin);
                        Log.e("TAG", "微信支付是否相加---" + (ryCoin + mGoodsCount));
                    } else {
                        Log.e("TAG", "微信支付没有相加---" + ryCoin);
                    }
                    ToastUtil.show("充值成功");
                }
                break;
            case 10063:
                if (obj instanceof AliPayOrder) {
                    AliPayOrder alPayOrder = (AliPayOrder) obj;
                    // PayUtils decides from the charge type whether the order info goes to
                    // startToApp or to baseAliPay.
                    if (PayUtils.isAdaPay(alPayOrder.getChargeAlipayType())) {
                        PayUtils.startToApp(this, alPayOrder.getOrderInfo());
                    } else {
                        baseAliPay(alPayOrder);
                    }
                }
                break;
            case 20088:
                if (obj instanceof CatchDollBean) {
                    CatchDollBean dollBean = (CatchDollBean) obj;
                    if (dollBean.getError() == 0) {
                        // Each record becomes one marquee entry. A null record list gives an empty
                        // marquee.
                        List giftInfoList = new ArrayList<>();
                        List<RewardRecord> recordList = dollBean.recordList;
                        if (recordList != null) {
                            for (int i = 0; i < recordList.size(); i++) {
                                giftInfoList.add(DollCatchHelper.getGiftInfo(recordList.get(i).rewardId
                                        , recordList.get(i).nickName, recordList.get(i).rewardAmount
                                        , recordList.get(i).name));
                            }
                        }
                        mMarqueeView.startWithList(giftInfoList, com.push.R.anim.anim_bottom_in, com.push.R.anim.anim_top_out);
                    }
                }
                break;
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage messageEvent) {
        // 15002 shows a toast, and 40045 loads the next record page. 20076 and 20077 set and clear
        // mIsEnterPush, 20004 queries the pending order, and 40063 opens the bind-phone popup.
        switch (messageEvent.getType()) {
            case 15002:
                ToastUtil.show(messageEvent.getContent());
                break;
            case 40045:
                if (mBaseUserPresenter != null) {
                    mIndex++;
                    mBaseUserPresenter.myCatchDollrecord(mIndex);
                }
                break;
            case 20076:
                mIsEnterPush = true;
                break;
            case 20077:
                mIsEnterPush = false;
                break;
            case 20004:
                // Queries the payment result only when an order id is present.
                if (StringUtils.isNotEmpty(mOrderId)) {
                    mBaseUserPresenter.getPayedResult(mOrderId);
                }
                break;
            case 40063://弹出绑定手机号码popup
                CommonPopupHelper.INSTANCE.showBindPhonePopupView(this, mBaseUserPresenter);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases DollCatchHelper's data, then the dialog, the animator and the media player,
        // each only if it still exists.
        DollCatchHelper.destroyData();
        if (mUserPreferInCJDialog != null) {
            mUserPreferInCJDialog.dismiss();
            mUserPreferInCJDialog.cancel();
            mUserPreferInCJDialog = null;
        }
        if (mObjectAnimator != null) {
            mObjectAnimator.cancel();
            mObjectAnimator = null;
        }
        if (mBackMediaPlayer != null) {
            mBackMediaPlayer.stop();
            mBackMediaPlayer.release();
            mBackMediaPlayer = null;
        }
    }

    private void czDialog() {
        // The previous dialog is passed in and the returned one is stored, so onDestroy can
        // dismiss it.
        mUserPreferInCJDialog = mPumpkinGiftHelper.czLove(this, mUserPreferInCJDialog, mMontyType, mBaseUserPresenter);
    }

    private void playBackGroundSound() {
        try {
            // Releases any earlier player before creating a new one.
            if (mBackMediaPlayer != null) {
                mBackMediaPlayer.stop();
                mBackMediaPlayer.release();
                mBackMediaPlayer = null;
            }
            mBackMediaPlayer = new MediaPlayer();
            String path = String.format("%s%s", AppConfig.CND_MUSIC, "xq_activity_newYear_bgMic_v1.m4a");
            mBackMediaPlayer.setDataSource(path);
            // Prepares asynchronously. The listener starts looped playback once the player is
            // ready, and any exception is only printed, leaving no music.
            mBackMediaPlayer.prepareAsync();

            mBackMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mBackMediaPlayer.start();
                    mBackMediaPlayer.setLooping(true);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
