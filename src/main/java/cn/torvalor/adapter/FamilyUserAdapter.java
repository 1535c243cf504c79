/*
 * Binds guild member entries to one row layout, filling in avatar, nickname, gender badge,
 * optional age, location, selection mark and two figures taken from each member. The list is kept
 * by reference and replaced as a whole by setData. Taps on a row go to the supplied
 * ItemClickListener with the row position; this adapter only reads the selection flag and never
 * changes it.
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
import cn.torvalor.bean.FamilyInfo;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

/**
 * 公会成员列表
 */
public class FamilyUserAdapter extends RecyclerView.Adapter<FamilyUserAdapter.MyHolder> {

    /**
     * May be null, in which case getItemCount reports zero rows.
     */
    private ArrayList<FamilyInfo.FamUser> mList;
    private Context mContext;
    private ItemClickListener onItemClickHandler;

    public FamilyUserAdapter(Context context, ArrayList<FamilyInfo.FamUser> list,ItemClickListener onItemClickHandler) {
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_family_user, parent, false));
    }

    /**
     * Replaces the whole list and redraws every row.
     */
    public void setData(ArrayList<FamilyInfo.FamUser> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        final FamilyInfo.FamUser data = mList.get(position);
        // The avatar is a list, and only its first entry is shown. An entry starting with "http"
        // is used as it is, and any other entry is appended to CND_AVATAR. A null or empty list
        // falls back to a gender placeholder.
        if (data.getAvatar() != null && data.getAvatar().size() > 0) {
            String url = data.getAvatar().get(0);
            if (url.startsWith("http")) {
                ImageUtils.showImg(mContext, url, holder.item_icon, true);
            } else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + url, holder.item_icon, true);
            }
        } else {
            //设置默认性别头像
            if (data.getGender() == 2) {
                ImageUtils.showImg(mContext, R.mipmap.img_place_woman, holder.item_icon, true);
            } else {
                ImageUtils.showImg(mContext, R.mipmap.img_place_man, holder.item_icon, true);
            }
        }
        holder.item_title.setText(data.getNickName());//昵称
        holder.item_count.setText(data.getSpeakerCount());
        // Gender 2 picks the female badge and background, and any other value picks the male pair.
        // Both branches set both views, so a recycled row never keeps the previous member's pair.
        if (data.getGender() == 2) {
            ImageUtils.showImg(mContext, R.mipmap.tag_woman, holder.item_sex, false);
            holder.layout_age.setBackgroundResource(R.drawable.bg_woman_bot);
        } else {
            ImageUtils.showImg(mContext, R.mipmap.tag_man, holder.item_sex, false);
            holder.layout_age.setBackgroundResource(R.drawable.bg_man_bot);
        }
        // The age text is hidden when empty, leaving only the gender icon in the age badge.
        if (StringUtils.isNotEmpty(data.getAge())) {
            holder.item_age.setVisibility(View.VISIBLE);
            holder.item_age.setText(data.getAge());
        } else {
            holder.item_age.setVisibility(View.GONE);
        }
        holder.item_location.setText(data.getLocation());
        // The selection icon is read from the member's isSelected flag on each bind. A new icon
        // appears only after the flag changes and the row is bound again.
        if (data.isSelected()) {
            holder.item_click.setImageResource(R.mipmap.icon_single2);
        } else {
            holder.item_click.setImageResource(R.mipmap.icon_single1);
        }
        holder.item_amount.setText(data.getDiamond());
        // Reports the position the row was bound with.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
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
        // A null list gives zero rows.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        View layout_age;
        ImageView item_sex, item_icon, item_click;
        TextView item_location, item_age, item_title, item_count, item_amount;

        private MyHolder(View itemView) {
            super(itemView);
            layout_age = itemView.findViewById(R.id.layout_age);
            item_sex = itemView.findViewById(R.id.item_sex);
            item_age = itemView.findViewById(R.id.item_age);
            item_location = itemView.findViewById(R.id.item_location);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_count = itemView.findViewById(R.id.item_count);
            item_click = itemView.findViewById(R.id.item_click);
            item_amount = itemView.findViewById(R.id.item_amount);
        }
    }
}
