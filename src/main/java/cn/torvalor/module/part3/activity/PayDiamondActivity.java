/*
 * Screen for buying diamond packages (labelled as roses) and showing the current balance. initView
 * wires the header, the agreement checkbox and the confirm button. It then asks the Pomelo client
 * for the balance; that reply, on the UI thread, runs parseCharge, setDiamond and initPayType in
 * that order. parseCharge builds the package grid from shared preferences and always ends by
 * fetching the Alipay bonus-per-price map, which drives the bonus banner. The presenter's reward
 * reply fills mChargeBean, and entries are matched to the selected package by id for the
 * pay-channel adapter. The selection flags in chargeList and the pay type held in iv_confirm's tag
 * are the shared state that the click handlers read.
 */
package cn.torvalor.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.base.ChargeGoods;
import cl.zj.pomelo.PomeloUtils;
import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.ItemClickListener;
import cn.torvalor.BaseActivity2;
import cn.torvalor.adapter.DiamondAdapter;
import cn.torvalor.adapter.PayChannelAdapter;
import cn.torvalor.bean.RewardResponse;
import cn.torvalor.bean.AlipayAmounts;
import cn.torvalor.bean.RewardBean;
import cn.torvalor.bean.PayChannel;
import cn.torvalor.bean.UserBean;
import cn.torvalor.bean.DiamondBean;
import cn.torvalor.helper.PayUtils;
import cn.torvalor.module.activity.DiamondRecordActivity;
import cn.torvalor.module.common.BindPhoneActivity2;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.net.CenterApiService;
import cn.torvalor.net.RetrofitProvider;
import cn.torvalor.utils.MainHandler;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.RoomRoleUtils;
import cn.torvalor.utils.WxShareHelper;
import cn.torvalor.utils.RechargeHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.ixvafen.qianshou.R;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 充值砖石
 * 用money表示人民币RMB
 * 用diamond表示砖石
 */
public class PayDiamondActivity extends BaseActivity2 implements View.OnClickListener, RequestCodes {
    /**
     * Intent extra key; parseIntent reads it into mMoneyType and falls back to 1 when the extra is
     * absent.
     */
    private static final String PARAMS_MONEY_TYPE = "PARAMS_MONEY_TYPE";
    private TextView tv_count, money_tv;
    private RecyclerView recyclerView;
    private DiamondAdapter adapter;
    private ArrayList<ChargeGoods> chargeList;
    /**
     * Performs the actual recharge, given a pay type and the selected ChargeGoods, when the
     * confirm button passes its checks.
     */
    private RechargeHelper payDiamondHelper;
    private int mMoneyType = 1;
    /**
     * Whether the recharge agreement is accepted; the confirm button refuses to pay while this is
     * false.
     */
    private boolean checked;
    private View iv_confirm;
    /**
     * Pay-channel list adapter; created only in initPayType, and it receives the chosen price and
     * the matched reward entry.
     */
    private PayChannelAdapter mAdapter;
    private View payPrizeLl;
    private TextView prizeTv;
    private UserPresenter mPresenter;
    /**
     * Reward configuration from the presenter; stays null until success receives
     * ALI_CHARGE_REWARD_STATE.
     */
    private RewardResponse mChargeBean;
    /**
     * Maps a price string to the extra diamonds granted for Alipay; null before getChargeData
     * replies or after its request fails.
     */
    public HashMap<String, Integer> alipay;
    private boolean isFirst = true;

