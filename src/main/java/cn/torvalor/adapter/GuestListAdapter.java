/*
 * Shows RoomInfoBean entries as rows with the guest's avatar, nickname and a room-type badge. Only
 * the badge is clickable: tapping it hands the row's position to the ItemClickListener given to
 * the constructor. setData replaces the list and redraws every row.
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
import cn.torvalor.bean.RoomInfoBean;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class GuestListAdapter extends RecyclerView.Adapter<GuestListAdapter.MyHolder> {

    private ArrayList<RoomInfoBean> mList;
    private Context mContext;
    /**
     * May be null, in which case badge taps do nothing.
     */
    private ItemClickListener onItemClickHandler;

    public GuestListAdapter(Context mContext, ArrayList<RoomInfoBean> mList, ItemClickListener listener) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemClickHandler = listener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_i18qrh, parent, false));
    }

    public void setData(ArrayList<RoomInfoBean> data) {
        mList = data;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        // position is final because the badge listener below captures the value it had at this
        // bind.
        final RoomInfoBean mRoom = mList.get(position);
        // Avatars starting with "http" load as they are; others are appended to
        // AppConfig.CND_AVATAR_MID. With no avatar the icon is cleared.
        if (StringUtils.isNotEmpty(mRoom.getGuestAvatar())) {
            if (mRoom.getGuestAvatar().startsWith("http")) {
                ImageUtils.showImg(mContext, mRoom.getGuestAvatar(), holder.item_icon, true);
            } else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR_MID + mRoom.getGuestAvatar(), holder.item_icon, true);
            }
        } else {
            holder.item_icon.setImageDrawable(null);
        }

        // Switching on a String calls its hashCode, so getRoomType must not return null or binding
        // throws NullPointerException. Types 1, 2 and 5 each load their own badge and make it
        // visible. Any other value hides it, which also clears a badge left visible by a recycled
        // row.
        switch (mRoom.getRoomType()) {
            case "1":
                ImageUtils.showImg(mContext, R.mipmap.res_rzojlr7e, holder.item_icon2, false);
                holder.item_icon2.setVisibility(View.VISIBLE);
                break;
            case "2":
                ImageUtils.showImg(mContext, R.mipmap.res_1jg399ir, holder.item_icon2, false);
                holder.item_icon2.setVisibility(View.VISIBLE);
                break;
            case "5":
                ImageUtils.showImg(mContext, R.mipmap.res_wzzdeqcd, holder.item_icon2, false);
                holder.item_icon2.setVisibility(View.VISIBLE);
                break;
            default:
                holder.item_icon2.setVisibility(View.GONE);
                break;
        }

        holder.item_title.setText(mRoom.getGuestNickName());

        // The listener is set on the badge only, even when the badge is hidden. It is replaced on
        // every bind, so a recycled view reports its new position.
        holder.item_icon2.setOnClickListener(new View.OnClickListener() {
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
        // Zero rows while the list is null.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {

        TextView item_title;
        ImageView item_icon, item_icon2;

        private MyHolder(View view) {
            super(view);
            item_icon = view.findViewById(R.id.item_icon);
            item_icon2 = view.findViewById(R.id.item_icon2);
            item_title = view.findViewById(R.id.item_title);
        }
    }

}
