/*
 * Renders gift box tab entries: each TabItem gets its title, a red dot shown only when its unread
 * count is above zero, and a title color chosen by its selection state. The color step also reads
 * the static GiftBoxView.isMsgChat flag, so that flag's value at bind time is state shared by
 * every tab row.
 */
package cn.torvalor.adapter;

import android.graphics.Color;

import androidx.annotation.NonNull;

import cn.torvalor.bean.TabItem;
import cn.torvalor.views.GiftBoxView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvafen.qianshou.R;

public class GiftBoxTabAdapter extends BaseQuickAdapter<TabItem, BaseViewHolder> {
    public GiftBoxTabAdapter() {
        super(R.layout.adapter_gift_box_tab_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, TabItem item) {
        // Any unread count of 0 or below, negatives included, hides the dot; the title is set in
        // the same chained call on the holder.
        holder.setVisible(R.id.view_adapterGiftBoxTabItem_redPoint, item.getNoReadCount() > 0)
                .setText(R.id.tv_adapterGiftBoxTabItem_title, item.getTitle());

        // In either branch a selected tab gets one title color and an unselected tab another, so
        // recycled rows never keep a stale color.
        if (GiftBoxView.isMsgChat) {
            if (item.isSelect()) {
                holder.setTextColor(R.id.tv_adapterGiftBoxTabItem_title, Color.parseColor("#FF48F0"));
            } else {
                holder.setTextColor(R.id.tv_adapterGiftBoxTabItem_title, Color.parseColor("#8C91A4"));
            }
        } else {
            if (item.isSelect()) {
                holder.setTextColor(R.id.tv_adapterGiftBoxTabItem_title, Color.parseColor("#FF48F0"));
            } else {
                holder.setTextColor(R.id.tv_adapterGiftBoxTabItem_title, Color.parseColor("#8C91A4"));
            }
        }
    }
}
