/*
 * Shows a list of image paths as thumbnails and reports which one was tapped by its position. Full
 * URLs load as they are, relative paths get the CDN prefix, and empty entries show a placeholder.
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
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.MyHolder> {

    private Context mContext;
    private ArrayList<String> mList;
    /**
     * May be null; taps are then ignored.
     */
    private ItemClickListener onItemClickHandler;

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;

        private MyHolder(View convertView) {
            super(convertView);
            item_icon = convertView.findViewById(R.id.item_icon);
        }
    }

    public ImageListAdapter(Context context, ArrayList<String> list, ItemClickListener clickListener) {
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = clickListener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(this.mContext).inflate(R.layout.item_image_list, parent, false));
    }

    public void setData(ArrayList<String> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyHolder myHolder, final int position) {

        String item = this.mList.get(position);
        // Null or empty entries fall through to the placeholder, drawn with 4dp corners.
        if (StringUtils.isNotEmpty(item)) {
            // Any entry starting with "http", "https" included, is a full URL and loads without a
            // corner radius. Others are relative: "x.jpg" loads from AppConfig.CND_AVATAR_MID +
            // "x.jpg" with 4dp corners.
            if (item.startsWith("http")) {
                ImageUtils.showImg(this.mContext, item, myHolder.item_icon, false);
            } else {
                ImageUtils
                        .showImg(this.mContext, AppConfig.CND_AVATAR_MID + item, myHolder.item_icon, false, StringUtils.Dp2Px(this.mContext, 4));
            }

        } else {
            ImageUtils.showImg(this.mContext, R.mipmap.ic_image_placeholder, myHolder.item_icon, false, StringUtils.Dp2Px(this.mContext, 4));
        }

        // The click listener is replaced on each bind, so the reported index is the position this
        // holder was bound to last.
        myHolder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickHandler != null) {
                    onItemClickHandler.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return this.mList == null ? 0 : this.mList.size();
    }

}
