/*
 * Binds each coupon of a CashControlBean to a row through BaseQuickAdapter, using the layout id
 * the caller passes in. The row shows the discount amount as a large number with a small currency
 * sign, a title built from withdrawMoney, a fixed grey description, and an activation label and
 * background chosen by whether deadTime is 0.
 */
package cn.torvalor.adapter;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import cn.torvalor.bean.CashControlBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvafen.qianshou.R;

public class CouponListAdapter extends BaseQuickAdapter<CashControlBean.CouponListBean, BaseViewHolder> {

    public CouponListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, CashControlBean.CouponListBean item) {
        String head = item.discountMoney + "¥";
        SpannableStringBuilder spannable = new SpannableStringBuilder(head);
        // With discountMoney "5" the text is "5¥". Characters 0 to 1 get 38 and the sign at 1 to 2
        // gets 18; the true flag makes both sizes density-independent.
        spannable.setSpan(new AbsoluteSizeSpan(38, true), 0, item.discountMoney.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(18, true), item.discountMoney.length(), item.discountMoney.length() + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        String title = String.format("%s元提现手续减免券", item.withdrawMoney);
        helper.setText(R.id.discount, spannable).setText(com.push.R.id.title, title)
                .setText(R.id.desc, "红包为随机发送，使用规则请前往我的卡券查看")
                .setTextColor(R.id.desc, Color.parseColor("#6C6C6C"));

        helper.setText(cn.jzvd.R.id.time, item.deadTime == 0 ? "未激活" : "已激活");
        helper.setBackgroundRes(cn.jzvd.R.id.time, item.deadTime == 0 ? R.drawable.res_1snqbxe5 : R.drawable.res_z2ghda7q);
    }
}
