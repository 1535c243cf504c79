/*
 * Shows the status of the user's latest withdrawal and, on request, the full list of withdrawal
 * records. The withdrawal type from the intent picks the payout channel label used in the texts,
 * and the same type is sent with the record request. When the records arrive in success, the first
 * one sets the status icon, amount line, time and reason. The whole list is loaded into a list
 * view that stays hidden until the user taps the show-list text.
 */
package cn.torvalor.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.BaseActivity2;
import cn.torvalor.adapter.WithdrawRecordAdapter;
import cn.torvalor.bean.AlipayRecordBean;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.WxShareHelper;

import com.push.R;

import java.util.ArrayList;

public class WithdrawProgressActivity extends BaseActivity2 implements View.OnClickListener, RequestCodes {


    /**
     * Extra key shared by startActivity and parseIntent.
     */
    private static final String PARAMS_WITH_DRAW_TYPE = "PARAMS_WITH_DRAW_TYPE";
    private RecyclerView rv;
    private WithdrawRecordAdapter aliPayListAdapter;
    private ImageView stateImg;
    private TextView timeTx;
    private TextView moneyTx;
    private TextView reasonTx;
    private TextView mTvShowList;
    private LinearLayout empty;
    private int mWithDrawType;
    /**
     * Channel label put into the reason text of a successful withdrawal; initView sets it from the
     * withdrawal type.
     */
    private String mTitle = "支付宝";

    public static void startActivity(Context context,int withDrawType) {
        Intent intent = new Intent(context, WithdrawProgressActivity.class);
        intent.putExtra(PARAMS_WITH_DRAW_TYPE,withDrawType);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitSystem) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_a5kw10;
    }

    @Override
    public void initView() {
        mBaseUserPresenter.attachView(this);
        TextView headerTitle = findViewById(R.id.header_title);
        headerTitle.setText("提现进度");
        empty = findViewById(R.id.empty);
        ImageView headerBack = findViewById(R.id.header_back);
        headerBack.setOnClickListener(this);
        Button kf = findViewById(R.id.kf);
        kf.setOnClickListener(this);

        stateImg = findViewById(R.id.state_img);
        timeTx = findViewById(R.id.time);
        moneyTx = findViewById(R.id.money);
        reasonTx = findViewById(R.id.reason);
        mTvShowList = findViewById(R.id.show_list);

        // Types 6, 3, 7, 8 and 10 are labelled Alipay, and 5 and 2 bank card. Every other value is
        // labelled WeChat, including the default 0 used when the extra is missing.
        if (mWithDrawType == 6 ||
                mWithDrawType ==  3 || 
                mWithDrawType ==  7 || 
                mWithDrawType ==  8 || 
                mWithDrawType ==  10 ){

            mTvShowList.setText("点击查看支付宝提现明细");
            mTitle = "支付宝";
        }else if (mWithDrawType ==  5 || mWithDrawType ==  2){

            mTitle = "银行卡";
            mTvShowList.setText("点击查看银行卡提现明细");
        }else{
            mTvShowList.setText("点击查看微信提现明细");
            mTitle = "微信";
        }

        mTvShowList.setOnClickListener(this);
        rv = findViewById(R.id.rv);
        aliPayListAdapter = new WithdrawRecordAdapter(R.layout.layout_r2a9z5);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(aliPayListAdapter);
        // The answer arrives through success under ALIPAY_RECORD, whatever the channel.
        mBaseUserPresenter.alipayRecord(mWithDrawType);
    }

    @Override
    public void parseIntent() {
        Intent intent = getIntent();
        mWithDrawType = intent.getIntExtra(PARAMS_WITH_DRAW_TYPE, 0);
    }


    @Override
    public void success(int requestCode, Object object) {
        switch (requestCode) {
            case ALIPAY_RECORD:
                if(object instanceof ArrayList){
                    ArrayList<AlipayRecordBean> list  = (ArrayList<AlipayRecordBean>) object;
                    // An empty list shows the empty view and leaves the status views as they were.
                    if(list.isEmpty()){
                        empty.setVisibility(View.VISIBLE);
                        return;
                    }
                    aliPayListAdapter.setNewData(list);
                    // The first record in the list is the one summarised at the top.
                    AlipayRecordBean alipayRecordBean = list.get(0);

                    // Every case of the switch below replaces these starting colours.
                    int timeColor = getResources().getColor(R.color.color_57BE6A);
                    int moneyColor = getResources().getColor(R.color.color_57BE6A);
                    String money;
                    String reason;
                    String payStatus = alipayRecordBean.getPayStatus();
                    // Status "2" is a success shown in green. Statuses "3", "4" and "5" are
                    // failures shown in red with the failure message from the record. Any other
                    // status is shown as still being paid out, with a green time and a grey
                    // amount. Example: a record with status "4" shows the amount as failed,
                    // followed by its failMsg.
                    switch (payStatus) {
                        case "2":
                            // StringUtils formats the amount with an empty prefix, and the status
                            // words are appended after it.
                            money = StringUtils.formatMoney(alipayRecordBean.getTotal(),"",false)+"元提现成功";
                            reason = "请及时查看"+mTitle+"到账情况";
                            timeColor = getResources().getColor(R.color.color_57BE6A);
                            moneyColor = getResources().getColor(R.color.color_57BE6A);
                            stateImg.setImageResource(R.mipmap.res_on9jw8m3);
                            break;
                        case "3":
                        case "4":
                        case "5":
                            money = StringUtils.formatMoney(alipayRecordBean.getTotal(),"",false)+"元提现失败";
                            reason = "失败原因:"+alipayRecordBean.getFailMsg();
                            timeColor = getResources().getColor(R.color.color_EF2F28);
                            moneyColor = getResources().getColor(R.color.color_EF2F28);
                            stateImg.setImageResource(R.mipmap.res_wahcsmue);
                            break;
                        default:
                            money = StringUtils.formatMoney(alipayRecordBean.getTotal(),"",false)+"元提现发放中";
                            timeColor = getResources().getColor(R.color.color_57BE6A);
                            moneyColor = getResources().getColor(R.color.color_666C7E);
                            stateImg.setImageResource(R.mipmap.res_ixxabngn);
                            reason = "请耐心等待";
                            break;
                    }
                    moneyTx.setText(money);
                    moneyTx.setTextColor(moneyColor);
                    String time = alipayRecordBean.getCreateTime();
                    // The creation time goes through StringUtils.formatTime before it is shown.
                    timeTx.setText(StringUtils.formatTime(time));
                    timeTx.setTextColor(timeColor);
                    reasonTx.setText(reason);
                }
                break;
        }
    }

    @Override
    public void failed(String message) {
        // An empty message shows no toast.
        if (StringUtils.isEmpty(message)) {
            return;
        }
        ToastUtil.show(message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kf:
                // The customer service helper is passed a fixed entry key for this screen.
                WxShareHelper.jumpToCustomer(this,"withdrawNormal");
                break;
            case R.id.header_back:
                finish();
                break;
            case R.id.show_list:
                // The record list is shown once and the link hides itself, so it cannot be tapped
                // again.
                rv.setVisibility(View.VISIBLE);
                mTvShowList.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches only when the presenter exists.
        if (mBaseUserPresenter != null) {
            mBaseUserPresenter.detachView();
        }
    }
}
