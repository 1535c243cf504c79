/*
 * Offers a form for sending a red packet with an amount and a count, and the recharge flow needed
 * when the balance is too low. Two text watchers enable the send button only while both fields
 * hold text, and they cap the count at 20. A send click checks the amount against mDiamond and the
 * minimum of 200, checks that the count is above 0, and then hands the packet to
 * RedPacketDialogHelper. Recharge runs through ChargeDialogHelper and the presenter: a WeChat or
 * Alipay order starts payment, event 20004 asks for the pay result, and the result updates the
 * balance.
 */
package cn.torvalor.module.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.math.BigInteger;

import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.PayUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.BaseActivity2;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.AliPayOrder;
import cn.torvalor.bean.WxPayOrder;
import cn.torvalor.bean.PayResultBean;
import cn.torvalor.helper.ChargeDialogHelper;
import cn.torvalor.module.helper.RedPacketDialogHelper;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.views.InfoPopupDialog;

import com.ixvafen.qianshou.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RedPacketSendActivity extends BaseActivity2 implements View.OnClickListener, ChargeDialogHelper.OnSvgaAnimResultCallBack, RequestCodes {

    private ImageView mIvRedPacketAgree;
    private TextView mTvRedPacketTag;
    private View mTvRedPacketSend;
    private EditText mEtInputMeiGui, mEtInputNumber;
    private TextView mTvRemainMeiGuiNumber;
    /**
     * Local copy of the cached balance. It is refreshed on event 20076 and when the pay result
     * arrives.
     */
    private int mDiamond;
    /**
     * Set true by event 20076, which has already reloaded the stored balance, and false by event
     * 20077. While it is true, a pay result keeps the stored balance instead of adding mGoodsCount
     * to it.
     */
    private boolean mIsEnterPush = false;
    /**
     * Toggled by the agree icon. It is sent as 1 when true and 2 when false.
     */
    private boolean mIsAgree = true;
    private RedPacketDialogHelper mRedPacketHelper = new RedPacketDialogHelper(this,this);
    private ChargeDialogHelper mPumpkinGiftHelper = new ChargeDialogHelper(getLifecycle(), this);
    private InfoPopupDialog mUserPreferInCJDialog;
    /**
     * Supplied by the charge helper through getGoodCounts, and added to the balance when a pay
     * result arrives without a prior 20076 event.
     */
    private int mGoodsCount;

    public static void start(Context context) {
        context.startActivity(new Intent(context, RedPacketSendActivity.class));
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_open, 0);
        }
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_lrralh;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {
        EventBus.getDefault().register(this);
        mBaseUserPresenter.attachView(this);
        findViewById(R.id.tv_redPacket_record).setOnClickListener(this);
        mIvRedPacketAgree = findViewById(R.id.iv_redPacket_agree);
        mIvRedPacketAgree.setOnClickListener(this);
        mTvRedPacketTag = findViewById(R.id.tv_redPacket_tag);
        mTvRedPacketSend = findViewById(R.id.tv_redPacket_send);
        mTvRedPacketSend.setOnClickListener(this);
        setSendRedPacketBg(false);
        mEtInputMeiGui = findViewById(R.id.et_redPacket_inputMeiGui);
        mEtInputNumber = findViewById(R.id.et_redPacket_inputNumber);
        mTvRemainMeiGuiNumber = findViewById(R.id.tv_redPacket_remainMeiGuiNumber);
        // The starting balance comes from the "diamond" preference that the send and pay paths
        // write back to.
        mDiamond = SpUtils.getInt(this, "diamond");
        mTvRemainMeiGuiNumber.setText(String.valueOf(mDiamond));
        findViewById(R.id.red_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        regToWxNew();
        updateEtUi();

    }

    private void updateEtUi() {
        mEtInputMeiGui.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each watcher fires only for its own field, so it also checks the other field. A
                // button state that depends on both fields therefore needs both watchers.
                if (!TextUtils.isEmpty(s) && s.length() > 0 && mEtInputNumber.getText().toString().length() > 0) {
                    setSendRedPacketBg(true);
                } else {
                    setSendRedPacketBg(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        mEtInputNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s) && s.length() > 0 && mEtInputMeiGui.getText().toString().length() > 0) {
                    // BigInteger lets long digit strings be compared without int overflow. For
                    // example, typing 35 replaces the text with 20; that setText fires this
                    // watcher again with 20, which is not above 20, so the loop stops.
                    if (new BigInteger(s.toString()).compareTo(BigInteger.valueOf(20)) > 0) {
                        mEtInputNumber.setText(String.valueOf(20));
                    }
                    setSendRedPacketBg(true);
                } else {
                    setSendRedPacketBg(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_close);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_redPacket_record) {
            RedPacketRecordActivity.start(this);
        } else if (id == R.id.iv_redPacket_agree) {
            // Flips the flag and swaps the icon to match, which decides whether 1 or 2 is sent.
            mIsAgree = !mIsAgree;
            mIvRedPacketAgree.setImageResource(mIsAgree ? R.mipmap.res_yv94yrps : R.mipmap.res_x0rvzpj2);
        } else if (id == R.id.tv_redPacket_chongZhi) {
            czDialog();
        } else if (id == R.id.tv_redPacket_cancel) {
            finish();
        } else if (id == R.id.tv_redPacket_send) {
            String inputMeiGui = mEtInputMeiGui.getText().toString().trim();
            String inputNumber = mEtInputNumber.getText().toString().trim();
            if (!TextUtils.isEmpty(inputMeiGui) && !TextUtils.isEmpty(inputNumber)) {
                // The balance check runs first. With a balance of 150, an input of 300 opens the
                // recharge dialog, and an input of 100 with a balance of 50 also opens it instead
                // of the minimum toast. Any amount that passes this check is at most mDiamond, so
                // it fits the int parse below.
                if (new BigInteger(inputMeiGui).compareTo(BigInteger.valueOf(mDiamond)) > 0) {
                    czDialog();
                } else if (Integer.parseInt(inputMeiGui)<200) {
                    ToastUtil.show("玫瑰数量不能少于200朵");

                } else if (Integer.parseInt(inputNumber)<=0){
                    ToastUtil.show("红包数量不能为0");
                }else {
                    // The amount, the agree flag (1 or 2) and the count, which is at most 20
                    // because of the watcher, are all sent together.
                    mRedPacketHelper.sendRedPacket(Integer.parseInt(inputMeiGui),
                            mIsAgree ? 1 : 2, Integer.parseInt(inputNumber),
                            new RedPacketDialogHelper.OnRedPacketListener() {
                        @Override
                        public void onSendResult(BaseResponse respBase) {
                            if (respBase.getError() == 0) {
                                // The new balance is computed from mDiamond as it stood at the
                                // click, for example 1000 − 300 = 700, and then stored. The screen
                                // closes whether or not the send succeeded.
                                int newDiamond = mDiamond - Integer.parseInt(inputMeiGui);
                                SpUtils.saveInt(RedPacketSendActivity.this, "diamond", newDiamond);
                            } else {
                                ToastUtil.show(ErrorParser.parseError(respBase.getError()));
                            }
                            finish();
                        }

                        @Override
                        public void onGetResult(PomeloPacket.Message msg) {

                        }
                    });
                }
            }


        }
    }


    // 发送红包背景
    private void setSendRedPacketBg(boolean showColor) {
        // The send view is only enabled or disabled here; its look is left to that state.
        mTvRedPacketSend.setEnabled(showColor);
    }

    private void czDialog() {
        // The current dialog is passed in and the returned one is kept, so the helper can reuse it
        // and onDestroy can dismiss it.
        mUserPreferInCJDialog = mPumpkinGiftHelper.czLove(this, mUserPreferInCJDialog, 103, mBaseUserPresenter);
    }


    @Override
    public void getGoodCounts(int c) {
        this.mGoodsCount = c;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the subscriber registered in initView, then dismisses and drops any recharge
        // dialog still held.
        EventBus.getDefault().unregister(this);
        if (mUserPreferInCJDialog != null) {
            mUserPreferInCJDialog.dismiss();
            mUserPreferInCJDialog.cancel();
            mUserPreferInCJDialog = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        switch (event.getType()) {
            case 15002:
                ToastUtil.show(event.getContent());
                break;
            case 20076:
                // The balance is reloaded from preferences and shown, and the flag is set so that
                // a later pay result does not add the purchase a second time.
                mIsEnterPush = true;
                mDiamond = SpUtils.getInt(this, "diamond");
                mTvRemainMeiGuiNumber.setText(String.valueOf(mDiamond));
                break;
            case 20077:
                mIsEnterPush = false;
                break;
            case 15006:
                finish();
                break;
            case 20004:
                // mOrderId is a base class field; the pay result is requested only when that field
                // holds a value.
                if (StringUtils.isNotEmpty(mOrderId)) {
                    mBaseUserPresenter.getPayedResult(mOrderId);
                }
                break;
        }
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onError() {

    }

    @Override
    public void success(int requestCode, Object data) {
        switch (requestCode) {
            case 10062:
                if (data instanceof PayResultBean) {
                    // Without a prior 20076 event, a stored 500 plus mGoodsCount 100 saves and
                    // shows 600. After such an event, the stored value already includes the
                    // purchase and is shown as it is.
                    int diamondStart = SpUtils.getInt(this, "diamond");
                    if (!mIsEnterPush) {
                        SpUtils.saveInt(this, "diamond",diamondStart+mGoodsCount);
                        mDiamond = diamondStart + mGoodsCount;
                        Log.e("TAG", "微信支付是否相加---" + (diamondStart + mGoodsCount));
                    } else {
                        Log.e("TAG", "微信支付没有相加---" + diamondStart);
                        mDiamond = diamondStart;
                    }
                    mTvRemainMeiGuiNumber.setText(String.valueOf(mDiamond));
                    ToastUtil.show("充值成功");
                }
                break;
            case 10061:
                if (data instanceof WxPayOrder) {
                    // The WeChat order is handed to the base class payNew.
                    payNew((WxPayOrder) data);
                }
                break;
            case 10063:
                if (data instanceof AliPayOrder) {
                    AliPayOrder bean = (AliPayOrder) data;
                    // An order that PayUtils marks as AdaPay opens the external app with its order
                    // info. Any other order goes through the base class baseAliPay.
                    if (PayUtils.isAdaPay(bean.getChargeAlipayType())) {
                        PayUtils.startToApp(this, bean.getOrderInfo());
                    } else {
                        baseAliPay(bean);
                    }
                }
                break;
        }
    }

    @Override
    public void failed(String message) {

    }
}
