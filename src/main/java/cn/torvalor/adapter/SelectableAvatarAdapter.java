/*
 * Shows a user's avatar choices, one of which is marked as selected. lastPos holds the marked
 * position: onBindViewHolder draws a selection background on that row, and notifyItemPos moves the
 * mark by refreshing the old row and the new one. Taps only report the position to the callback,
 * so the caller decides whether to move the mark through notifyItemPos.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.StringUtils;

import cn.torvalor.ItemClickListener;
import cn.torvalor.bean.UserParcelBean;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class SelectableAvatarAdapter extends RecyclerView.Adapter<SelectableAvatarAdapter.MyHolder> {
    private ArrayList<UserParcelBean> mList;
    private Context mContext;
    private ItemClickListener onItemClickHandler;


    public SelectableAvatarAdapter(Context mContext, ArrayList<UserParcelBean> list, ItemClickListener onItemClickHandler) {
        this.mList = list;
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_2caatv, parent, false);
        return new MyHolder(inflate);
    }

    public void setData(ArrayList<UserParcelBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        String avatar = mList.get(position).avatar;
        // The selected row gets the highlight drawable and every other row has its background
        // cleared, since a recycled view may still carry the highlight.
        if (lastPos == holder.getBindingAdapterPosition()) {
            holder.item_icon.setBackgroundResource(R.drawable.res_chiz816i);
        } else {
            holder.item_icon.setBackgroundResource(0);
        }
        // Avatars starting with "http" load as given, and others are appended to
        // AppConfig.CND_AVATAR_MID. An empty avatar gets a built-in image and no highlight, even
        // when its row is selected.
        if (StringUtils.isNotEmpty(avatar)) {
            if (avatar.startsWith("http")) {
                ImageUtils.showImg(mContext, avatar, holder.item_icon,false, StringUtils.Dp2Px(mContext,6));
            } else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR_MID + avatar, holder.item_icon,false, StringUtils.Dp2Px(mContext,6));
            }
        } else {
            ImageUtils.showImg(mContext, R.mipmap.res_xzg3v36n, holder.item_icon,false);
            holder.item_icon.setBackgroundResource(0);
        }
        // tv_check_state shows only for entries of type 0.
        if(mList.get(position).type==0){
            holder.tv_check_state.setVisibility(View.VISIBLE);
        }else{
            holder.tv_check_state.setVisibility(View.GONE);
        }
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
     * Starts at 0, so the first entry is drawn as selected until notifyItemPos is called.
     */
    private int  lastPos;
    public void notifyItemPos(int pos) {
        // The same position needs no refresh. Otherwise the old index must be used before it is
        // overwritten, and both rows then rebind reading the new lastPos; for example, moving from
        // 0 to 3 clears row 0 and highlights row 3.
        if (lastPos ==pos){
            return;
        }
        notifyItemChanged(lastPos);
        lastPos = pos;
        notifyItemChanged(pos);
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView tv_check_state;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            tv_check_state = itemView.findViewById(R.id.tv_check_state);

        }
    }
}
