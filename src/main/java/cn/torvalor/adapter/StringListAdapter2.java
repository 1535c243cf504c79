/*
 * Shows a list of strings, one per row in item_title, and forwards the tapped row's position to
 * the ItemClickListener. setData swaps the list by reference and redraws every row; a null list is
 * shown as empty.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.torvalor.ItemClickListener;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class StringListAdapter2 extends RecyclerView.Adapter<StringListAdapter2.MyHolder> {
    private Context mContext;
    private ArrayList<String> mList;
    private ItemClickListener onItemClickHandler;


    public StringListAdapter2(Context context, ArrayList<String> data, ItemClickListener onItemClickHandler) {
        mList = data;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_44oeq3, parent, false));
    }

    /**
     * Keeps the caller's list, not a copy, so later changes to it appear only after another notify
     * call.
     */
    public void setData(ArrayList<String> data) {
        mList = data;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        String user = mList.get(position);
        holder.item_title.setText(user);

        // A new listener is set on every bind and captures the position from that bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No null check here, so the adapter must be built with a non-null listener or a
                // tap will throw.
                onItemClickHandler.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never asked to read it.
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
