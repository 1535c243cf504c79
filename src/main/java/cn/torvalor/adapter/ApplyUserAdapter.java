/*
 * Shows a list of ChatMessage2 entries as application rows with avatar, nickname, gender badge,
 * optional age, location, an applied or not-applied status and a diamond amount. The adapter owns
 * a private copy of the list: the constructor fills it and setData replaces it, and
 * onBindViewHolder reads it by position. Taps on a row's action view are passed to the
 * ItemClickListener as the bound position.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.StringUtils;

import cn.torvalor.ItemClickListener;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class ApplyUserAdapter extends RecyclerView.Adapter<ApplyUserAdapter.MyHolder> {
    private ArrayList<ChatMessage2> mList;
    private Context mContext;
    private ItemClickListener onItemClickHandler;

    /**
     * Copies the entries into a new list, so later changes to the caller's list do not reach the
     * adapter. The argument must not be null, because addAll on null throws.
     */
    public ApplyUserAdapter(Context mContext, ArrayList<ChatMessage2> mList, ItemClickListener onItemClickHandler) {
        this.mList = new ArrayList<>();
        this.mList.addAll(mList);
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;
    }

    /**
     * Returns the same count as getItemCount.
     */
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_apply_user, parent, false));
    }

    /**
     * Replaces the whole content by reporting the old rows as removed and the new ones as
     * inserted. For example, 5 old and 3 new entries give a removal of range 0..4 and then an
     * insertion of 0..2. A null argument leaves the current list and display unchanged.
     */
    public void setData(ArrayList<ChatMessage2> mList) {
        if (this.mList==null){
            this.mList=new ArrayList<>();
        }
        if (mList!=null) {
            // The old size is read before clear() because the removal notice needs it.
            int size = this.mList.size();
            this.mList.clear();
            notifyItemRangeRemoved(0,size);
            this.mList.addAll(mList);
            notifyItemRangeInserted(0,mList.size());
        }
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        ChatMessage2 messageBean = mList.get(position);

        // A non-empty avatar starting with http is loaded as given, and any other value is
        // prefixed with AppConfig.CND_AVATAR. With no avatar, a built-in head is chosen by gender:
        // 2 gives the girl head and every other value the boy head.
        if (StringUtils.isNotEmpty(messageBean.getAvatar())) {
            if (messageBean.getAvatar().startsWith("http")) {
                ImageUtils.showImg(mContext, messageBean.getAvatar(), holder.item_icon, true);
            } else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + messageBean.getAvatar(), holder.item_icon, true);
            }
        } else {
            if (messageBean.getGender() == 2) {
                ImageUtils.showImg(mContext, R.mipmap.ic_girl_head, holder.item_icon, true);
            } else {
                ImageUtils.showImg(mContext, R.mipmap.ic_boy_head, holder.item_icon, true);
            }
        }
        holder.item_title.setText(messageBean.getNickName());

        if (messageBean.getGender() == 2) {
            ImageUtils.showImg(mContext, R.mipmap.ic_nv, holder.item_sex, false);
            holder.layout_age.setBackgroundResource(R.drawable.bg_age_female);
        } else {
            ImageUtils.showImg(mContext, R.mipmap.ic_nan,  holder.item_sex, false);
            holder.layout_age.setBackgroundResource(R.drawable.bg_age_male);
        }

        // Visibility is set in both branches because holders are recycled and could still carry
        // the previous row's state.
        if (StringUtils.isNotEmpty(messageBean.getAge())) {
            holder.item_age.setVisibility(View.VISIBLE);
            holder.item_age.setText(messageBean.getAge());
        } else {
            holder.item_age.setVisibility(View.GONE);
        }

        holder.item_location.setText(messageBean.getLocation());

        // Rows with a speaker application or a fish invite show item_click and blue applied text.
        // All other rows show item_fun and grey not-applied text. The listener receives only the
        // position in both cases, so telling the two actions apart depends on reading that entry's
        // flags.
        if (messageBean.isSpeakerApply()||messageBean.isFishInvite()) {
            holder.item_status.setText("已申请");
            holder.item_status.setTextColor(Color.parseColor("#00A2FA"));
            holder.item_click.setVisibility(View.VISIBLE);
            holder.item_fun.setVisibility(View.GONE);
            // The listener captures this bind's position and is set again on every bind, so a
            // recycled holder reports its current row.
            holder.item_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickHandler != null) {
                        onItemClickHandler.onItemClick(position);
                    }
                }
            });
        } else {
            holder.item_status.setText("未申请");
            holder.item_status.setTextColor(Color.parseColor("#8C91A4"));
            holder.item_click.setVisibility(View.GONE);
            holder.item_fun.setVisibility(View.VISIBLE);
            holder.item_fun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickHandler != null) {
                        onItemClickHandler.onItemClick(position);
                    }
                }
            });
        }
        holder.item_amount.setText(messageBean.getDiamond());

    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_sex, item_icon, item_fun;
        TextView item_title, item_status, item_age, item_location, item_amount;
        View item_click, layout_age;

        private MyHolder(View view) {
            super(view);
            layout_age = view.findViewById(R.id.layout_age);
            item_sex = view.findViewById(R.id.item_sex);
            item_age = view.findViewById(R.id.item_age);
            item_location = view.findViewById(R.id.item_location);
            item_icon = view.findViewById(R.id.item_icon);
            item_title = view.findViewById(R.id.item_title);
            item_status = view.findViewById(R.id.item_status);
            item_amount = view.findViewById(R.id.item_amount);
            item_click = view.findViewById(R.id.item_click);
            item_fun = view.findViewById(R.id.item_fun);
        }
    }


}
