/*
 * Binds a grid of image URL strings to image cells, each with a tag icon beside the picture.
 * onBindViewHolder chooses one of two looks for each entry. A non-empty URL loads through
 * ImageUtils and shows a clickable tag. An empty or null entry shows a fixed placeholder with the
 * tag hidden. Both click listeners report the adapter position captured at bind time, and setData
 * swaps the whole list and rebinds every row, which keeps those positions current.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.StringUtils;

import cn.torvalor.ItemClickListener;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class ImageGridAdapter3 extends RecyclerView.Adapter<ImageGridAdapter3.MyHolder> {
    /**
     * May be null; getItemCount then reports zero rows, so no bind ever reads it.
     */
    private ArrayList<String> mList;
    private Context mContext;
    private ItemClickListener onItemClickHandler, onTagClickHandler;

    public ImageGridAdapter3(Context context, ArrayList<String> list, ItemClickListener itemClickListener, ItemClickListener tagClickListener) {
        mList = list;
        mContext = context;
        onItemClickHandler = itemClickListener;
        onTagClickHandler = tagClickListener;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int posit) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_aj02v4, viewGroup, false));
    }

    public void setData(ArrayList<String> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder myHolder, int position) {
        String url = mList.get(position);
        // The tag listener is attached only for non-empty URLs, and onTagClickHandler must then
        // be non-null.
        if (StringUtils.isNotEmpty(url)) {
            myHolder.item_icon_tag.setVisibility(View.VISIBLE);
            myHolder.item_icon_tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClickHandler.onItemClick(position);
                }
            });
            // The last argument is 8dp converted to pixels for the current screen density, so the
            // value scales across devices.
            ImageUtils.showImg(mContext, url, myHolder.item_icon, false, StringUtils.Dp2Px(mContext, 8f));
        } else {
            // INVISIBLE keeps the tag's space, so the image does not shift. An invisible view also
            // takes no touches, so a tag listener left from an earlier bind of this recycled
            // holder cannot fire.
            myHolder.item_icon_tag.setVisibility(View.INVISIBLE);
            ImageUtils.showImg(mContext, R.mipmap.res_6h0g4j28, myHolder.item_icon, false);
        }

        myHolder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the tag handler, the item handler is optional and is checked for null on
                // each click.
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
        ImageView item_icon, item_icon_tag;

        private MyHolder(View inflate) {
            super(inflate);
            item_icon = inflate.findViewById(R.id.item_icon);
            item_icon_tag = inflate.findViewById(R.id.item_icon_tag);
        }
    }

}
