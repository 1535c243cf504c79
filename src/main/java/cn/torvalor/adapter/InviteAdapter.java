/*
 * Shows invited users as rows with avatar, nickname, uid, creation time, prestige and invite
 * counts. The first and last rows show extra views, item_tag1 and item_tag2, which depend on the
 * row position and the current list size. Taps on the whole row go to the fourth listener and taps
 * on the phone tag go to the third, each with the row position.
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
import cn.torvalor.bean.InviteBean3;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

/**
 * 邀请好友
 */
public class InviteAdapter extends RecyclerView.Adapter<InviteAdapter.MyHolder> {

    private ArrayList<InviteBean3.Invite> mList;
    private Context mContext;
    /**
     * Handler 3 receives taps on the phone tag and handler 4 receives taps on the whole row.
     */
    private ItemClickListener OnItemClickHandler1, OnItemClickHandler2, OnItemClickHandler3, OnItemClickHandler4;

    public InviteAdapter(Context context, ArrayList<InviteBean3.Invite> list, ItemClickListener onItemClickHandler1, ItemClickListener onItemClickHandler2, ItemClickListener onItemClickHandler3, ItemClickListener onItemClickHandler4) {
        this.mList = list;
        this.mContext = context;
        OnItemClickHandler1 = onItemClickHandler1;
        OnItemClickHandler2 = onItemClickHandler2;
        OnItemClickHandler3 = onItemClickHandler3;
        OnItemClickHandler4 = onItemClickHandler4;
    }

    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_invite, parent, false));
    }

    public void setData(ArrayList<InviteBean3.Invite> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        InviteBean3.Invite data = mList.get(position);
        // Prestige is shown with its label, e.g. 12 becomes "12(个人声望)".
        holder.tv_info2.setText(String.format("%s(个人声望)", data.getActiveTeam()));
        // Real count over invite count, e.g. 3 real of 10 invited reads "3/10人".
        holder.tv_info1.setText(String.format("%s/%s人", data.getRealCount(), data.getInviteCount()));
        holder.tag2.setText(StringUtils.formatRecordTime(data.getCreateTime()));
        // The phone tag shows only when a phone number is present. Its listener is set either way,
        // but a GONE view receives no taps.
        if (StringUtils.isNotEmpty(data.getPhone())) {
            holder.item_tag.setVisibility(View.VISIBLE);
        } else {
            holder.item_tag.setVisibility(View.GONE);
        }
        holder.item_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnItemClickHandler3.onItemClick(position);
            }
        });
        // Position 0 shows item_tag1 and the last position shows item_tag2, so a one-row list
        // shows both. The last-row check uses the current size, which is why setData's full rebind
        // is needed to move item_tag2 when rows are added.
        if (position == 0) {
            holder.item_tag1.setVisibility(View.VISIBLE);
        } else {
            holder.item_tag1.setVisibility(View.GONE);
        }
        if (position == mList.size() - 1) {
            holder.item_tag2.setVisibility(View.VISIBLE);
        } else {
            holder.item_tag2.setVisibility(View.GONE);
        }
        // An "http" prefix means a full URL; otherwise the value is prefixed with CND_AVATAR. An
        // empty avatar clears the icon.
        if (StringUtils.isNotEmpty(data.getAvatar())) {
            if (data.getAvatar().startsWith("http")) {
                ImageUtils.showImg(mContext, data.getAvatar(), holder.item_icon, true);
            } else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + data.getAvatar(), holder.item_icon, true);
            }
        } else {
            holder.item_icon.setImageDrawable(null);
        }
        holder.item_title.setText(data.getNickName());
        // The uid is shown with an "ID:" prefix, e.g. "ID:1024".
        holder.item_location.setText(String.format("ID:%s", data.getUid()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnItemClickHandler4.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon, item_tag;
        TextView item_title, tv_info1, tv_info2, tag2, item_location;
        View item_tag1, item_tag2;

        private MyHolder(View itemView) {
            super(itemView);
            item_tag = itemView.findViewById(R.id.item_tag);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_location = itemView.findViewById(R.id.item_location);
            tv_info1 = itemView.findViewById(R.id.tv_info1);
            tv_info2 = itemView.findViewById(R.id.tv_info2);
            item_tag1 = itemView.findViewById(R.id.item_tag1);
            item_tag2 = itemView.findViewById(R.id.item_tag2);
            tag2 = itemView.findViewById(R.id.tag2);
        }
    }
}
