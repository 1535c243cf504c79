/*
 * Shows gold recharge packages (ChargeGoods) as tiles with a gold icon, the gold amount and the
 * price, and highlights the selected tile. The adapter keeps the list it is given rather than a
 * copy, and it only reads each item's selected flag. A tap reports the position to the
 * ItemClickListener. Moving the highlight therefore means changing the flags and rebinding, for
 * example through setData.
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

import cl.base.ChargeGoods;

import cn.torvalor.ItemClickListener;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class GoldItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<ChargeGoods> mList;
    private Context mContext;
    private ItemClickListener onItemClickHandler;

    public GoldItemAdapter(Context mContext, ArrayList<ChargeGoods> mList, ItemClickListener onItemClickHandler) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_gold, parent, false));
    }

    /**
     * Swaps in the new list reference and redraws every tile; a null list shows no tiles.
     */
    public void setData(ArrayList<ChargeGoods> mList){
        this.mList=mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position){
        ChargeGoods goods=mList.get(position);
        // The cast holds because onCreateViewHolder always creates a MyHolder.
        MyHolder holder= (MyHolder) viewHolder;
        // Both branches set the background and both text colours, so a recycled tile never keeps
        // the previous selection look.
        if (goods.isSelected()){
            holder.itemView.setBackgroundResource(R.drawable.bg_gold_selected);
            holder.item_title.setTextColor(Color.parseColor("#F83E46"));
            holder.item_title_sub.setTextColor(Color.parseColor("#F83E46"));
        }else {
            holder.itemView.setBackgroundResource(R.drawable.bg_gold_normal);
            holder.item_title.setTextColor(Color.parseColor("#333333"));
            holder.item_title_sub.setTextColor(Color.parseColor("#999999"));
        }
        ImageUtils.showImg(mContext,R.mipmap.ic_gold,holder.item_icon,false);
        // Gold 100 at price 10 displays as x100 and 10元.
        holder.item_title.setText(String.format("x%s", goods.getGold()));
        holder.item_title_sub.setText(String.format("%s元", goods.getPrice()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickHandler !=null) {
                    onItemClickHandler.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList==null?0:mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title, item_title_sub;

        private MyHolder(View view) {
            super(view);
            item_icon = view.findViewById(R.id.item_icon);
            item_title_sub = view.findViewById(R.id.item_title_sub);
            item_title = view.findViewById(R.id.item_title);
        }
    }


}
