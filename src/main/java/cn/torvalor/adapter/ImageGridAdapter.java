/*
 * Shows up to four background images from mList, sized in code from the window dimensions rather
 * than by the layout file. Each cell is half the window wide, heights alternate between a taller
 * and a shorter value, and the images at positions 2 and 3 trade places when both exist. Each
 * entry of mList is appended to AppConfig.CND_BG to form the load address.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.MyHolder> {

    private Context mContext;

    private List<String> mList;

    private int windowHeight;

    private int windowWidth;

    private int tallHeight;
    private int shortHeight;
    private int realWidth;

    public ImageGridAdapter(Context ctx, List<String> list) {

        mList = list;
        mContext = ctx;

        windowHeight = DeviceUtils.getWindowHeight(ctx);
        windowWidth = DeviceUtils.getWindowWidth(ctx);

        // On a 1080 px wide window each cell is 540 px wide; width and both heights are computed
        // once, here in the constructor.
        realWidth = windowWidth / 2;

        // The two heights add up to the full window height. For a window 2000 px tall: tallHeight
        // = 1050 and shortHeight = 950.
        tallHeight = (int) (windowHeight * 0.525F);
        shortHeight = windowHeight - tallHeight;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_image_grid, parent, false));
    }

    public void setData(ArrayList<String> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {

        // The cast requires item_icon's parent in item_image_grid to be a ConstraintLayout; any
        // other parent type throws ClassCastException here.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.item_icon.getLayoutParams();

        layoutParams.width = realWidth;
        // Even positions get tallHeight and odd ones shortHeight; the four cases cover every
        // non-negative position, and getItemCount keeps positions between 0 and 3.
        switch (position % 4) {
            case 0:
                layoutParams.height = tallHeight;
                break;
            case 1:
                layoutParams.height = shortHeight;
                break;

            case 2:
                layoutParams.height = tallHeight;
                break;
            case 3:
                layoutParams.height = shortHeight;
                break;
        }

        holder.item_icon.setLayoutParams(layoutParams);

        if (position == 0 || position == 1) {

            ImageUtils.showImg(mContext, AppConfig.CND_BG + mList.get(position), holder.item_icon, false);
        } else {
            // From position 2 on, the even position loads the next item and the odd one loads the
            // previous item. With items A, B, C, D the cells show A, B, D, C; with only A, B, C
            // they show A, B, C.
            int i = position % 2;
            if (i == 0) {
                //偶

                int index = position + 1;
                // With only three items, position 2 has no partner at index 3 and shows its own item.
                if (index < mList.size()) {
                    ImageUtils.showImg(mContext, AppConfig.CND_BG + mList.get(index), holder.item_icon, false);
                } else {
                    ImageUtils.showImg(mContext, AppConfig.CND_BG + mList.get(position), holder.item_icon, false);
                }

            } else if (i != 0) {

                // Position 3 exists only when the list holds at least four items, so index 2 is
                // always present here.
                ImageUtils.showImg(mContext, AppConfig.CND_BG + mList.get(position - 1), holder.item_icon, false);
            }
        }
    }

    @Override
    public int getItemCount() {

        if (mList == null) {
            return 0;
        }

        // Longer lists are cut to their first four entries; with five items A to E, E is never
        // shown.
        if (mList.size() > 4) {
            return 4;
        }

        return mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;

        private MyHolder(View itemView) {
            super(itemView);

            item_icon = itemView.findViewById(R.id.item_icon);
        }
    }
}
