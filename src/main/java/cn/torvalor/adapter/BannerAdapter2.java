/*
 * Feeds a RecyclerView an endlessly repeating run of images whose paths come from a string list,
 * with one ImageView per row. For any non-empty list, getItemCount reports Integer.MAX_VALUE, so
 * scrolling never reaches an end, and onBindViewHolder wraps each position back into the list with
 * a modulo. setData swaps in a new list and forces a full rebind.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter2 extends RecyclerView.Adapter<BannerAdapter2.MyHolder> {

    /**
     * Holds image paths that get AppConfig.CND_BG put in front of them when bound; null is allowed
     * and counts as empty.
     */
    private List<String> mList;
    private Context mContext;

    public BannerAdapter2(Context mContext, List<String> list) {
        this.mList = list;
        this.mContext = mContext;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_86mj5p, parent, false));
    }

    /**
     * Stores the caller's list reference as is, then rebinds everything, since the count may jump
     * between 0 and Integer.MAX_VALUE.
     */
    public void setData(ArrayList<String> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // Keeps the modulo below from dividing by zero on a null or empty list.
        if (getItemCount() == 0) {
            holder.item_icon.setVisibility(View.GONE);
        } else {
            holder.item_icon.setVisibility(View.VISIBLE);
            // Example: with 3 paths, position 7 gives 7 % 3 = 1, so the second path is loaded.
            ImageUtils.showImg(mContext, AppConfig.CND_BG + mList.get(position % mList.size()), holder.item_icon, false);
        }
    }

    // endless loop: a non-empty list reports an unbounded count
    @Override
    public int getItemCount() {
        return mList == null || mList.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
        }
    }
}
