/*
 * Shows a list of ChargeGoods as recharge options, each row with the diamond amount, the price and
 * a background chosen by the item's selected flag. A tap only forwards the row position to the
 * ItemClickListener, and the adapter never changes selection itself. The caller updates isSelected
 * and then calls setData or a notify method to redraw.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cl.base.ChargeGoods;

import cn.torvalor.ItemClickListener;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class DiamondAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<ChargeGoods> mList;
    private ItemClickListener onItemClickHandler;

    public DiamondAdapter2(Context context, ArrayList<ChargeGoods> data, ItemClickListener onItemClickHandler) {
        mList = data;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_x75i6c, parent, false));
    }

    /**
     * Keeps the caller's list by reference and redraws every row; a null list is allowed and shows
     * zero rows.
     */
    public void setData(ArrayList<ChargeGoods> data) {
        mList = data;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChargeGoods bean = mList.get(position);
        MyHolder myHolder = (MyHolder) holder;
        // Both branches set a background, so a recycled row never keeps the previous item's
        // selection look.
        if (bean.isSelected()) {
            myHolder.itemView.setBackgroundResource(R.drawable.res_25vmo2n9);
        } else {
            myHolder.itemView.setBackgroundResource(R.drawable.res_zr73fv48);
        }

        myHolder.item_title.setText(String.format("%s", bean.getDiamond()));
        // A fixed ".0" is appended after the price as given, so a price of 6 shows as "¥6.0".
        myHolder.item_title_sub.setText(String.format("¥%s.0", bean.getPrice()));
        // A new listener is set on every bind and captures the position of that bind; a null
        // listener turns taps into no-ops.
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickHandler != null) {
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
        TextView item_title;
        TextView item_title_sub;

        private MyHolder(View view) {
            super(view);
            item_title = view.findViewById(R.id.item_title);
            item_title_sub = view.findViewById(R.id.item_title_sub);
        }
    }

}
