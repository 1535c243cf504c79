/*
 * Shows a list of gifts, each row with an image, name, price text and a corner tag, and reports
 * taps back by position through ItemClickListener. The adapter keeps the caller's list by
 * reference, and setData swaps it and refreshes every row. The price text and discount tag depend
 * on whether the current time falls inside the gift's discount window. That window is read from
 * two millisecond strings.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cl.base.GiftInfo2;
import cl.app.utils.StringUtils;

import cn.torvalor.ItemClickListener;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.math.BigDecimal;
import java.util.ArrayList;

public class GiftAdapter4 extends RecyclerView.Adapter<GiftAdapter4.MyHolder> {

    /**
     * Held by reference rather than copied. Edits the caller makes show up after the next notify.
     */
    private ArrayList<GiftInfo2> mList;
    private Context mContext;
    private ItemClickListener onItemClickHandler;

    public GiftAdapter4(Context context, ArrayList<GiftInfo2> al, ItemClickListener handler) {
        mList = al;
        mContext = context;
        onItemClickHandler = handler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_rexio4, parent, false);
        return new MyHolder(view);
    }

    public void setData(ArrayList<GiftInfo2> list) {
        mList = list;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        GiftInfo2 baseItem = mList.get(position);
        ImageUtils.showGiftImg(mContext, baseItem.getImg(), holder.item_icon, true);
        holder.item_title.setText(baseItem.getName());
        // A selected gift shows item_parent and the main price color. INVISIBLE keeps the
        // unselected row's layout space.
        if (baseItem.isSelected()) {
            holder.item_parent.setVisibility(View.VISIBLE);
            holder.item_title_sub.setTextColor(mContext.getResources().getColor(R.color.color_new_main));
        } else {
            holder.item_parent.setVisibility(View.INVISIBLE);
            holder.item_title_sub.setTextColor(mContext.getResources().getColor(R.color.color_new_main_black_light));
        }

        // Both bounds must be non-empty. They are parsed as longs, so a non-numeric value throws
        // NumberFormatException.
        if (StringUtils.isNotEmpty(baseItem.getDiscountEnd()) &&
                StringUtils.isNotEmpty(baseItem.getDiscountStart())) {
            long discountEnd = Long.parseLong(baseItem.getDiscountEnd());
            long discountStart = Long.parseLong(baseItem.getDiscountStart());
            // Both bounds are inclusive. Example: start 1000, end 2000 and now 2000 uses the
            // discounted price.
            if (discountStart <= System.currentTimeMillis() &&
                    System.currentTimeMillis() <= discountEnd) {
                holder.xgView.setVisibility(View.GONE);
                // Gift id 26 always gets the fixed text built from 6 and 8, inside or outside the
                // window.
                if (baseItem.getId() == 26) {
                    holder.item_title_sub.setText(String.format("%s颗x%s玫瑰", 6, 8));
                } else {
                    holder.item_title_sub.setText(String.format("%s玫瑰", baseItem.getDiscountDiamond()));
                }
                // Red is used only for an unselected gift in its window; a selected gift keeps the
                // main color set above.
                if (!baseItem.isSelected()) {
                    holder.item_title_sub.setTextColor(Color.parseColor("#FF4937"));
                }
            } else {
                // Outside the window, the regular diamond price is shown and the color stays as
                // set by selection.
                holder.xgView.setVisibility(View.GONE);
                if (baseItem.getId() == 26) {
                    holder.item_title_sub.setText(String.format("%s颗x%s玫瑰", 6, 8));
                } else {
                    holder.item_title_sub.setText(String.format("%s玫瑰", baseItem.getDiamond()));
                }
            }
        } else {
            holder.xgView.setVisibility(View.GONE);
            if (baseItem.getId() == 26) {
                holder.item_title_sub.setText(String.format("%s颗x%s玫瑰", 6, 8));
            } else {
                holder.item_title_sub.setText(String.format("%s玫瑰", baseItem.getDiamond()));
            }
        }

        // An image tag takes precedence over the discount label.
        if (StringUtils.isNotEmpty(baseItem.getIcon())) {
            holder.item_gift_tag.setVisibility(View.GONE);
            holder.item_iv_gift_tag.setVisibility(View.VISIBLE);
            ImageUtils.showGiftImg(mContext, baseItem.getIcon(), holder.item_iv_gift_tag, false);
        } else {
            //显示折扣标签
            if (StringUtils.isNotEmpty(baseItem.getDiscountEnd()) &&
                    StringUtils.isNotEmpty(baseItem.getDiscountStart()) &&
                    Long.parseLong(baseItem.getDiscountStart()) <= System.currentTimeMillis() &&
                    System.currentTimeMillis() <= Long.parseLong(baseItem.getDiscountEnd())) {
                holder.item_gift_tag.setVisibility(View.VISIBLE);
                holder.item_iv_gift_tag.setVisibility(View.GONE);
                // Discounted price over regular price, times ten, in float. Example: 65 / 90 × 10
                // = 7.2222223.
                float discount = baseItem.getDiscountDiamond() * 1.0f / baseItem.getDiamond() * 10;
                String discountText = String.format("%s", discount);
                // Building the BigDecimal from the float's printed digits avoids the binary
                // expansion. setScale(1, 5) rounds half-down to one decimal, so 7.2222223 becomes
                // "7.2折" and 85/100 becomes "8.5折".
                BigDecimal bd = new BigDecimal(discountText);
                BigDecimal roundedDiscount = bd.setScale(1, 5);
                holder.item_gift_tag.setText(String.format("%s折", roundedDiscount));
                holder.item_gift_tag.setBackgroundResource(R.drawable.res_fxplyrk3);
            } else {
                holder.item_gift_tag.setVisibility(View.GONE);
                holder.item_iv_gift_tag.setVisibility(View.GONE);
            }
        }

        // Reports the position captured at bind time, so any change to the list must be followed
        // by a notify that rebinds the rows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickHandler != null) {
                    onItemClickHandler.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up each child view once per holder so that binding avoids repeated findViewById calls.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        View xgView;
        TextView item_title_sub2;
        View item_parent;
        ImageView item_icon;
        TextView item_title;
        TextView item_title_sub;
        TextView item_gift_tag;
        ImageView item_iv_gift_tag;

        private MyHolder(@NonNull View itemView) {
            super(itemView);
            xgView = itemView.findViewById(R.id.xgView);
            item_title_sub2 = itemView.findViewById(R.id.item_title_sub2);
            item_parent = itemView.findViewById(R.id.item_parent);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_gift_tag = itemView.findViewById(R.id.item_gift_tag);
            item_iv_gift_tag = itemView.findViewById(R.id.item_iv_gift_tag);
        }
    }

}
