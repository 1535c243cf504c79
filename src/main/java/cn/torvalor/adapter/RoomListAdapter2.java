/*
 * Binds room entries to rows showing a guest avatar, the guest's nickname and an age-and-location
 * line. Row taps go to an ItemClickListener as a position. The list is kept by reference and
 * replaced through setData, which rebinds all rows. Every avatar load passes ImageUtils an extra
 * value of 12dp converted to pixels.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.StringUtils;

import cn.torvalor.ItemClickListener;
import cn.torvalor.bean.RoomInfoBean;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class RoomListAdapter2 extends RecyclerView.Adapter<RoomListAdapter2.RoomHolder> {

    private ArrayList<RoomInfoBean> mList;
    private Context mContext;
    private ItemClickListener onItemClickHandler;

    public RoomListAdapter2(Context context, ArrayList<RoomInfoBean> list, ItemClickListener onItemClickHandler) {
        mList = list;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public RoomHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new RoomHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_abx4yc, viewGroup, false));
    }


    public void setData(ArrayList<RoomInfoBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RoomHolder holder, int i) {
        RoomInfoBean roomInfo = mList.get(i);
        // This text is replaced below by the guest nickname, or hidden along with the subtitle
        // when there is none.
        holder.item_title.setText(roomInfo.getOwnerName());

        // A value starting with http is used as a full URL; any other non-empty value is appended
        // to AppConfig.CND_AVATAR_MID; an empty value shows the bundled default image.
        if (StringUtils.isNotEmpty(roomInfo.getGuestAvatar())) {
            if (roomInfo.getGuestAvatar().startsWith("http")) {
                ImageUtils.showImg(mContext, roomInfo.getGuestAvatar(), holder.item_icon, false, StringUtils.Dp2Px(mContext, 12));
            } else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR_MID + roomInfo.getGuestAvatar(), holder.item_icon, false, StringUtils.Dp2Px(mContext, 12));
            }
        } else {
            ImageUtils.showImg(mContext, R.mipmap.res_sf8a8w4w, holder.item_icon, false, StringUtils.Dp2Px(mContext, 12));
        }


        // Both text views are shown and filled when there is a nickname and set to GONE when there
        // is none. Visibility is set on every bind because holders are reused.
        if (StringUtils.isNotEmpty(roomInfo.getGuestNickName())) {
            holder.item_title.setVisibility(View.VISIBLE);
            holder.item_title_sub.setVisibility(View.VISIBLE);
            holder.item_title.setText(roomInfo.getGuestNickName());

            StringBuilder sb = new StringBuilder();
            // An age of 0 gets the unknown label. A null location is replaced the same way, but an
            // empty string is appended as it is.
            if (roomInfo.getGuestAge() != 0) {
                sb.append(roomInfo.getGuestAge());
                sb.append("岁 · ");
            } else {
                sb.append("未知 · ");
            }


            if (roomInfo.getGuestLocation() != null) {
                sb.append(roomInfo.getGuestLocation());
            } else {
                sb.append("未知");
            }
            holder.item_title_sub.setText(sb.toString());
        } else {
            holder.item_title.setVisibility(View.GONE);
            holder.item_title_sub.setVisibility(View.GONE);
        }

        // The click passes the position captured at bind time, not the bean, so the handler has to
        // look the item up in the same list.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickHandler != null) {
                    onItemClickHandler.onItemClick(i);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class RoomHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        TextView item_title;
        TextView item_title_sub;

        private RoomHolder(@NonNull View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
        }
    }
}