    /**
     * Opens the screen without the money-type extra, so mMoneyType keeps its default of 1.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, PayDiamondActivity.class);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, int moneyType) {
        Intent intent = new Intent(context, PayDiamondActivity.class);
        intent.putExtra(PARAMS_MONEY_TYPE, moneyType);
        context.startActivity(intent);
    }


    /**
     * Ignores the argument and always passes false to the base class.
     */
    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    /**
     * Reads the package list as a JSON array stored under "key_diamond_charge". If the string is
     * missing or malformed, the exception is swallowed and the grid adapter is not set. The
     * finally block still fetches the bonus map in every case.
     */
    private void parseCharge() {
        try {
            String chargeStr = SpUtils.getString(this, "key_diamond_charge");
            JSONArray jsonArray = new JSONArray(chargeStr);
            Gson gson = new Gson();
            chargeList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                final ChargeGoods item = gson.fromJson(jsonArray.get(i).toString(), ChargeGoods.class);
                // Preselecting the first package gives the confirm button and the initial price
                // display a selection to work from.
                if (i == 0) {
                    item.setSelected(true);
                }
                chargeList.add(item);
            }

            adapter = new DiamondAdapter(this, chargeList, new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    RewardBean chargeRewardBean = null;
                    ChargeGoods choosePayBean = null;
                    // Keeps exactly one package selected. For example, clicking position 2 in a
                    // list of four clears indexes 0, 1 and 3 and selects index 2.
                    for (int i = 0; i < chargeList.size(); i++) {
                        ChargeGoods goods = chargeList.get(i);
                        if (i != position) {
                            goods.setSelected(false);
                        } else {
                            goods.setSelected(true);
                            choosePayBean = goods;
                        }
                        chargeList.set(i, goods);
                    }
                    if (choosePayBean != null) {//设置充值奖励状态
                        updateChoosePrizeStatus(choosePayBean.getPrice());
                    }
                    money_tv.setText(String.format("%s", chargeList.get(position).getPrice()));
                    adapter.setData(chargeList);
                    //设置充值奖励内容
                    if (mChargeBean == null || CommonHelper.isEmpty(mChargeBean.getRewardList())) {
                        mAdapter.setRewardBean(null);
                    } else {
                        ChargeGoods chargeGoods = chargeList.get(position);
                        for (RewardBean rewardBean : mChargeBean.getRewardList()) {
                            if (chargeGoods.getId().equals(rewardBean.getChargeId())) {
                                chargeRewardBean = rewardBean;
                                break;
                            }
                        }
                        mAdapter.setRewardBean(chargeRewardBean);
                    }
                    // mAdapter must already exist here; it is created in initPayType, which runs
                    // after this adapter is built.
                    mAdapter.setChoosePrice(chargeList.get(position).getPrice());
                }
            });
            recyclerView.setAdapter(adapter);
        } catch (Exception ignored) {
        } finally {
            // Runs even when parsing failed, so the bonus map is requested with whatever
            // chargeList holds at that point.
            getChargeData();
        }
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_pv4ump;
    }

    @Override
    public void initView() {
        mPresenter = new UserPresenter();
        mPresenter.attachView(this);
        // Registration for EventMessage delivery; onDestroy removes it.
        EventBus.getDefault().register(this);
        payDiamondHelper = new RechargeHelper(this);

        money_tv = findViewById(R.id.money_tv);
        View back_ll = findViewById(R.id.header_back);
        TextView title_tv = findViewById(R.id.header_title);
        TextView header_right_text = findViewById(R.id.header_right_text);
        header_right_text.setTextColor(Color.parseColor("#8C91A4"));
        header_right_text.setText("明细");
        header_right_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiamondRecordActivity.start(PayDiamondActivity.this);
            }
        });
        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        title_tv.setText("我的玫瑰");
        payPrizeLl = findViewById(R.id.pay_prize_ll);
        prizeTv = findViewById(R.id.prize_tv);

        chargeList = new ArrayList<>();
        TextView tv_info2 = findViewById(R.id.tv_info3);

        tv_info2.setText(Html.fromHtml(String.format("如遇问题<font color='#0091FF'>联系客服</font>")));
        tv_info2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WxShareHelper.jumpToCustomer(PayDiamondActivity.this, "chargeExchange");
            }
        });

        tv_count = findViewById(R.id.tv_count);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setNestedScrollingEnabled(false);

        findViewById(R.id.tv_myHeart_xiuqiu).setOnClickListener(this);

        // The agreement starts as accepted if the user has charged before, or if the stored flag
        // is set. With no logged-in user it stays false.
        UserBean.LoginUser user = AppConfigStore.getInstance().getUser();

        if (user != null) {
            checked = user.isCharged();
            if (!checked) {
                checked = AppConfigStore.getInstance().isCharged();
            }
        }

        View checkView = findViewById(R.id.ll_pay_check_view);
        final ImageView btnRuleCheck = findViewById(R.id.btn_rule_check);
        checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggled state is persisted, so the checkbox is restored to it the next time
                // the screen opens.
                checked = !checked;
                if (checked) {
                    btnRuleCheck.setBackgroundResource(R.drawable.res_8zs7wilm);
                } else {
                    btnRuleCheck.setBackgroundResource(R.drawable.res_93n7ns7t);
                }
                AppConfigStore.getInstance().setCharge(checked);
            }
        });

        if (checked) {
            btnRuleCheck.setBackgroundResource(R.drawable.res_8zs7wilm);
        } else {
            btnRuleCheck.setBackgroundResource(R.drawable.res_93n7ns7t);
        }

        setDiamond();

        iv_confirm = findViewById(R.id.iv_confirm);
        // The tag holds the pay type passed to reChargeAction. It starts at 1, the same value the
        // Alipay row sets in initPayType; the WeChat row sets 0.
        iv_confirm.setTag(1);
        iv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order: agreement first, then phone binding (which
                // redirects to the bind screen), and only then the package lookup.
                if (!checked) {
                    ToastUtil.show("请同意充值隐私协议");
                    return;
                }

                if (!DeviceUtils.checkPhoneBind(PayDiamondActivity.this)) {
                    BindPhoneActivity2.startActivity(PayDiamondActivity.this);
                    return;
                }

                RewardBean chargeRewardBean = null;
                // Only the first selected package is charged, and the loop breaks after it. If
                // nothing is selected, the click does nothing.
                for (int i = 0; i < chargeList.size(); i++) {
                    ChargeGoods goods = chargeList.get(i);
                    if (!goods.isSelected()) {
                        continue;
                    }
                    if (mChargeBean != null && !CommonHelper.isEmpty(mChargeBean.getRewardList())) {
                        for (RewardBean rewardBean : mChargeBean.getRewardList()) {
                            if (goods.getId().equals(rewardBean.getChargeId())) {
                                chargeRewardBean = rewardBean;
                                break;
                            }
                        }
                    }
                    if (payDiamondHelper != null) {
                        int payType = (int) iv_confirm.getTag();
                        payDiamondHelper.reChargeAction(payType, goods);
                    }
                    break;
                }
            }
        });
        // Asks the server for the latest diamond count. A reply with error 0 is saved under
        // "diamond" before the UI refresh reads it. The refresh runs on either outcome.
        try {
            JSONObject jsonObject = new JSONObject();
            TorvalorApplication.getClient().request("hall.hallHandler.updateDiamond", jsonObject.toString(), new PomeloCallback() {
                @Override
                public void onData(PomeloPacket.Message data) {
                    String jsonStr = data.getBodyJson().toString();

                    DiamondBean diamondBean = new Gson().fromJson(jsonStr, DiamondBean.class);
                    if (diamondBean.getError() == 0) {
                        SpUtils.saveInt(PayDiamondActivity.this, "diamond", diamondBean.diamond);
                    }
                    // The views are touched, so the follow-up steps are posted with runOnUiThread.
                    // parseCharge must come before initPayType, because initPayType reads
                    // chargeList for the default price.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            parseCharge();
                            setDiamond();
                            initPayType();
                        }
                    });
                }
            });
        } catch (Exception exception) {
            // If sending the request throws, the package list and pay channels are still built,
            // but the balance text is not refreshed on this path.
            exception.printStackTrace();
            parseCharge();
            initPayType();
        }

        View tv_info_score = findViewById(R.id.tv_info_send);

        // The agent link is shown only when a URL is configured for "agentDiamond".
        if (PomeloUtils.isEmpty(CommonHelper.getPathUrl(this, "agentDiamond"))) {
            tv_info_score.setVisibility(View.GONE);
        } else {
            tv_info_score.setVisibility(View.VISIBLE);

            tv_info_score.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonHelper.toHtmlUrl(PayDiamondActivity.this, "agentDiamond");
                }
            });
        }
    }

    /**
     * Builds the pay-channel list from PayUtils and installs the single-choice click handling. It
     * then pushes the default price and the current reward to the new adapter.
     */
    private void initPayType() {
        RecyclerView rvPayDialogOrder = findViewById(R.id.rv_payDialog_order);
        rvPayDialogOrder.setLayoutManager(new LinearLayoutManager(this));
        final List<PayChannel> mList = PayUtils.getChoosePayResult();
        mAdapter = new PayChannelAdapter(mList, null);
        rvPayDialogOrder.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a channel that is already selected is ignored, so no needless redraw
                // happens.
                if (mList.get(position).isSelect()) return;
                switch (view.getId()) {
                    case R.id.ll_adapterPayNew_aliChooseContainer:
                        //只选中对应的支付方式
                        for (int i = 0; i < mList.size(); i++) {
                            // Selects only the channel with payType 1 and stores 1 in the confirm
                            // tag, keeping the list and the tag in step.
                            mList.get(i).setSelect(mList.get(i).getPayType() == 1);
                        }
                        iv_confirm.setTag(1);
                        mAdapter.notifyDataSetChanged();
                        break;
                    case R.id.ll_adapterPayNew_wechatChooseContainer:
                        //只选中对应的支付方式
                        for (int i = 0; i < mList.size(); i++) {
                            // Same as the Alipay branch, but for payType 0.
                            mList.get(i).setSelect(mList.get(i).getPayType() == 0);
                        }
                        iv_confirm.setTag(0);
                        mAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        });
        // The default price comes from RoomRoleUtils using chargeList, which parseCharge has
        // filled by now on both initView paths.
        mAdapter.setChoosePrice(RoomRoleUtils.getChargeDefaultPrice(chargeList));
        updateInitViewStatus();
    }

    /**
     * Shows the price of the first selected package. If reward data is present, it also passes the
     * reward entry matched by id to the pay-channel adapter. This is called from initPayType and
     * again when the reward reply arrives, whichever comes later.
     */
    private void updateInitViewStatus() {
        if (chargeList != null) {
            for (int i = 0; i < chargeList.size(); i++) {
                if (!chargeList.get(i).isSelected()) {
                    continue;
                }
                money_tv.setText(String.format("%s", chargeList.get(i).getPrice()));
                //设置充值奖励内容
                if (mChargeBean == null || CommonHelper.isEmpty(mChargeBean.getRewardList())) {
                    // With no reward data, only the price is updated and the method returns.
                    return;
                }
                RewardBean chargeRewardBean = null;
                ChargeGoods chargeGoods = chargeList.get(i);
                for (RewardBean rewardBean : mChargeBean.getRewardList()) {
                    if (chargeGoods.getId().equals(rewardBean.getChargeId())) {
                        chargeRewardBean = rewardBean;
                        break;
                    }
                }
                mAdapter.setRewardBean(chargeRewardBean);
                break;
            }
        }
    }

    @Override
    public void success(int requestCode, Object object) {
        if (requestCode == ALI_CHARGE_REWARD_STATE) {
            if (object instanceof RewardResponse) {
                mChargeBean = (RewardResponse) object;
                updateInitViewStatus();
            }
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
    }

    /**
     * Posts an empty JSON object ("{}" from the empty map) on the io scheduler and handles the
     * reply on the main thread.
     */
    private void getChargeData() {
        HashMap<String, Object> hashMap = new HashMap<>(1);
        MediaType mediaType = MediaType.parse("application/json;charset=UTF-8");
        RequestBody body = RequestBody.create(mediaType, new Gson().toJson(hashMap));
        RetrofitProvider.getInstance().create(CenterApiService.class).getAppChargeRebateConfig(body)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AlipayAmounts>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(AlipayAmounts alipayAmounts) {
                        // A reply with error 0 replaces the bonus map and refreshes the banner for
                        // the default price. Other error codes leave the previous map and banner
                        // as they were.
                        if (alipayAmounts.getError() == 0) {
                            alipay = alipayAmounts.alipay;
                            updateChoosePrizeStatus(RoomRoleUtils.getChargeDefaultPrice(chargeList));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the map is cleared, but the banner is not hidden here. It
                        // hides on the next package click, because the lookup then returns null.
                        alipay = null;
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Shows the bonus banner when a bonus exists for the given price and hides it otherwise. For
     * example, if the map holds {"30": 5} and the price is "30", the text reads that 5 extra roses
     * come with Alipay. Any exception is swallowed.
     */
    private void updateChoosePrizeStatus(String choosePrice) {
        try {
            String rewardDiamond = getRewardDiamond(choosePrice);
            if (StringUtils.isNotEmptyStr(rewardDiamond)) {
                payPrizeLl.setVisibility(View.VISIBLE);
                prizeTv.setText(String.format("使用支付宝支付额外赠送%s玫瑰", rewardDiamond));
            } else {
                payPrizeLl.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns null in three cases: the map is absent, the price is empty, or the price is not a
     * key. Otherwise it returns the mapped count as a string.
     */
    private String getRewardDiamond(String choosePrice) {
        if (alipay != null && !StringUtils.isEmpty(choosePrice) && alipay.containsKey(choosePrice)) {
            return String.valueOf(alipay.get(choosePrice));
        } else {
            return null;
        }
    }

    /**
     * Displays the count saved under "diamond", the value that the updateDiamond request writes
     * into preferences.
     */
    private void setDiamond() {
        tv_count.setText(String.format("%s", SpUtils.getInt(this, "diamond")));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests the reward configuration on every resume, so returning from a payment refreshes
        // it. The result arrives through success.
        mPresenter.getAliChargeReward();
        updateDiamond();
    }

    /**
     * Asks PayUtils to refresh the balance. On success the display update is posted to the main
     * handler. Errors are ignored, so the old count stays on screen.
     */
    private void updateDiamond() {
        PayUtils.updateRefreshDiamond(this, new PayUtils.OnPayResultListener() {
            @Override
            public void onSuccess() {
                MainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setDiamond();
                    }
                });
            }

            @Override
            public void onError(String s) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage msg) {
        switch (msg.getType()) {
            // 19999 re-reads the stored balance. 20076 is re-posted as 19999, so it ends up in the
            // same refresh and reaches any other subscriber to 19999.
            case 19999:
                setDiamond();
                break;
            case 20076:
                EventBus.getDefault().post(new EventMessage(19999));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached and the EventBus subscription removed before super.onDestroy,
        // so no callbacks reach a destroyed activity.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void parseIntent() {
        mMoneyType = getIntent().getIntExtra(PARAMS_MONEY_TYPE, 1);
    }

    /**
     * Only the agreement text is routed here; it opens the page configured for "chargeAgreement".
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_myHeart_xiuqiu) {
            CommonHelper.toHtmlUrl(this, "chargeAgreement");
        }
    }

}
