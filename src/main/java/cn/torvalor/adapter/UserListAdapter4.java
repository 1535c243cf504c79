/*
 * Lists UserBean2 users in a RecyclerView with avatar, nickname, gender icon, age, location and a
 * selection tick. onBindViewHolder picks the avatar source from the avatar string or falls back to
 * a picture for the user's gender. It then styles the gender icon and age badge and sets the tick
 * image from the selected flag. Only a tap on the tick reaches the ItemClickListener, which
 * receives the row position. setData swaps the list reference and rebinds every row.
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
import cn.torvalor.bean.UserBean2;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class UserListAdapter4 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<UserBean2> mList;
    private ItemClickListener onItemClickHandler;
    private boolean editAble;

    public UserListAdapter4(Context context, ArrayList<UserBean2> list, ItemClickListener onItemClickHandler) {
        mList = list;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same item_user layout and MyHolder whatever the viewType, so the cast
        // in onBindViewHolder always succeeds.
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_user, parent, false));
    }

    /**
     * Replaces the list reference without copying it and rebinds all rows, so selection changes
     * made to the beans appear after this call.
     */
    public void setData(ArrayList<UserBean2> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public void setEditAble(boolean editAble) {
        this.editAble = editAble;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        UserBean2 userBean = mList.get(position);
        MyHolder holder = (MyHolder) viewHolder;
        // A non-empty avatar starting with "http" is used as a full URL, and any other non-empty
        // value, such as "u/1.png", is appended to AppConfig.CND_AVATAR. An empty avatar falls
        // back to the bundled woman picture for gender 2 and the man picture for every other
        // gender.
        if (StringUtils.isNotEmpty(userBean.getAvatar())) {
            if (userBean.getAvatar().startsWith("http")) {
                ImageUtils.showImg(mContext, userBean.getAvatar(), holder.item_icon, true);
            } else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + userBean.getAvatar(), holder.item_icon, true);
            }
        } else {
            if (userBean.getGender() == 2) {
                ImageUtils.showImg(mContext, R.mipmap.ic_woman, holder.item_icon, true);
            } else {
                ImageUtils.showImg(mContext, R.mipmap.ic_man, holder.item_icon, true);
            }
        }
        // The click target is the selection icon, not the whole row, and the listener is called
        // without a null check, so the adapter must be given a non-null listener.
        holder.item_selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler.onItemClick(position);
            }
        });
        holder.item_title.setText(userBean.getNickName());
        // Gender 2 selects the woman sex icon and age background; any other value, including 0,
        // gets the man variants.
        if (userBean.getGender() == 2) {
            ImageUtils.showImg(mContext, R.mipmap.ic_woman_sex, holder.item_sex, false);
            holder.layout_age.setBackgroundResource(R.drawable.bg_wm_age);
        } else {
            ImageUtils.showImg(mContext, R.mipmap.ic_man_sex, holder.item_sex, false);
            holder.layout_age.setBackgroundResource(R.drawable.bg_man_age);
        }
        // The age text is set to GONE when empty, so the badge holds only the sex icon.
        if (StringUtils.isNotEmpty(userBean.getAge())) {
            holder.item_age.setVisibility(View.VISIBLE);
            holder.item_age.setText(userBean.getAge());
        } else {
            holder.item_age.setVisibility(View.GONE);
        }
        String location = userBean.getLocation();
        // Location is shown only when it is non-empty and has no "_". In both other cases the text
        // is left empty.
        holder.item_location.setText("");
        if (StringUtils.isNotEmpty(location)) {
            if (!location.contains("_")) {
                holder.item_location.setText(userBean.getLocation());
            }
        }
        // The selection icon is always shown and item_fun always hidden, set on every bind so
        // recycled rows agree.
        holder.item_selected.setVisibility(View.VISIBLE);
        holder.item_fun.setVisibility(View.GONE);
        // The tick image mirrors isSelected on each bind; the adapter changes no flags itself, so
        // a visible change needs the caller to update the bean and rebind.
        if (userBean.isSelected()) {
            ImageUtils.showImg(mContext, R.mipmap.ic_user_sel, holder.item_selected, false);
        } else {
            ImageUtils.showImg(mContext, R.mipmap.ic_user_unsel, holder.item_selected, false);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is requested before data is set.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        View layout_age;
        ImageView item_sex;
        TextView item_age;
        TextView item_location;
        ImageView item_selected;
        ImageView item_icon;
        TextView item_title;
        ImageView item_fun;

        private MyHolder(View view) {
            super(view);
            layout_age = view.findViewById(R.id.layout_age);
            item_sex = view.findViewById(R.id.item_sex);
            item_age = view.findViewById(R.id.item_age);
            item_location = view.findViewById(R.id.item_location);
            item_selected = view.findViewById(R.id.item_selected);
            item_icon = view.findViewById(R.id.item_icon);
            item_title = view.findViewById(R.id.item_title);
            item_fun = view.findViewById(R.id.item_fun);
        }
    }
}
