/*
 * Shows a list of image names as pictures, each name appended to AppConfig.CND_BG to form its
 * address, with no click handling. setData swaps the list reference and redraws everything, and a
 * null list shows nothing.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.StringUtils;

import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.List;

public class ImageListAdapter2 extends RecyclerView.Adapter<ImageListAdapter2.MyHolder> {
    private List<String> mList;
    private Context mContext;

    public ImageListAdapter2(Context mContext, List<String> list) {
        this.mList = list;
        this.mContext = mContext;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_grf5fl, parent, false));
    }

    public void setData(List<String> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // No "http" check is made here, unlike the avatar adapters, so every entry must be a path
        // relative to CND_BG; the extra argument comes from StringUtils.Dp2Px with 4.
        ImageUtils.showImg(mContext, AppConfig.CND_BG + mList.get(position), holder.item_icon,false, StringUtils.Dp2Px(mContext,4));
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
        }
    }
}
