/*
 * Shows AgeItem entries by name as selectable cells in a RecyclerView. Each row is inflated from
 * item_item, and its text colour and background follow the item's selected flag. A tap anywhere on
 * the row sends the position to the ItemClickListener. setData swaps the held list and rebinds all
 * rows.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.torvalor.ItemClickListener;
import cn.torvalor.bean.AgeItem;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class NameListAdapter extends RecyclerView.Adapter<NameListAdapter.MyHolder> {
    private Context mContext;
    private ArrayList<AgeItem> mList;
    private ItemClickListener onItemClickHandler;

    public NameListAdapter(Context context, ArrayList<AgeItem> list, ItemClickListener onItemClickHandler) {
        mList = list;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_item, parent, false));
    }

    /**
     * Keeps the given list by reference and calls notifyDataSetChanged so every visible cell
     * redraws its selection state.
     */
    public void setData(ArrayList<AgeItem> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        AgeItem item = mList.get(position);
        holder.item_title.setText(item.getName());
        // Both branches set background and text colour, so a recycled row never keeps the other
        // state's look: selected gives white text on bg_item_sel, and unselected gives dark grey
        // #333333 on bg_item.
        if (item.isSelected()) {
            holder.item_title.setBackgroundResource(R.drawable.bg_item_sel);
            holder.item_title.setTextColor(Color.WHITE);
        } else {
            holder.item_title.setBackgroundResource(R.drawable.bg_item);
            holder.item_title.setTextColor(Color.parseColor("#333333"));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, taps are ignored.
                if (onItemClickHandler != null) {
                    onItemClickHandler.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        TextView item_title;

        private MyHolder(View view) {
            super(view);
            item_title = view.findViewById(R.id.item_title);
        }
    }
}
