/*
 * Shows the rose earnings screen: a wallet balance, this month's and today's income, withdrawal
 * totals and a paged list of money records. initView wires the buttons and the list, then calls
 * updateMoney and getData. getData raises the page index before it asks UserPresenter for that
 * page of records for cashType. success fills the totals, and on page 1 it clears the list and
 * sets which buttons show; failed rolls the index back. EventBus events 11005 and 50009 reload the
 * balance and restart from page 1, and the static entry points route the user through phone
 * binding and real-name checks.
 */
package cn.torvalor.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.ItemClickListener;
import cn.torvalor.BaseActivity2;
import cn.torvalor.adapter.MoneyRecordAdapter;
import cn.torvalor.bean.MoneyRecordBean;
import cn.torvalor.bean.UserBean;
import cn.torvalor.module.common.BindPhoneActivity2;
import cn.torvalor.module.part4.activity.RealNameActivity;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.views.WrapLinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.rallera.xindong.R;

import app.withdraw2.WithDrawActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 玫瑰收益
 */
public class ExchangeActivity extends BaseActivity2 implements RequestCodes {
    private static final String TAG = "IC";

    private TextView wallet_money, wallet_money_month, wallet_money_total, withdraw_money_month, withdraw_money_total;
    private XRecyclerView recyclerView;
    private MoneyRecordAdapter adapter;
    private ArrayList<MoneyRecordBean.Records> mList;
    /**
     * Defaults to 1 and is replaced by the "cashType" extra in parseIntent; it picks which record
     * set getData asks for and how updateMoney works out the balance.
     */
    private int cashType = 1;
    /**
     * Number of the last page requested. getData increments it before the request, so 0 means
     * nothing has been requested yet and the next call asks for page 1.
     */
    private int index;

    private UserPresenter userPresenter;
    private View btnConfirm;
    private View bottomLayout;

    @Override
    public void success(int what, Object response) {
        // Only request code 10010 is handled; responses for any other code are ignored.
        switch (what) {
            case 10010://获取金额记录
                if (response instanceof MoneyRecordBean) {
                    MoneyRecordBean result = (MoneyRecordBean) response;
                    wallet_money_month.setText(String.format("本月收入\n%s元", StringUtils.formatMoney(result.getMonthIncome(), null, false)));
                    wallet_money_total.setText(String.format("本日收入\n%s元", StringUtils.formatMaxMoney(result.getIncomeToday(), null, false)));
                    withdraw_money_month.setText(String.format("本月提现\n%s元", StringUtils.formatMoney(result.getWithdrawMonth(), null, false)));
                    withdraw_money_total.setText(String.format("累计提现\n%s元", StringUtils.formatMoney(result.getWithdrawAll(), null, false)));

                    // Page 1 means a fresh load, so old rows are dropped before this page is
                    // appended, and the button state is rebuilt from this response alone.
                    if (index == 1) {
                        mList.clear();
                        adapter.setData(mList);
                        // When withdrawing is forbidden, both buttons are hidden whatever
                        // isExchange says. Otherwise the withdraw button shows and the exchange
                        // button follows isExchange.
                        if (result.isForbidWithdraw()) {
                            btnConfirm.setVisibility(View.GONE);
                            btn_exchange.setVisibility(View.GONE);
                        } else {
                            if (result.isExchange()) {
                                btn_exchange.setVisibility(View.VISIBLE);
                            } else {
                                btn_exchange.setVisibility(View.GONE);
                            }
                            btnConfirm.setVisibility(View.VISIBLE);
                        }
                        // Must run after both visibilities are set, because the bottom bar's state
                        // depends on them.
                        updateBottomViewState();
                    }
                    // A null or empty page leaves the list unchanged and does not turn off
                    // load-more.
                    if (result.getRecords() != null && result.getRecords().size() > 0) {
                        Log.d(TAG, "success: " + result.getRecords().size());
                        mList.addAll(result.getRecords());
                        adapter.setData(mList);
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                        // A page shorter than 20 rows is taken as the last one. For example, 20
                        // rows keep load-more on, while 13 rows turn it off until onRefresh turns
                        // it back on.
                        if (result.getRecords().size() < 20) {
                            recyclerView.setLoadingMoreEnabled(false);
                        }
                    }
                    // Runs even when the page had no records, so the refresh and load-more
                    // indicators always stop.
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                }
                break;
        }
    }

