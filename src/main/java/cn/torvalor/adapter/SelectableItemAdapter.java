/*
 * Shows SelectableItem rows in one of two styles chosen by the multiType flag given to the
 * constructor. The flag picks both the layout and the holder class in onCreateViewHolder, and the
 * same flag decides the cast in onBindViewHolder, so every row uses one style. Binding only
 * reflects each item's isSelected state: the icon is toggled in multi mode, and the background and
 * text colors change otherwise. Clicks are forwarded by position; the adapter itself never changes
 * an item's selection.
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
import cn.torvalor.SelectableItem;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class SelectableItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<SelectableItem> mList;
    private Context mContext;
    private ItemClickListener onItemClickHandler;
    /**
     * Set only in the constructor. This keeps the holder type created and the cast made at bind
     * time in agreement.
     */
    private boolean multiType;

    public SelectableItemAdapter(Context context, boolean multiType, ArrayList<SelectableItem> list, ItemClickListener onItemClickHandler) {
        mList = list;
        mContext = context;
        this.multiType = multiType;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType is not overridden, so viewType is ignored and the flag alone picks the
        // row style.
        if (multiType) {
            return new MultiHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_y7eql2, parent, false));
        } else {
            return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_w3a5dd, parent, false));
        }
    }

    public void setData(ArrayList<SelectableItem> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SelectableItem myRoom = mList.get(position);
        // This cast holds only because multiType is the same value used when the holder was
        // created.
        if (multiType) {
            MultiHolder multiHolder = (MultiHolder) holder;
            multiHolder.item_title.setText(myRoom.getContent());
            // Both branches set visibility, so a recycled row drops a check icon left from its
            // previous item.
            if (myRoom.isSelected()) {
                multiHolder.item_icon.setVisibility(View.VISIBLE);
            } else {
                multiHolder.item_icon.setVisibility(View.GONE);
            }
        } else {
            MyHolder myHolder = (MyHolder) holder;
            myHolder.item_title.setText(myRoom.getContent());
            // Selected rows get the color_F83E46 background with white text, and unselected rows
            // go back to color_white and color_1a1b1c. Setting the style in both branches keeps
            // recycled rows from keeping the previous item's style.
            if (myRoom.isSelected()) {
                myHolder.item_title.setBackgroundColor(mContext.getResources().getColor(R.color.color_F83E46));
                myHolder.item_title.setTextColor(Color.WHITE);
            } else {
                myHolder.item_title.setBackgroundColor(mContext.getResources().getColor(R.color.color_white));
                myHolder.item_title.setTextColor(mContext.getResources().getColor(R.color.color_1a1b1c));
            }
        }

        // Captures the bind-time position. The null check lets the adapter be used for display
        // only, without a handler.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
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
        // A null list yields no rows, and setData(null) empties the list.
        if (mList == null) {
            return 0;
        }
        return mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        TextView item_title;

        private MyHolder(View view) {
            super(view);
            item_title = view.findViewById(R.id.item_title);
        }
    }

    static class MultiHolder extends RecyclerView.ViewHolder {
        View item_icon;
        TextView item_title;

        private MultiHolder(View view) {
            super(view);
            item_icon = view.findViewById(R.id.item_icon);
            item_title = view.findViewById(R.id.item_title);
        }
    }
}
