/*
 * Lists seen-user records with avatar, name, relative time, a gender-styled age badge and
 * location, and reports taps through ItemClickListener by the row's current adapter position. The
 * adapter keeps its own copy of the list: it fills the copy in the constructor and refills it in
 * setData, so later edits to the caller's list are not seen. A gender value of 2 selects one
 * placeholder avatar, sex icon and badge background; any other value, including null, selects the
 * other set.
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
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

import msg.db.SeenUserEntity;

public class UserListAdapter5 extends RecyclerView.Adapter<UserListAdapter5.holder> {

    private ArrayList<SeenUserEntity> mList;
    private Context mContext;
    private ItemClickListener onItemClickHandler;

    public UserListAdapter5(Context context, ArrayList<SeenUserEntity> al, ItemClickListener handler) {
        // Copies the given list, which must not be null because addAll would throw.
        mList = new ArrayList<>();
        mList.addAll(al);
        mContext = context;
        onItemClickHandler = handler;
    }

    @NonNull
    @Override
    public holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_pwch8j, parent, false);
        return new holder(view);
    }

    public void setData(ArrayList<SeenUserEntity> list) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        // A null list is ignored and the current rows stay.
        if (list != null) {
            int oldSize = mList.size();
            mList.clear();
            // Removal and insertion are notified separately instead of a full refresh. Example: 4
            // old and 6 new rows removes range 0–3, then inserts range 0–5.
            notifyItemRangeRemoved(0, oldSize);
            mList.addAll(list);
            notifyItemRangeInserted(0, list.size());
        }
    }


    @Override
    public void onBindViewHolder(@NonNull holder holder, int position) {
        SeenUserEntity baseItem = mList.get(position);

        if (StringUtils.isNotEmpty(baseItem.getUserAvatar())) {
            // An avatar starting with "http" is used as-is; otherwise it is appended to
            // AppConfig.CND_AVATAR.
            if (baseItem.getUserAvatar().startsWith("http")) {
                ImageUtils.showImg(mContext, baseItem.getUserAvatar(), holder.item_icon, true);
            } else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + baseItem.getUserAvatar(), holder.item_icon, true);
            }
        } else {
            // With no avatar, a placeholder is chosen by gender.
            if (baseItem.getUserGender() != null && baseItem.getUserGender() == 2) {
                ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, holder.item_icon, true);
            } else {
                ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, holder.item_icon, true);
            }
        }

        holder.item_title.setText(baseItem.getUserName());
        // A null time sets empty text so a recycled row does not keep an old value.
        if (baseItem.getUserLookedTime() != null) {
            holder.item_time.setText(StringUtils.getChatDistance(baseItem.getUserLookedTime()));
        } else {
            holder.item_time.setText("");
        }

        if (baseItem.getUserGender() != null && baseItem.getUserGender() == 2) {
            ImageUtils.showImg(mContext, R.mipmap.res_jvrgmcxs, holder.item_sex, false);
            holder.layout_age.setBackgroundResource(R.drawable.res_805xqect);
        } else {
            ImageUtils.showImg(mContext, R.mipmap.res_jnauqx80, holder.item_sex, false);
            holder.layout_age.setBackgroundResource(R.drawable.res_4wsvuufg);
        }

        // Age is shown only when it is present and positive.
        if (baseItem.getUserAge() != null && baseItem.getUserAge() > 0) {
            holder.item_age.setVisibility(View.VISIBLE);
            holder.item_age.setText(String.format("%s", baseItem.getUserAge()));
        } else {
            holder.item_age.setVisibility(View.GONE);
        }

        String location = baseItem.getUserLocation();
        // A location containing an underscore is shown as empty text.
        if (StringUtils.isNotEmpty(location) && !location.contains("_")) {
            holder.item_location.setText(baseItem.getUserLocation());
        } else {
            holder.item_location.setText("");
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the position at click time, so it stays correct after inserts or removals.
                // The handler is not null-checked and must be supplied.
                onItemClickHandler.onItemClick(holder.getBindingAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mList == null ? 0 : mList.size();
    }

    static class holder extends RecyclerView.ViewHolder {

        View layout_age;
        ImageView item_sex;
        TextView item_age;
        TextView item_location;

        ImageView item_icon;
        TextView item_title;
        TextView item_time;

        private holder(@NonNull View itemView) {
            super(itemView);
            layout_age = itemView.findViewById(R.id.layout_age);
            item_sex = itemView.findViewById(R.id.item_sex);
            item_age = itemView.findViewById(R.id.item_age);
            item_location = itemView.findViewById(R.id.item_location);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_time = itemView.findViewById(R.id.item_time);
        }
    }

}