    /**
     * Hides the bottom bar only when neither action button is visible; if either one shows, the
     * bar stays.
     */
    private void updateBottomViewState() {
        if (btnConfirm.getVisibility() != View.VISIBLE && btn_exchange.getVisibility() != View.VISIBLE) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void failed(String error) {
        ToastUtil.show(error);
        // Undoes the pre-increment in getData so that a retry asks for the same page. For example,
        // if page 3 fails, index drops back to 2 and the next load asks for 3 again. The guard
        // keeps index from going below 0.
        if (index > 0) {
            index--;
        }
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }

    /**
     * Does not open this screen. Without a bound phone it opens the bind screen and stops. A
     * real-name-checked user goes to WithDrawActivity with cashType 1; anyone else goes to
     * RealNameActivity with true and 1.
     */
    public static void startActivity(Context context) {
        //判断绑定手机还是实名认证
        if (!DeviceUtils.checkPhoneBind(context)) {//绑定手机号
            BindPhoneActivity2.startActivity(context);
            return;
        }
        if (DeviceUtils.checkRealName(context)) {
            WithDrawActivity.start(context, 1);
        } else {
            RealNameActivity.startActivity(context, true, 1);
        }

    }

    /**
     * Same routing as the one-argument overload, but it passes on the caller's cashType instead of
     * 1.
     */
    public static void startActivity(Context context, int cashType) {
        //判断绑定手机还是实名认证
        if (!DeviceUtils.checkPhoneBind(context)) {//绑定手机号
            BindPhoneActivity2.startActivity(context);
            return;
        }
        if (DeviceUtils.checkRealName(context)) {
            WithDrawActivity.start(context, cashType);
        } else {
            RealNameActivity.startActivity(context, true, cashType);
        }
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_hwnntx;
    }

    @Override
    protected void setFitsSystemWindows(boolean useStatusBarColor) {

        // Ignores the argument and always passes false to the base class.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // Registration is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);

        bottomLayout = findViewById(R.id.bottom_layout);

        View header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setText("玫瑰收益");
        btnConfirm = findViewById(R.id.btn_confirm);
        btn_exchange = findViewById(R.id.btn_exchange);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same phone-binding and real-name routing as the static startActivity, using this
                // screen's cashType.
                if (!DeviceUtils.checkPhoneBind(ExchangeActivity.this)) {//绑定手机号
                    BindPhoneActivity2.startActivity(ExchangeActivity.this);
                    return;
                }
                if (DeviceUtils.checkRealName(ExchangeActivity.this)) {
                    WithDrawActivity.start(ExchangeActivity.this, cashType);
                } else {
                    RealNameActivity.startActivity(ExchangeActivity.this, true, cashType);
                }
            }
        });

        btn_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exchange path needs only a bound phone; unlike withdrawing, it has no
                // real-name check.
                if (!DeviceUtils.checkPhoneBind(ExchangeActivity.this)) {//绑定手机号
                    BindPhoneActivity2.startActivity(ExchangeActivity.this);
                } else {
                    ExchangeActivity2.startActivity(ExchangeActivity.this);
                }
            }
        });

        withdraw_money_month = findViewById(R.id.withdraw_money_month);
        withdraw_money_total = findViewById(R.id.withdraw_money_total);
        // The two withdrawal totals are shown only when the stored config marks the user as a live
        // streamer.
        boolean isLiveStreamer = AppConfigStore.getInstance().isLiveStreamer();
        if (isLiveStreamer) {
            withdraw_money_month.setVisibility(View.VISIBLE);
            withdraw_money_total.setVisibility(View.VISIBLE);
        } else {
            withdraw_money_month.setVisibility(View.GONE);
            withdraw_money_total.setVisibility(View.GONE);
        }

        wallet_money = findViewById(R.id.wallet_money);
        wallet_money_month = findViewById(R.id.wallet_money_month);
        wallet_money_total = findViewById(R.id.wallet_money_total);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(this));
        mList = new ArrayList<>();
        adapter = new MoneyRecordAdapter(this, mList, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes getData ask for page 1, which triggers the list clear in
                // success. Load-more is turned back on because a short earlier page may have
                // turned it off.
                index = 0;
                recyclerView.setLoadingMoreEnabled(true);
                getData();
            }

            @Override
            public void onLoadMore() {
                getData();
            }
        });
        updateMoney();
        getData();
    }

    /**
     * Assigned in initView.
     */
    private View btn_exchange;

    private void updateMoney() {
        UserBean.LoginUser data = AppConfigStore.getInstance().getUser();
        if (data != null) {
            // For cashType 1, the balance is the stored "money" minus the user's getMoneyOld. For
            // example, 500 − 120 = 380 before formatting. Other cash types show getMoneyOld alone.
            // With no user, the raw stored "money" is shown.
            if (cashType == 1) {
                int money = SpUtils.getInt(this, "money") - data.getMoneyOld();
                wallet_money.setText(StringUtils.formatMoney(money, null, false));
            } else {
                wallet_money.setText(StringUtils.formatMoney(data.getMoneyOld(), null, false));
            }
        } else {
            wallet_money.setText(StringUtils.formatMoney(SpUtils.getInt(this, "money"), null, false));
        }
    }

    /**
     * Delivered on the main thread because the handler updates views. Setting index to 0 makes
     * getData reload from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        switch (event.getType()) {
            case 11005:
            case 50009:
                updateMoney();
                index = 0;
                getData();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Paired with attachView in initView.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void getData() {
        // The pre-increment means the first call after index is 0 asks for page 1.
        userPresenter.getMoneyRecord(++index, cashType);
    }

    @Override
    public void parseIntent() {
        Intent intent = getIntent();
        // Falls back to 1 when the intent carries no "cashType" extra.
        cashType = intent.getIntExtra("cashType", 1);
    }
}
