/*
 * Shows a list of effect items split into sections by header rows, and turns each item's ownership
 * and equip state into its labels and button look. getItemViewType marks any entry with a
 * non-empty type name as a header (type 1) and every other entry as an item row (type 0).
 * onCreateViewHolder builds the matching holder, and onBindViewHolder fills it in. Taps on item
 * rows send the row's position to the ItemClickListener passed to the constructor. setData swaps
 * the whole list and redraws every row.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cl.base.AppConfig2;
import cl.app.utils.StringUtils;

import cn.torvalor.ItemClickListener;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.List;

public class EffectShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The types here must match getItemViewType: 1 gets the header layout and MyTypeHolder,
        // and any other value gets the item layout and MyHolder.
        if (viewType == 1) {
            return new MyTypeHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_cnvftq, parent, false));
        } else {
            return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_7dt150, parent, false));
        }

    }

    /**
     * Replaced as a whole by setData and read by index on each bind. If it is null, getItemCount
     * reports 0 rows, so nothing is bound.
     */
    private List<AppConfig2.EffectShop> mList;
    private Context mContext;
    /**
     * Receives the position of a tapped item row. Header rows never call it.
     */
    private ItemClickListener onItemClickHandler;

    public EffectShopAdapter(Context con, List<AppConfig2.EffectShop> list, ItemClickListener itemClickListener) {
        mList = list;
        mContext = con;
        this.onItemClickHandler = itemClickListener;
    }

    /**
     * 设置数据
     */
    public void setData(ArrayList<AppConfig2.EffectShop> list) {
        // The caller's list is kept by reference, not copied. The full notifyDataSetChanged
        // rebinds every visible row, headers included.
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, an entry with typeName "A" gives 1 and becomes a header, while an entry
        // with an empty typeName gives 0 and becomes an item row.
        AppConfig2.EffectShop data = mList.get(position);
        if (StringUtils.isNotEmpty(data.getTypeName())) return 1;
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderr, final int position) {
        AppConfig2.EffectShop data = mList.get(position);
        // The holder's own view type is used, so the cast below always matches the class that
        // onCreateViewHolder made for this row.
        int type = holderr.getItemViewType();
        if (type == 1) {
            MyTypeHolder holder = ((MyTypeHolder) holderr);
            holder.tvDressTypeHeadName.setText(data.getTypeName());
        } else {
            MyHolder holder = ((MyHolder) holderr);
            if (data != null) {
                ImageUtils.showEffectImg(mContext, data.getPic(), holder.item_icon, false);
                holder.item_title.setText(data.getName());
                // Rows are recycled, so each branch sets the subtitle, the button's text, colour
                // and background, and the badge's visibility itself. Skipping one would leave a
                // previous item's state on screen.
                if (data.isHave()) {
                    // A time of exactly 10000 shows the fixed permanent label. Any other value is
                    // formatted by StringUtils.formatLeftDaysOrHours as the time left.
                    if (data.getTime() == 10000) {
                        holder.item_title_sub.setText("永久有效");
                    } else {
                        holder.item_title_sub.setText(String.format("剩余时间：%s", StringUtils.formatLeftDaysOrHours(data.getTime())));
                    }
                    // An owned but unworn item gets a white "装备" button and a hidden badge. A worn
                    // item gets a grey (#CCCCCC) "卸下" button and shows the tvIsZb badge.
                    if (!data.isWear()) {
                        holder.item_fun.setBackgroundResource(R.drawable.res_ym401aum);
                        holder.item_fun.setTextColor(Color.WHITE);
                        holder.item_fun.setText("装备");
                        holder.tvIsZb.setVisibility(View.GONE);
                    } else {
                        holder.item_fun.setBackgroundResource(R.drawable.res_17fc3eih);
                        holder.item_fun.setTextColor(Color.parseColor("#CCCCCC"));
                        holder.item_fun.setText("卸下");
                        holder.tvIsZb.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.tvIsZb.setVisibility(View.GONE);
                    holder.item_title_sub.setText("暂未获得");
                    holder.item_fun.setText("未获得");
                    holder.item_fun.setTextColor(Color.WHITE);
                    holder.item_fun.setBackgroundResource(R.drawable.res_t0f80zqp);
                }

                // The listener captures the position as it was when the row was bound and passes
                // that index to the handler.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickHandler.onItemClick(position);
                    }
                });
                // The source line is set for owned and unowned items alike.
                holder.item_title_sub2.setText(String.format("来源：%s", data.getSource()));
            }
        }


    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Holds the views of an item row, looked up once when the holder is created so that each bind
     * only sets values.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title;
        TextView item_title_sub;
        TextView item_title_sub2;
        TextView item_fun;
        TextView tvIsZb;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_title_sub2 = itemView.findViewById(R.id.item_title_sub2);
            item_fun = itemView.findViewById(R.id.item_fun);
            tvIsZb = itemView.findViewById(R.id.tv_enter_isZb);
        }
    }

    /**
     * Holds the single title view of a header row.
     */
    static class MyTypeHolder extends RecyclerView.ViewHolder {

        TextView tvDressTypeHeadName;

        public MyTypeHolder(View itemView) {
            super(itemView);
            tvDressTypeHeadName = itemView.findViewById(R.id.tv_adapterTypeHead_title);
        }
    }
}
