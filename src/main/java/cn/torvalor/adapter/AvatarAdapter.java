/*
 * Shows a list of chat messages as a row of clickable avatar images, one per message. The owner
 * passes the list and a click callback to the constructor and may swap the list later through
 * setData. RecyclerView calls onCreateViewHolder and onBindViewHolder to fill each cell, and a tap
 * reports the cell's position back through the callback.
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
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.List;

public class AvatarAdapter extends RecyclerView.Adapter<AvatarAdapter.MyHolder> {
    /**
     * Held by reference and not copied; a null list is allowed and counts as zero items.
     */
    private List<ChatMessage2> mList;
    private Context mContext;
    private ItemClickListener onItemClickHandler;

    public AvatarAdapter(Context mContext, List<ChatMessage2> list, ItemClickListener onItemClickHandler) {
        this.mList = list;
        this.mContext = mContext;
        this.onItemClickHandler= onItemClickHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_55nv68, parent, false));
    }

    public void setData(List<ChatMessage2> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        ChatMessage2 bean = mList.get(position);
        // The image source is chosen in order: an avatar starting with "http" loads as a full
        // address, and any other non-empty avatar is appended to AppConfig.CND_AVATAR. With no
        // avatar, a built-in image is picked by gender: 2 gets one image and every other value
        // gets the other.
        if(StringUtils.isNotEmpty(bean.getAvatar())){
            if(bean.getAvatar().startsWith("http")){
                ImageUtils.showImg(mContext,bean.getAvatar(),holder.item_icon,true);
            }else{
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR +bean.getAvatar(),holder.item_icon,true);
            }
        }else if (bean.getGender()==2){
            ImageUtils.showImg(mContext,R.mipmap.res_ijsd0dov,holder.item_icon,true);
        }else {
            ImageUtils.showImg(mContext,R.mipmap.res_tri192z8,holder.item_icon,true);
        }

        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickHandler!=null){
                    // The position is read when the tap happens rather than captured at bind time,
                    // so it follows the item if rows shift. RecyclerView returns NO_POSITION when
                    // the holder is no longer bound.
                    onItemClickHandler.onItemClick(holder.getBindingAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList==null?0:mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
        }
    }
}
