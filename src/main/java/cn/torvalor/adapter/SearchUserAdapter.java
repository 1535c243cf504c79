/*
 * Binds a list of SearchUserBean to rows inflated from layout_search_user_item. The constructor
 * and setData both keep the caller's list itself, so changes the caller makes show up after a
 * notify. Each bind picks the avatar and badge images by gender and hides empty text fields. A tap
 * sends the row's current adapter position to the ItemClickListener given at construction.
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
import cn.torvalor.bean.SearchUserBean;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

/**
 * 搜索用户结果: one row per user found, with avatar, nickname, gender and age badge, location and
 * height. Tapping a row reports its position.
 **/
public class SearchUserAdapter extends RecyclerView.Adapter<SearchUserAdapter.MyHolder> {
    /**
     * May be null, in which case getItemCount reports no rows and no row is bound.
     */
    private ArrayList<SearchUserBean> mList;
    private final Context mContext;
    /**
     * Must be non-null, because each tap calls it with no check.
     */
    private final ItemClickListener onItemClickHandler;

    public SearchUserAdapter(Context mContext, ArrayList<SearchUserBean> mList, ItemClickListener onItemClickHandler) {
        this.mContext = mContext;
        this.mList = mList;
        this.onItemClickHandler = onItemClickHandler;
    }

    /**
     * Keeps the given list, not a copy, and redraws every row.
     */
    public void setData(ArrayList<SearchUserBean> data) {
        this.mList = data;
        notifyDataSetChanged();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_search_user_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {
        SearchUserBean item = mList.get(position);
        // Only the string "2" picks the female images and background; any other value, or null,
        // picks the other set.
        boolean female = "2".equals(item.getGender());
        // The avatar is a full URL or a path under AppConfig.CND_AVATAR; without one the default
        // picture follows the gender.
        if (StringUtils.isNotEmpty(item.getAvatar())) {
            String avatar = item.getAvatar();
            // A value starting with http, https included, is used as it is; a value such as
            // "u/a.jpg" becomes AppConfig.CND_AVATAR + "u/a.jpg".
            ImageUtils.showImg(mContext, avatar.startsWith("http") ? avatar : AppConfig.CND_AVATAR + avatar, holder.item_icon, true);
        } else {
            ImageUtils.showImg(mContext, female ? R.mipmap.res_ijsd0dov : R.mipmap.res_tri192z8, holder.item_icon, true);
        }
        holder.item_title.setText(item.getNickName());
        ImageUtils.showImg(mContext, female ? R.mipmap.res_jvrgmcxs : R.mipmap.res_jnauqx80, holder.item_sex, false);
        holder.layout_age.setBackgroundResource(female ? R.drawable.res_805xqect : R.drawable.res_4wsvuufg);
        holder.item_age.setText(item.getAge());
        // Each text field is set first and then hidden with GONE when its value is null or empty,
        // so a hidden field takes no space in the row.
        holder.item_age.setVisibility(StringUtils.isNotEmpty(item.getAge()) ? View.VISIBLE : View.GONE);
        holder.item_location.setText(item.getLocation());
        holder.item_location.setVisibility(StringUtils.isNotEmpty(item.getLocation()) ? View.VISIBLE : View.GONE);
        holder.item_height.setText(item.getHeight());
        holder.item_height.setVisibility(StringUtils.isNotEmpty(item.getHeight()) ? View.VISIBLE : View.GONE);
        // A new listener is set on each bind, replacing the one left from the row this view showed
        // before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time rather than captured at bind, so it stays right
                // after items move. It is RecyclerView.NO_POSITION if the row is no longer bound
                // to this adapter.
                onItemClickHandler.onItemClick(holder.getBindingAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Each view is looked up once, when the row is created, so every later bind reuses these
     * references.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title;
        ImageView item_sex;
        View layout_age;
        TextView item_age;
        TextView item_location;
        TextView item_height;

        MyHolder(View view) {
            super(view);
            item_icon = view.findViewById(R.id.item_icon);
            item_title = view.findViewById(R.id.item_title);
            item_sex = view.findViewById(R.id.item_sex);
            layout_age = view.findViewById(R.id.layout_age);
            item_age = view.findViewById(R.id.item_age);
            item_location = view.findViewById(R.id.item_location);
            item_height = view.findViewById(R.id.item_height);
        }
    }
}
