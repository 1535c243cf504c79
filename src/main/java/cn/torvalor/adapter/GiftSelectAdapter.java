/*
 * Gift picker on the quick-adapter base that binds each gift row and tracks one selected position
 * in lastPos. Selection changes travel as partial updates: updateItem sends a Bundle payload keyed
 * "oldItemSelect" or "newItemSelect". convertPayloads applies it by writing the gift's selected
 * flag and redrawing only the row background. A full bind through setViewData moves lastPos to any
 * gift already marked selected, which keeps the model flags and lastPos in step. Price and
 * discount tag text follow the same discount-window rules as the other gift list.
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
import cl.app.utils.StringUtils;

import cn.torvalor.utils.ImageUtils;
import cn.torvalor.views.GiftBoxView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvafen.qianshou.R;

import java.math.BigDecimal;
import java.util.List;

public class GiftSelectAdapter extends BaseQuickAdapter<GiftInfo2, GiftSelectAdapter.GiftNorVH> {

    /**
     * Position of the selected row. It starts at 0 and is written both by notifyItemPos and during
     * full binds.
     */
    public int lastPos = 0;

    public GiftSelectAdapter() {
        super(R.layout.layout_1iefi7);
    }

    public void notifyItemPos(int pos) {
        // Tapping the current position again resends select=true; it does not toggle.
        if (lastPos == pos) {
            updateItem(pos, "newItemSelect", true);
        } else {
            // The old row is deselected before the position moves. Example: lastPos 2 and pos 5
            // unselects row 2, sets lastPos to 5 and selects row 5.
            updateItem(lastPos, "oldItemSelect", false);
            lastPos = pos;
            updateItem(lastPos, "newItemSelect", true);
        }
    }

    public void clearLastSelectStatus() {
        // lastPos is kept, so a following notifyItemPos with the same position selects that row
        // again.
        updateItem(lastPos, "oldItemSelect", false);
    }

    public void updateItem(int pos, String type, boolean isSelect) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(type, isSelect);
        // Sending a payload routes the rebind through convertPayloads instead of a full convert.
        notifyItemChanged(pos, bundle);
    }

    @Override
    protected void convert(GiftNorVH baseViewHolder, GiftInfo2 giftInfo2) {
        baseViewHolder.setViewData(giftInfo2);
    }

    @Override
    protected void convertPayloads(GiftNorVH helper, GiftInfo2 item, List<Object> payloads) {
        super.convertPayloads(helper, item, payloads);
        if (!payloads.isEmpty()) {
            // Only the first payload is read, and the cast assumes it came from updateItem.
            Bundle bundle = (Bundle) payloads.get(0);
            for (String key : bundle.keySet()) {
                if ("oldItemSelect".equals(key) || "newItemSelect".equals(key)) {
                    boolean selected = bundle.getBoolean(key);
                    // Writing the flag into the model means a later full bind by setViewData shows
                    // the same state.
                    item.setSelected(selected);
                    helper.updateSelect(item);
                }
            }
        }
    }

    /**
     * Declared non-static so it can update the adapter's lastPos and use its mContext.
     */
    public class GiftNorVH extends BaseViewHolder {
        public GiftInfo2 currentGift;
        ConstraintLayout clAllContainer;
        TextView nameTv, tvNormalTag, tvDiamond;
        ImageView ivNormalIcon, ivNormalTag;
        public FrameLayout coverFl;
        ImageView specialTagTv;

        public GiftNorVH(View itemView) {
            super(itemView);
            clAllContainer = itemView.findViewById(R.id.cl_adapterGiftNormal_container);
            nameTv = itemView.findViewById(R.id.tv_adapterGiftNormal_name);
            ivNormalIcon = itemView.findViewById(R.id.iv_adapterGiftNormal_icon);
            tvDiamond = itemView.findViewById(R.id.tv_adapterGiftNormal_diamond);
            tvNormalTag = itemView.findViewById(R.id.tv_adapterGiftNormal_tag);
            ivNormalTag = itemView.findViewById(R.id.iv_adapterGiftNormal_tag);
            coverFl = itemView.findViewById(R.id.cover_fl);
            specialTagTv = itemView.findViewById(R.id.special_tag_iv);
            itemView.setTag(this);
        }


        /**
         * Only the container background reflects selection. The name, price and tags are set by
         * setViewData.
         */
        private void updateSelect(GiftInfo2 item) {
            if (clAllContainer != null) {
                if (item.isSelected()) {
                    // 选中状态
                    clAllContainer.setBackgroundResource(R.drawable.res_8aw99s5b);
                } else {
                    clAllContainer.setBackground(null);
                }
            }
        }

        public void setViewData(GiftInfo2 giftInfo) {
            this.currentGift = giftInfo;
            if (giftInfo.isSelected()) {
                // A gift already flagged selected becomes the tracked position, so the next
                // notifyItemPos deselects it.
                lastPos = getBindingAdapterPosition();
            }
            // 更新选择状态
            updateSelect(giftInfo);

            // 礼物名称
            nameTv.setText(giftInfo.getName());

            // 礼物图标
            ImageUtils.showGiftImg(mContext, giftInfo.getImg(), ivNormalIcon, false);

            // A static flag on GiftBoxView picks dark name text for one context and white for the
            // other.
            if (GiftBoxView.isMsgChat) {
                nameTv.setTextColor(Color.parseColor("#1B1B1D"));
            } else {
                nameTv.setTextColor(Color.WHITE);
            }

            // 礼物钻石数量
            if (StringUtils.isNotEmpty(giftInfo.getDiscountEnd()) &&
                    StringUtils.isNotEmpty(giftInfo.getDiscountStart())) {
                long endTime = Long.parseLong(giftInfo.getDiscountEnd());
                long startTime = Long.parseLong(giftInfo.getDiscountStart());
                if (startTime <= System.currentTimeMillis() &&
                        System.currentTimeMillis() <= endTime) {
                    // Gift id 26 always gets the fixed text built from 6 and 8, whatever the
                    // window.
                    if (giftInfo.getId() == 26) {
                        tvDiamond.setText(String.format("%s颗x%s", 6, 8));
                    } else {
                        tvDiamond.setText(String.format("%s", giftInfo.getDiscountDiamond()));
                    }
                } else {
                    if (giftInfo.getId() == 26) {
                        tvDiamond.setText(String.format("%s颗x%s", 6, 8));
                    } else {
                        tvDiamond.setText(String.format("%s", giftInfo.getDiamond()));
                    }
                }
            } else {
                if (giftInfo.getId() == 26) {
                    tvDiamond.setText(String.format("%s颗x%s", 6, 8));
                } else {
                    tvDiamond.setText(String.format("%s", giftInfo.getDiamond()));
                }
            }


            //特殊标签
            if (StringUtils.isNotEmpty(giftInfo.getVipTail())) {
                // A non-empty vipTail shows an extra tag image loaded from that value.
                specialTagTv.setVisibility(View.VISIBLE);
                ImageUtils.showGiftImg(mContext, giftInfo.getVipTail(), specialTagTv, false);
            } else {
                specialTagTv.setVisibility(View.GONE);
            }

            // 礼物标签
            if (StringUtils.isNotEmpty(giftInfo.getIcon())) {
                // INVISIBLE keeps the tag's layout space whether or not a tag is shown.
                tvNormalTag.setVisibility(View.INVISIBLE);
                ivNormalTag.setVisibility(View.VISIBLE);
                ImageUtils.showGiftImg(mContext, giftInfo.getIcon(), ivNormalTag, false);
            } else {
                //显示折扣标签
                if (StringUtils.isNotEmpty(giftInfo.getDiscountEnd()) &&
                        StringUtils.isNotEmpty(giftInfo.getDiscountStart()) &&
                        Long.parseLong(giftInfo.getDiscountStart()) <= System.currentTimeMillis() &&
                        System.currentTimeMillis() <= Long.parseLong(giftInfo.getDiscountEnd())) {
                    tvNormalTag.setVisibility(View.VISIBLE);
                    ivNormalTag.setVisibility(View.INVISIBLE);
                    // Example: 45 / 50 × 10 gives 9.0, which is rounded half-down to one decimal
                    // and shown as "9.0折".
                    float discount = giftInfo.getDiscountDiamond() * 1.0f / giftInfo.getDiamond() * 10;
                    String discountText = String.format("%s", discount);
                    BigDecimal bd = new BigDecimal(discountText);
                    BigDecimal roundedDiscount = bd.setScale(1, 5);
                    tvNormalTag.setText(String.format("%s折", roundedDiscount));
                    tvNormalTag.setBackgroundResource(R.drawable.res_fxplyrk3);
                } else {
                    tvNormalTag.setVisibility(View.INVISIBLE);
                    ivNormalTag.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
