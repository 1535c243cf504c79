/*
 * Shows a list of AmountBean entries as amount buttons in a RecyclerView. Each row is inflated
 * from item_amount. Its label is the amount plus a currency suffix, and its background comes from
 * the bean's selected flag. A tap on the label passes the row position to the ItemClickListener.
 * The adapter keeps the list by reference, and setData swaps it and redraws every row.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.torvalor.ItemClickListener;
import cn.torvalor.bean.AmountBean;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class AmountListAdapter extends RecyclerView.Adapter<AmountListAdapter.MyHolder> {
    private Context mContext;
    private ArrayList<AmountBean> mList;
    private ItemClickListener onItemClickHandler;

    public AmountListAdapter(Context context, ArrayList<AmountBean> list, ItemClickListener onItemClickHandler) {
        mList = list;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_amount, parent, false));
    }

    /**
     * Replaces the list reference without copying it, then calls notifyDataSetChanged so every
     * visible row is rebound, selection background included.
     */
    public void setData(ArrayList<AmountBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        AmountBean item = mList.get(position);
        // An amount of 50 becomes the label "50元", since %s uses the value's string form.
        holder.item_title.setText(String.format("%s元", item.getAmount()));
        // Both branches set a background, so a recycled row never keeps the look of its previous
        // item.
        if (item.isSelected()) {
            holder.item_title.setBackgroundResource(R.drawable.bg_btn_sel);
        } else {
            holder.item_title.setBackgroundResource(R.drawable.bg_btn_select);
        }
        holder.item_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null, in which case taps do nothing.
                if (onItemClickHandler != null) {
                    onItemClickHandler.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before any data is set.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        TextView item_title;
        View item_icon;

        private MyHolder(View view) {
            super(view);
            item_title = view.findViewById(R.id.item_title);
            item_icon = view.findViewById(R.id.item_icon);
        }
    }
}
