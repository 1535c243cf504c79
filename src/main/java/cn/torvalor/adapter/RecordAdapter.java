/*
 * Lists RecordBean.XQRecord entries as rows that pair two people: the owner avatar on item_icon
 * and the Miai avatar, nickname, age and location on the rest of the row. Each row also shows a
 * time from StringUtils.getChatDistance and a divider line that is hidden on the last row. setData
 * replaces the list and redraws all rows, and avatar and row taps are reported as positions to the
 * two listeners.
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
import cn.torvalor.bean.RecordBean;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

/**
 * Typed to MyHolder, so onBindViewHolder gets the holder without a cast.
 */
public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.MyHolder> {

    private ArrayList<RecordBean.XQRecord> mList;
    /**
     * onAvatarClickHandler fires for taps on the owner avatar and onRowClickHandler for taps
     * elsewhere on the row. Both get the adapter position. Neither is null-checked when bound, so
     * both must be non-null.
     */
    private ItemClickListener onAvatarClickHandler, onRowClickHandler;
    private Context mContext;

    public RecordAdapter(Context mContext, ArrayList<RecordBean.XQRecord> mList, ItemClickListener onAvatarClickHandler, ItemClickListener onRowClickHandler) {
        this.mList = mList;
        this.mContext = mContext;
        this.onAvatarClickHandler = onAvatarClickHandler;
        this.onRowClickHandler = onRowClickHandler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_xq_record, viewGroup, false));
    }

    public void setData(ArrayList<RecordBean.XQRecord> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        RecordBean.XQRecord item = mList.get(position);
        // The divider becomes INVISIBLE rather than GONE on the last row so the row keeps its
        // height; with 5 items only position 4 hides it.
        if (position == mList.size() - 1) {
            holder.iv_line.setVisibility(View.INVISIBLE);
        } else {
            holder.iv_line.setVisibility(View.VISIBLE);
        }
        holder.item_time.setText(StringUtils.getChatDistance(item.getCreateTime()));
        //关系人
        if (StringUtils.isNotEmpty(item.getOwnerAvatar())) {
            // Both avatar blocks follow one rule: paths starting with "http" load as given, others
            // get the AppConfig.CND_AVATAR prefix, and an empty path falls back to a default
            // chosen by gender, where 2 gives the female image and any other value the male one.
            if (item.getOwnerAvatar().startsWith("http")) {
                ImageUtils.showImg(mContext, item.getOwnerAvatar(), holder.item_icon, true);
            } else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + item.getOwnerAvatar(), holder.item_icon, true);
            }
        } else {
            if (item.getOwnerGender() == 2) {
                ImageUtils.showImg(mContext, R.mipmap.ic_avatar_female, holder.item_icon, true);
            } else {
                ImageUtils.showImg(mContext, R.mipmap.ic_avatar_male, holder.item_icon, true);
            }
        }
        //咪爱
        if (StringUtils.isNotEmpty(item.getMiaiAvatar())) {
            if (item.getMiaiAvatar().startsWith("http")) {
                ImageUtils.showImg(mContext, item.getMiaiAvatar(), holder.item_icon_sub, true);
            } else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + item.getMiaiAvatar(), holder.item_icon_sub, true);
            }
        } else {
            if (item.getMiaiGender() == 2) {
                ImageUtils.showImg(mContext, R.mipmap.ic_avatar_female, holder.item_icon_sub, true);
            } else {
                ImageUtils.showImg(mContext, R.mipmap.ic_avatar_male, holder.item_icon_sub, true);
            }
        }
        holder.item_title.setText(item.getMiaiNickName());

        // Four cases cover age and location: with both, age goes in item_title_detail, the
        // separator tag shows and location goes in item_title_detail2; with one, that value sits
        // alone in item_title_detail; with neither, all three hide. Age 0 counts as absent, so age
        // 25 with location "X" shows "25", the tag and "X", while age 0 with "X" shows just "X".
        if (item.getMiaiAge() != 0 && StringUtils.isNotEmpty(item.getMiaiLocation())) {
            holder.item_title_detail.setVisibility(View.VISIBLE);
            holder.item_title_tag.setVisibility(View.VISIBLE);
            holder.item_title_detail2.setVisibility(View.VISIBLE);
            holder.item_title_detail.setText(String.format("%s", item.getMiaiAge()));
            holder.item_title_detail2.setText(item.getMiaiLocation());
        } else if (item.getMiaiAge() != 0) {
            holder.item_title_detail.setVisibility(View.VISIBLE);
            holder.item_title_tag.setVisibility(View.GONE);
            holder.item_title_detail2.setVisibility(View.GONE);
            holder.item_title_detail.setText(String.format("%s", item.getMiaiAge()));
        } else if (StringUtils.isNotEmpty(item.getMiaiLocation())) {
            holder.item_title_detail.setVisibility(View.VISIBLE);
            holder.item_title_tag.setVisibility(View.GONE);
            holder.item_title_detail2.setVisibility(View.GONE);
            holder.item_title_detail.setText(item.getMiaiLocation());
        } else {
            holder.item_title_detail.setVisibility(View.GONE);
            holder.item_title_tag.setVisibility(View.GONE);
            holder.item_title_detail2.setVisibility(View.GONE);
        }

        // The listeners capture this bind's position; setData calls notifyDataSetChanged, so every
        // row is bound again with current positions.
        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAvatarClickHandler.onItemClick(position);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRowClickHandler.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so onBindViewHolder never reads it before setData
        // supplies one.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Keeps the views looked up once per inflated row so each bind does not search the view tree
     * again.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon, item_icon_sub;
        TextView item_title, item_title_detail, item_title_detail2, item_time, item_title_tag;
        View iv_line;

        private MyHolder(@NonNull View view) {
            super(view);
            item_icon = view.findViewById(R.id.item_icon);
            iv_line = view.findViewById(R.id.iv_line);
            item_icon_sub = view.findViewById(R.id.item_icon_sub);
            item_title = view.findViewById(R.id.item_title);
            item_title_detail = view.findViewById(R.id.item_title_detail);
            item_title_detail2 = view.findViewById(R.id.item_title_detail2);
            item_title_tag = view.findViewById(R.id.item_title_tag);
            item_time = view.findViewById(R.id.item_time);
        }
    }
}
