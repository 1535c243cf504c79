/*
 * Shows chat contacts as rows of avatar, nickname, time distance, gender badge, age and location,
 * filled from ChatMessage entries. The adapter keeps its own list: the constructor copies the
 * given entries, and setData clears and refills that list in place. setData reports the removal of
 * the old range and then the insertion of the new one. Clicks report the holder's current binding
 * position instead of one captured at bind time.
 */
package cn.torvalor.adapter;

import android.annotation.SuppressLint;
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
import cn.torvalor.bean.ChatMessage;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.holder> {
    private ArrayList<ChatMessage> mList;
    private Context mContext;
    private ItemClickListener onItemClickHandler;

    public UserListAdapter(Context mContext, ArrayList<ChatMessage> mList, ItemClickListener onItemClickHandler) {
        // Copying the entries keeps later changes to the caller's list away from this adapter.
        // addAll throws NullPointerException on a null list, so the constructor needs a non-null
        // list.
        this.mList = new ArrayList<>();
        this.mList.addAll(mList);
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;

    }

    @NonNull
    @Override
    public holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new holder(LayoutInflater.from(mContext).inflate(R.layout.layout_pwch8j, parent, false));
    }

    /**
     * A null argument is ignored and the current rows stay, while an empty list clears all rows.
     * The size is read before clear so the removal notice covers the old rows: 5 old and 3 new
     * rows give a removal of 0–4, then an insertion of 0–2.
     */
    public void setData(ArrayList<ChatMessage> mList) {
        if (this.mList == null) this.mList = new ArrayList<>();
        if (mList == null) return;
        int size = this.mList.size();
        this.mList.clear();
        notifyItemRangeRemoved(0, size);
        this.mList.addAll(mList);
        notifyItemRangeInserted(0, this.mList.size());
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull UserListAdapter.holder holder, int position) {
        ChatMessage data = mList.get(position);
        if (StringUtils.isNotEmpty(data.getAvatar())) {
            if (data.getAvatar().startsWith("http")) {
                ImageUtils.showImg(mContext, data.getAvatar(), holder.item_icon, true);
            } else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + data.getAvatar(), holder.item_icon, true);
            }
        } else {
            if (data.getGender() == 2) {
                ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, holder.item_icon, true);
            } else {
                ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, holder.item_icon, true);
            }
        }

        holder.item_title.setText(data.getNickName());
        holder.item_time.setText(StringUtils.getChatDistance(data.getTime()));
        // Gender 2 selects one sex icon and age background; any other value, including an unknown
        // one, gets the other pair.
        if (data.getGender() == 2) {
            ImageUtils.showImg(mContext, R.mipmap.res_jvrgmcxs, holder.item_sex, false);
            holder.layout_age.setBackgroundResource(R.drawable.res_805xqect);
        } else {
            ImageUtils.showImg(mContext, R.mipmap.res_jnauqx80, holder.item_sex, false);
            holder.layout_age.setBackgroundResource(R.drawable.res_4wsvuufg);
        }
        // An age of zero or below hides only the age text; the sex icon and badge background are
        // still set above.
        if (data.getAge() > 0) {
            holder.item_age.setVisibility(View.VISIBLE);
            holder.item_age.setText(String.format("%s", data.getAge()));
        } else {
            holder.item_age.setVisibility(View.GONE);
        }

        String local = data.getLocation();
        if (StringUtils.isNotEmpty(local)) {
            // A location containing an underscore is shown blank, the same as a missing location.
            if (local.contains("_")) {
                holder.item_location.setText("");
            } else {
                holder.item_location.setText(data.getLocation());
            }
        } else {
            holder.item_location.setText("");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getBindingAdapterPosition returns NO_POSITION (-1) when the row is no longer
                // bound to an item, and that value is passed on unchanged. The handler must be
                // non-null.
                onItemClickHandler.onItemClick(holder.getBindingAdapterPosition());
            }
        });
    }


    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up the seven child views once per inflated row.
     */
    static class holder extends RecyclerView.ViewHolder {

        ImageView item_sex, item_icon;
        TextView item_age, item_location, item_title, item_time;
        View layout_age;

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
