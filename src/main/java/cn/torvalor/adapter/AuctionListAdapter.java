/*
 * Binds each AuctionItem into one text view of the row layout, showing its title and switching the
 * text colour and background drawable on its selected flag.
 */
package cn.torvalor.adapter;

import android.graphics.Color;

import cn.torvalor.bean.AuctionItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvafen.qianshou.R;

public class AuctionListAdapter extends BaseQuickAdapter<AuctionItem, BaseViewHolder> {

    public AuctionListAdapter() {
        super(R.layout.layout_114nef);
    }
    @Override
    protected void convert(BaseViewHolder holder, AuctionItem item) {
        // Colour and background are both set on every bind, so a recycled row that was selected
        // does not keep the selected look when it is reused for an unselected item.
        holder.setText(R.id.tv_adapterAuction_item, item.getTitle())
                .setTextColor(R.id.tv_adapterAuction_item, item.isSelect() ? Color.WHITE : Color.parseColor("#333342"))
                .setBackgroundRes(R.id.tv_adapterAuction_item, item.isSelect() ? R.drawable.res_50cxhoii : R.drawable.res_1hyzypkw);
    }
}
