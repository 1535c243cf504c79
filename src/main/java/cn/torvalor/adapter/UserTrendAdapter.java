/*
 * Binds user posts to rows with avatar, name, text, picture grid, time and location, like state
 * and count, and a gender-styled age badge. Four optional ItemClickListener callbacks receive the
 * bound position: one each for a tap on the row, the avatar, the like icon and the delete view.
 * The list is held by reference and swapped through setData, which rebinds all rows. Each view
 * that depends on a condition is set in both branches, because holders are reused.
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
import cn.torvalor.bean.ReplyBean;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.views.ImageGridLayout;
import cn.torvalor.views.ReplyListView;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class UserTrendAdapter extends RecyclerView.Adapter<UserTrendAdapter.MyHolder> {

    private ArrayList<ReplyBean> mList;
    private Context mContext;
    private String userId;
    private boolean isAdmin;

    private ItemClickListener onItemHandler;
    private ItemClickListener onItemAvatarHandler;
    private ItemClickListener onItemLikeHandler;
    private ItemClickListener onItemDelHandler;

    /**
     * The listener parameters map in order to the row, avatar, like and delete handlers. Any of
     * them may be null, which turns off that tap.
     */
    public UserTrendAdapter(Context mContext, ArrayList<ReplyBean> mList, String userId, boolean isAdmin, ItemClickListener onItemClickHandler, ItemClickListener onItemAvatarHandler, ItemClickListener onItemHandler2, ItemClickListener onItemDelHandler2) {
        this.mList = mList;
        this.mContext = mContext;
        this.userId = userId;
        this.isAdmin = isAdmin;
        this.onItemHandler = onItemClickHandler;
        this.onItemAvatarHandler = onItemAvatarHandler;
        this.onItemLikeHandler = onItemHandler2;
        this.onItemDelHandler = onItemDelHandler2;

    }

    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_5duw95, parent, false));
    }


    /**
     * Replaces the list reference and redraws all rows; a null list shows nothing.
     */
    public void setData(ArrayList<ReplyBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        ReplyBean bean = mList.get(position);

        // A value starting with http is loaded as it is; any other non-empty value is prefixed
        // with AppConfig.CND_AVATAR. An empty value falls back to a default image chosen by
        // gender, where 2 selects the first one.
        if (StringUtils.isNotEmpty(bean.getAvatar())) {
            if (bean.getAvatar().startsWith("http")) {
                ImageUtils.showImg(mContext, bean.getAvatar(), holder.item_icon, true);
            }else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + bean.getAvatar(), holder.item_icon, true);
            }
        } else {
            if (bean.getGender() == 2) {
                ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, holder.item_icon, true); //女
            } else {
                ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, holder.item_icon, true); //男
            }
        }
        holder.item_title.setText(bean.getNickName());
        holder.item_content.setText(bean.getContent());

        // A null or empty picture list hides the grid; the grid receives data only when it is
        // shown.
        if (bean.getPictures() != null && bean.getPictures().size() > 0) {
            holder.item_trend_pic.setVisibility(View.VISIBLE);
            holder.item_trend_pic.setData(bean.getPictures());
        } else {
            holder.item_trend_pic.setVisibility(View.GONE);
        }

        // The time text is the relative form from getChatDistance, with " | " and the location
        // appended when a location exists.
        if (StringUtils.isNotEmpty(bean.getLocation())) {
            holder.item_time.setText(String.format("%s | %s", StringUtils.getChatDistance(bean.getCreateTime()), bean.getLocation()));
        } else {
            holder.item_time.setText(StringUtils.getChatDistance(bean.getCreateTime()));
        }

        // The like icon is set on every bind so a recycled row does not keep another post's state.
        if (bean.isLike()) {
            ImageUtils.showImg(mContext, R.mipmap.res_l9h8hexl, holder.item_fun1, false);
        } else {
            ImageUtils.showImg(mContext, R.mipmap.res_bnio3xyy, holder.item_fun1, false);
        }

        // Gender 2 selects one badge background and tag icon; every other value, 0 included,
        // selects the other pair.
        if (bean.getGender() == 2) {
            //女性
            holder.layout_sex.setBackgroundResource(R.drawable.res_yjt6i747);
            ImageUtils.showImg(mContext, R.mipmap.res_erbb23sy, holder.item_icon_tag, false);
        } else {
            holder.layout_sex.setBackgroundResource(R.drawable.res_h82vzzcy);
            ImageUtils.showImg(mContext, R.mipmap.res_wrn0a7h9, holder.item_icon_tag, false);
        }
        
        // Both numbers go through %s, so they print in their plain string form; a like count of 7
        // shows as 7.
        holder.item_tv1.setText(String.format("%s", bean.getLike()));
        holder.item_age.setText(String.format("%s", bean.getAge()));
        
        // The reply list view is always hidden in this adapter.
        holder.item_reply.setVisibility(View.GONE);

        // All four listeners pass the position captured when the row was bound, so each handler
        // must index the same list the adapter holds.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemHandler != null) {
                    onItemHandler.onItemClick(position);
                }
            }
        });

        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemAvatarHandler != null) {
                    onItemAvatarHandler.onItemClick(position);
                }
            }
        });


        holder.item_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemLikeHandler != null) {
                    onItemLikeHandler.onItemClick(position);
                }
            }
        });

        holder.item_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemDelHandler != null) {
                    onItemDelHandler.onItemClick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Holds the row's views. The avatar is looked up by the id item_icon_iv; the other fields use
     * ids that match their own names.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        View layout_sex;
        TextView item_age;
        ReplyListView item_reply;
        ImageView item_fun1;
        TextView item_tv1;
        View item_del;
        TextView item_time;
        ImageGridLayout item_trend_pic;
        ImageView item_icon;
        TextView item_title;
        TextView item_content;
        ImageView item_icon_tag;


        private MyHolder(@NonNull View itemView) {
            super(itemView);
            layout_sex = itemView.findViewById(R.id.layout_sex);
            item_age = itemView.findViewById(R.id.item_age);
            item_reply = itemView.findViewById(R.id.item_reply);
            item_fun1 = itemView.findViewById(R.id.item_fun1);
            item_tv1 = itemView.findViewById(R.id.item_tv1);
            item_del = itemView.findViewById(R.id.item_del);
            item_time = itemView.findViewById(R.id.item_time);
            item_trend_pic = itemView.findViewById(R.id.item_trend_pic);
            item_icon = itemView.findViewById(R.id.item_icon_iv);
            item_title = itemView.findViewById(R.id.item_title);
            item_content = itemView.findViewById(R.id.item_content);
            item_icon_tag = itemView.findViewById(R.id.item_icon_tag);

        }
    }

}
