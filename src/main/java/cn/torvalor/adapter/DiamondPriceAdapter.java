/*
 * Shows a list of ChargeGoods as selectable price tiles in a RecyclerView. The caller supplies the
 * list and an ItemClickListener; setData swaps in a new list and redraws every tile, and each tap
 * reports that tile's position to the listener. The highlight is read from each item's isSelected
 * flag and is never changed here, so moving it means updating the flags and rebinding the list.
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

import cl.base.ChargeGoods;

import cn.torvalor.ItemClickListener;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class DiamondPriceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<ChargeGoods> mList;
    private ItemClickListener onItemClickHandler;
    private Context mContext;

    /**
     * The list may be null, and getItemCount then reports zero until setData supplies one; the
     * listener may also be null, which turns taps off.
     */
    public DiamondPriceAdapter(Context mContext, ArrayList<ChargeGoods> mList, ItemClickListener onItemClickHandler) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new DiamondPriceAdapter.MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_diamond_price, viewGroup, false));
    }

    public void setData(ArrayList<ChargeGoods> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ChargeGoods item = mList.get(position);
        DiamondPriceAdapter.MyHolder myHolder = (DiamondPriceAdapter.MyHolder) holder;
        // Background and both text colors are set in both branches, so a recycled tile drops the
        // styling of the item it showed before.
        if (item.isSelected()) {
            myHolder.itemView.setBackgroundResource(R.drawable.r_petiton_red);
            myHolder.item_title.setTextColor(Color.parseColor("#F83E46"));
            myHolder.item_title_sub.setTextColor(Color.parseColor("#F83E46"));
        } else {
            myHolder.itemView.setBackgroundResource(R.drawable.r_gray_white);
            myHolder.item_title.setTextColor(Color.parseColor("#333333"));
            myHolder.item_title_sub.setTextColor(Color.parseColor("#999999"));
        }
        // Every tile gets the same diamond mipmap, whatever the item holds.
        ImageUtils.showImg(mContext, R.mipmap.diamond, myHolder.item_icon, false);
        // For diamond 60 and price 6 the tile reads "x60" on the title and "6元" below it.
        myHolder.item_title.setText(String.format("x%s", item.getDiamond()));
        myHolder.item_title_sub.setText(String.format("%s元", item.getPrice()));
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickHandler != null) {
                    // The position passed is the one captured when this tile was bound, not read
                    // again at tap time.
                    onItemClickHandler.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title, item_title_sub;

        private MyHolder(@NonNull View view) {
            super(view);
            item_icon = view.findViewById(R.id.item_icon);
            item_title = view.findViewById(R.id.item_title);
            item_title_sub = view.findViewById(R.id.item_title_sub);
        }
    }
}
