/*
 * Shows name and content pairs from TitleItem in a RecyclerView. A divider follows every row
 * except the last. setData swaps the list, and a null list gives zero rows.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.torvalor.bean.TitleItem;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class TitleListAdapter extends RecyclerView.Adapter<TitleListAdapter.MyHolder> {

    private Context mContext;
    private ArrayList<TitleItem> mList;

    /**
     * Keeps the given list by reference; it may be null.
     */
    public TitleListAdapter(Context mContext, ArrayList<TitleItem> mList) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public TitleListAdapter.MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TitleListAdapter.MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_8q6t4y, parent, false));
    }

    /**
     * Replaces the list and redraws all rows, so the divider rule is applied again for the new
     * last row.
     */
    public void setData(ArrayList<TitleItem> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull TitleListAdapter.MyHolder holder, int position) {
        final TitleItem xl = mList.get(position);
        // INVISIBLE hides the last divider but keeps its space; the else branch restores it on
        // recycled holders.
        if (position == mList.size() - 1) {
            holder.iv_line.setVisibility(View.INVISIBLE);
        } else {
            holder.iv_line.setVisibility(View.VISIBLE);
        }

        holder.item_title.setText(xl.getName());
        holder.item_title_sub.setText(xl.getContent());
    }


    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Resolves the three child views once at inflation for reuse on each bind.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        TextView item_title_sub;
        View iv_line;
        TextView item_title;

        private MyHolder(View itemView) {
            super(itemView);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            iv_line = itemView.findViewById(R.id.iv_line);
            item_title = itemView.findViewById(R.id.item_title);
        }

    }
}
