/*
 * Binds each auction item into one row, switching the row background and two text colors on the
 * item's selected flag and showing the item title next to a computed total.
 */
package cn.torvalor.adapter;

import android.graphics.Color;

import cn.torvalor.bean.AuctionItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvafen.qianshou.R;

public class BiddingAdapter extends BaseQuickAdapter<AuctionItem, BaseViewHolder> {
    public BiddingAdapter() {
        super(R.layout.layout_ifocw2);
    }

    @Override
    protected void convert(BaseViewHolder helper, AuctionItem item) {
        // Every ternary sets a value for both states, so a recycled row never keeps the previous
        // item's selected styling.
        helper.setBackgroundRes(R.id.ll_adapterBidding_itemContainer, item.isSelect() ? R.drawable.res_sdkskzt2 : R.drawable.res_wzt8fghg)
                .setTextColor(R.id.tv_adapterBidding_number, item.isSelect() ? Color.parseColor("#FF48F0") : Color.parseColor("#1B1B1D"))
                .setTextColor(R.id.tv_adapterBidding_price, item.isSelect() ? Color.parseColor("#1B1B1D") : Color.parseColor("#8C91A4"));
        // The total is gift amount times gift price. For example, amount 3 and price 50 show as
        // "150".
        int moneyAmount = item.getGiftAmount() * item.getGiftPrice();
        helper.setText(R.id.tv_adapterBidding_number, item.getTitle())
                .setText(R.id.tv_adapterBidding_price, String.valueOf(moneyAmount));
    }
}
