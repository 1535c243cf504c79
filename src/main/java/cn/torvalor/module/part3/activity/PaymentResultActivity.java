/*
 * Shows the outcome of a purchase: the item type, quantity and price passed in by startActivity,
 * plus an optional reward dialog. parseIntent reads back the extras written by startActivity under
 * the same keys, and initView styles the header and text depending on whether goodsType is
 * "point". Each resume posts EventMessage 21002.
 */
package cn.torvalor.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torvalor.BaseActivity2;
import cn.torvalor.bean.ItemRewardBean;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.views.RewardDialog;

import com.ixvafen.qianshou.R;

import org.greenrobot.eventbus.EventBus;

public class PaymentResultActivity extends BaseActivity2 {
    private String goodsType;
    private int goodsCount;
    private String goodsPrice;
    private ItemRewardBean mOnItemRewardBean;

    /**
     * The extra keys must match those read in parseIntent. The reward bean is read back as a
     * Serializable and may be null.
     */
    public static void startActivity(Context context, String goodsType, int goodsCount, String price, ItemRewardBean mOnItemRewardBean) {
        Intent intent = new Intent(context, PaymentResultActivity.class);
        intent.putExtra("goodsType", goodsType);
        intent.putExtra("goodsCount", goodsCount);
        intent.putExtra("goodsPrice", price);
        intent.putExtra("onItemRewardBean", mOnItemRewardBean);
        context.startActivity(intent);
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_oa9m72;
    }

    @Override
    protected void setFitsSystemWindows(boolean visible) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {
        // A missing count becomes 0 and missing strings become null. A null goodsType falls into
        // the rose branch, because the comparison is written as "point".equals(goodsType).
        goodsCount = getIntent().getIntExtra("goodsCount", 0);
        goodsPrice = getIntent().getStringExtra("goodsPrice");
        goodsType = getIntent().getStringExtra("goodsType");
        mOnItemRewardBean= (ItemRewardBean) getIntent().getSerializableExtra("onItemRewardBean");
    }

    @Override
    public void initView() {
        TextView tv_goods_count = findViewById(R.id.tv_goods_count);
        TextView tv_goods_price = findViewById(R.id.tv_goods_price);

        View header_view = findViewById(R.id.layout_header);
        ImageView header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        header_title.setText("支付结果");

        if ("point".equals(goodsType)) {
            header_back.setImageResource(R.mipmap.res_naccwvs3);
            // -1 is the ARGB int 0xFFFFFFFF, which is opaque white.
            header_title.setTextColor(-1);
            header_view.setBackgroundResource(R.drawable.res_9m3707qq);
            // Example: goodsCount 100 gives "商品名称：点数*100".
            tv_goods_count.setText(String.format("商品名称：点数*%s", goodsCount));
        } else {
            header_view.setBackgroundColor(getResources().getColor(R.color.navigation_header));
            tv_goods_count.setText(String.format("商品名称：玫瑰*%s", goodsCount));
        }
        // Example: goodsPrice "6" shows as "¥ 6元". The price is shown exactly as the caller's
        // string.
        tv_goods_price.setText(String.format("¥ %s元", goodsPrice));

        View btn_confirm = findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // 携带奖励信息时弹出奖励弹框
        if (mOnItemRewardBean != null){
            RewardDialog rewardDialog = new RewardDialog(this);
            if (rewardDialog.isShowing()){
                rewardDialog.dismiss();
            }
            // The dialog is created fresh each time initView runs and is given the bean passed in.
            rewardDialog.setDataAndEvent(2,mOnItemRewardBean);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is posted on every resume, not just the first, so receivers of 21002 can run more
        // than once while this screen is open.
        EventBus.getDefault().post(new EventMessage(21002));
    }
}
