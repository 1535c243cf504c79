/*
 * Shows a list of UserBean2 members in a RecyclerView. Each row has an avatar, nickname, gender
 * icon, optional age, location and an action icon, and a tap on that icon reports the row position
 * to the ItemClickListener given at construction. The list reference is held directly: setData
 * swaps it and redraws every row, and getItemCount treats a null list as empty.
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
import cn.torvalor.bean.UserBean2;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class MemberListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<UserBean2> mList;
    private Context mContext;
    private boolean editAble;
    private ItemClickListener onItemClickHandler;

    /**
     * Every row's action icon calls clickListener without a null check, so it must be non-null
     * before any row is tapped.
     */
    public MemberListAdapter(Context context, ArrayList<UserBean2> mList, ItemClickListener clickListener) {
        this.mList = mList;
        this.mContext = context;
        onItemClickHandler = clickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself; the parent only
        // supplies layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_by13au, parent, false);
        return new MyHolder(view);
    }

    /**
     * Replaces the held reference and redraws all rows. Passing null shows an empty list through
     * getItemCount.
     */
    public void setData(ArrayList<UserBean2> mList) {
        this.mList = mList;
        this.notifyDataSetChanged();
    }

    public void setEditAble(boolean editAble) {
        this.editAble = editAble;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        UserBean2 user = mList.get(position);
        MyHolder myHolder = (MyHolder) holder;

        // A value starting with "http" is loaded as is, and any other non-empty value is a path
        // under AppConfig.CND_AVATAR, e.g. "u/1.jpg" becomes CND_AVATAR + "u/1.jpg". An empty
        // avatar falls back to a bundled image chosen by gender code 2 versus any other value.
        if (StringUtils.isNotEmpty(user.getAvatar())) {
            if (user.getAvatar().startsWith("http")) {
                ImageUtils.showImg(mContext, user.getAvatar(), myHolder.item_icon, true);
            } else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + user.getAvatar(), myHolder.item_icon, true);
            }
        } else {
            if (user.getGender() == 2) {
                ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, myHolder.item_icon, true);
            } else {
                ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, myHolder.item_icon, true);
            }
        }
        myHolder.item_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the position captured when this row was bound.
                onItemClickHandler.onItemClick(position);
            }
        });

        myHolder.item_title.setText(user.getNickName());

        // The icon and age background are set in both branches so recycled rows don't carry over
        // the previous member's styling.
        if (user.getGender() == 2) {
            ImageUtils.showImg(mContext, R.mipmap.res_jvrgmcxs, myHolder.item_sex, false);
            myHolder.layout_age.setBackgroundResource(R.drawable.res_805xqect);
        } else {
            ImageUtils.showImg(mContext, R.mipmap.res_jnauqx80, myHolder.item_sex, false);
            myHolder.layout_age.setBackgroundResource(R.drawable.res_4wsvuufg);
        }

        // With an empty age the view is GONE, so it takes no space inside the age container.
        if (StringUtils.isNotEmpty(user.getAge())) {
            myHolder.item_age.setVisibility(View.VISIBLE);
            myHolder.item_age.setText(user.getAge());
        } else {
            myHolder.item_age.setVisibility(View.GONE);
        }

        String location = user.getLocation();
        // Locations that are empty or contain "_" show an empty text.
        if (StringUtils.isNotEmpty(location) && !location.contains("_")) {
            myHolder.item_location.setText(user.getLocation());
        } else {
            // Clearing the text explicitly keeps a recycled row from showing an earlier member's
            // location.
            myHolder.item_location.setText("");
        }

        // These are reset on every bind: the selection mark is hidden and the action icon shown,
        // whatever the row showed before.
        myHolder.item_selected.setVisibility(View.GONE);
        myHolder.item_fun.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up the row's child views once per inflated row, so binding doesn't repeat
     * findViewById.
     */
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
