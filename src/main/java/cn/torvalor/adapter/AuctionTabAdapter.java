/*
 * Binds each AuctionItem to the single tab text view of adapter_auction, showing its title and
 * choosing text color and background drawable from isSelect, while the base quick adapter handles
 * inflation and recycling.
 */
package cn.torvalor.adapter;

import android.graphics.Color;

import androidx.annotation.NonNull;

import cn.torvalor.bean.AuctionItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvafen.qianshou.R;

public class AuctionTabAdapter extends BaseQuickAdapter<AuctionItem, BaseViewHolder> {
    public AuctionTabAdapter() {
        super(R.layout.adapter_auction);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, AuctionItem item) {
        holder.setText(R.id.tv_adapterAuction_item, item.getTitle());
        // Color and background are both set in each branch, so a recycled view never keeps the
        // look of a tab bound earlier.
        holder.setTextColor(R.id.tv_adapterAuction_item, item.isSelect() ? 0xFFFFFFFF : Color.parseColor("#333342"));
        holder.setBackgroundRes(R.id.tv_adapterAuction_item, item.isSelect() ? R.drawable.bg_auction_item_selected : R.drawable.bg_auction_item_normal);
    }
}
