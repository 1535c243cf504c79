/*
 * Shows a list of icon strings as images. A non-empty entry is loaded from its string and shows a
 * tappable tag view. An empty entry shows a fixed placeholder image and hides the tag. Taps on the
 * image go to one ItemClickListener and taps on the tag go to a second one, both with the row's
 * position. setData swaps the list and redraws every row.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.StringUtils;

import cn.torvalor.ItemClickListener;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class IconListAdapter extends RecyclerView.Adapter<IconListAdapter.MyHolder> {

    /**
     * Gets the position when the icon image is tapped. It may be null, in which case image taps do
     * nothing.
     */
    private ItemClickListener onItemClickHandler;
    /**
     * Gets the position when the tag on a non-empty icon is tapped.
     */
    private ItemClickListener onTagClickHandler;

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyHolder holder = new MyHolder(
                LayoutInflater.from(mContext).inflate(R.layout.layout_10roig, parent, false)
        );
        return holder;
    }

    private ArrayList<String> mList;
    private Context mContext;

    public IconListAdapter(Context con, ArrayList<String> list, ItemClickListener itemClickListener, ItemClickListener tagClickListener) {
        mList = list;
        mContext = con;
        this.onItemClickHandler = itemClickListener;
        this.onTagClickHandler = tagClickListener;
    }

    /**
     * 设置数据
     */
    public void setData(ArrayList<String> list) {
        // Keeps the caller's list by reference and rebinds all rows. A null list gives zero rows
        // through getItemCount.
        mList = list;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        String icon = mList.get(position);
        // The tag is set to INVISIBLE rather than GONE for empty entries, so it keeps its space in
        // the layout. The placeholder is loaded with showImgWithoutMemory, not showImg.
        if (StringUtils.isNotEmpty(icon)) {
            holder.item_icon_tag.setVisibility(View.VISIBLE);
            holder.item_icon_tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClickHandler.onItemClick(position);
                }
            });
            // The fifth argument is 10dp converted to pixels for this screen's density.
            ImageUtils.showImg(mContext, icon, holder.item_icon, false, StringUtils.Dp2Px(mContext, 10));
        } else {
            holder.item_icon_tag.setVisibility(View.INVISIBLE);
            ImageUtils.showImgWithoutMemory(mContext, R.mipmap.res_nccmdpz2, holder.item_icon);
        }

        // Set on every bind, whatever the entry, so placeholder rows can be tapped too.
        holder.item_icon.setOnClickListener(new View.OnClickListener() {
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

    /**
     * Holds the icon image and its tag, both looked up once when the holder is created.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        ImageView item_icon_tag;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_icon_tag = itemView.findViewById(R.id.item_icon_tag);
        }
    }
}
