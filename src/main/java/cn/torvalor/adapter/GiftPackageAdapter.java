/*
 * Shows gift-package items and keeps one of them marked as selected. lastPos holds the selected
 * adapter position. notifyItemPos and clearLastSelectStatus send Bundle payloads through
 * notifyItemChanged, and convertPayloads reads them back to set the item's select flag and repaint
 * only its background, without a full rebind. A full bind in setViewData also moves lastPos to any
 * item already flagged selected.
 */
package cn.torvalor.adapter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cl.base.GiftInfo2;

import cn.torvalor.bean.GiftSelectItem;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.views.GiftBoxView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvafen.qianshou.R;

import java.util.List;

public class GiftPackageAdapter extends BaseQuickAdapter<GiftSelectItem, GiftPackageAdapter.PackageNorVH> {

    /**
     * Position of the selected item. It is written by notifyItemPos and by full binds of a
     * selected item.
     */
    public int lastPos = 0;

    public GiftPackageAdapter() {
        super(R.layout.layout_ghqs0d);
    }

    //切换选中位置，刷新新旧两项
    public void notifyItemPos(int pos) {
        // Tapping the already selected position only re-sends the select payload, so the item
        // stays selected rather than toggling off.
        if (lastPos == pos) {
            updateItem(pos, "newItemSelect", true);
        } else {
            updateItem(lastPos, "oldItemSelect", false);
            lastPos = pos;
            updateItem(pos, "newItemSelect", true);
        }
    }

    //取消上一个选中项
    public void clearLastSelectStatus() {
        // lastPos is left unchanged, so a later notifyItemPos with the same position re-selects
        // that item.
        updateItem(lastPos, "oldItemSelect", false);
    }

    /**
     * Passing the Bundle as payload makes RecyclerView deliver it to convertPayloads for a partial
     * update.
     */
    public void updateItem(int pos, String key, boolean value) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(key, value);
        notifyItemChanged(pos, bundle);
    }

    @Override
    protected void convert(PackageNorVH holder, GiftSelectItem item) {
        holder.setViewData(item);
    }

    @Override
    protected void convertPayloads(PackageNorVH helper, GiftSelectItem item, List<Object> payloads) {
        super.convertPayloads(helper, item, payloads);
        // Only the Bundle in the first payload is read. Either select key copies its boolean into
        // the item and repaints the background.
        if (!payloads.isEmpty()) {
            Bundle bundle = (Bundle) payloads.get(0);
            for (String key : bundle.keySet()) {
                if ("oldItemSelect".equals(key) || "newItemSelect".equals(key)) {
                    boolean selectStatus = bundle.getBoolean(key);
                    item.setSelect(selectStatus);
                    helper.updateSelect(item);
                }
            }
        }
    }

    /**
     * Inner, not static, so setViewData can write the adapter's lastPos.
     */
    public class PackageNorVH extends BaseViewHolder {
        ConstraintLayout clAllContainer;
        TextView nameTv;
        ImageView ivNormalIcon;
        TextView numberTv;
        public FrameLayout coverFl;
        public GiftSelectItem currentPackageBean;

        public PackageNorVH(View itemView) {
            super(itemView);
            clAllContainer = itemView.findViewById(R.id.cl_adapterGiftPackage_container);
            nameTv = itemView.findViewById(R.id.tv_adapterGiftPackage_name);
            ivNormalIcon = itemView.findViewById(R.id.iv_adapterGiftPackage_icon);
            numberTv = itemView.findViewById(R.id.tv_adapterGiftPackage_number);
            coverFl = itemView.findViewById(R.id.cover_fl);
            itemView.setTag(this);
        }


        public void setViewData(GiftSelectItem packageBean) {
            currentPackageBean = packageBean;

            if (packageBean.isSelect()) {
                // Keeps lastPos on an item that arrives already selected, so the next
                // notifyItemPos clears the right row.
                lastPos = getBindingAdapterPosition();
            }

            updateSelect(packageBean);
            GiftInfo2 giftBean = packageBean.getGift();
            if (giftBean != null) {
                nameTv.setText(giftBean.getName());
                ImageUtils.showGiftImg(mContext, giftBean.getImg(), ivNormalIcon, true);
            }

            // isMsgChat is a static flag read at bind time. It gives dark name text when set and
            // white otherwise.
            if (GiftBoxView.isMsgChat) {
                nameTv.setTextColor(Color.parseColor("#1B1B1D"));
            } else {
                nameTv.setTextColor(Color.parseColor("#FFFFFFFF"));
            }
            updatePackageNum(packageBean);
        }

        public void updatePackageNum(GiftSelectItem packageBean) {
            if (numberTv != null) {
                numberTv.setText(String.format("拥有x%d", packageBean.getTotalAmount()));
            }
        }

        private void updateSelect(GiftSelectItem item) {
            if (clAllContainer != null) {
                if (item.isSelect()) {
                    clAllContainer.setBackgroundResource(R.drawable.res_8aw99s5b);
                } else {
                    clAllContainer.setBackground(null);
                }
            }
        }
    }
}
