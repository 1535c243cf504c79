/*
 * Shows an endless image wall. The item count is effectively unbounded, and each position maps
 * back into the URL list by modulo, prefixed with the background CDN base. Cell sizes are computed
 * once from the window in the constructor and applied on each bind, with the first cell taller
 * than the rest. From position 2 on, neighbouring positions swap images pairwise before loading.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.List;

public class ImageWallAdapter extends RecyclerView.Adapter<ImageWallAdapter.MyHolder> {

    private Context mContext;
    private List<String> mList;

    private int windowHeight, windowWidth;
    /**
     * Tall plus short always equals the window height: a 2000 px window gives 1050 and 950. Width
     * is half the window width.
     */
    private int realWidth, tallHeight, shortHeight;

    public ImageWallAdapter(Context context, List<String> list) {
        this.mList = list;
        this.mContext = context;
        windowHeight = DeviceUtils.getWindowHeight(context);
        windowWidth = DeviceUtils.getWindowWidth(context);
        realWidth = windowWidth / 2;
        tallHeight = (int) (windowHeight * 0.525f);
        //另外一个高度
        shortHeight = windowHeight - tallHeight;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_d53afi, parent, false));
    }

    public void setData(ArrayList<String> list) {
        this.mList = list;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) holder.item_icon.getLayoutParams();
        params.width = realWidth;
        // Only position 0 gets the tall height; every later cell uses the short one.
        if (position == 0) {
            params.height = tallHeight;
        } else {
            params.height = shortHeight;
        }
        holder.item_icon.setLayoutParams(params);

        ImageUtils.showImg(mContext, AppConfig.CND_BG + mList.get(position % mList.size()), holder.item_icon, false);

        if (position == 0 || position == 1) {
            //前两项直接按位置显示
            ImageUtils.showImg(mContext, AppConfig.CND_BG + mList.get(position % mList.size()), holder.item_icon, false);
        } else {
            // Even positions load the next entry and odd ones the previous, so pairs swap. With
            // four URLs, position 2 shows index 3 and position 3 shows index 2, and modulo wraps
            // indices past the end.
            if (position % 2 == 0) {
                //第二列数据于第一列数据做处理
                ImageUtils.showImg(mContext, AppConfig.CND_BG + mList.get((position + 1) % mList.size()), holder.item_icon, false);

            } else if (position % 2 != 0) {
                //第二列数据于第一列数据做处理
                ImageUtils.showImg(mContext, AppConfig.CND_BG + mList.get((position - 1) % mList.size()), holder.item_icon, false);


            }
        }
    }


    @Override
    public int getItemCount() {
        // Any non-empty list reports Integer.MAX_VALUE, so scrolling never ends, and the modulo in
        // binding keeps indices in range. A null or empty list shows nothing.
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
