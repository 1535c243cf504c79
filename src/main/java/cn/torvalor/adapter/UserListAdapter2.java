/*
 * Lists users, one row per ChatMessage2, with avatar and avatar frame, nickname, gender icon, age,
 * location and a tag area that is hidden on the current user's own row. The constructor takes five
 * ItemClickListener callbacks: an avatar tap goes to the first, an item_fun3 tap to the fourth,
 * and the item_more button opens a bottom popup whose actions go to the second, third and fifth.
 * Every callback is null-checked and receives only the row position captured when the row was
 * bound.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.ItemClickListener;
import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.utils.AvatarFrameHelper;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.utils.MoreActionBottomPopup;

import com.lxj.xpopup.XPopup;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class UserListAdapter2 extends RecyclerView.Adapter<UserListAdapter2.MyHolder> {

    private Context mContext;

    private ArrayList<ChatMessage2> mList;

    private ItemClickListener onItemClickHandler;

    private ItemClickListener onItemClickHandler1;

    private ItemClickListener onItemClickHandler2;
    private ItemClickListener onItemClickHandler3;

    private ItemClickListener onItemClickHandler4;

    public UserListAdapter2(Context ctx, ArrayList<ChatMessage2> list,
                            ItemClickListener itemClickListener,
                            ItemClickListener itemClickListener1,
                            ItemClickListener itemClickListener2,
                            ItemClickListener itemClickListener3, ItemClickListener itemClickListener4) {

        mList = list;
        mContext = ctx;
        onItemClickHandler = itemClickListener;
        onItemClickHandler1 = itemClickListener1;
        onItemClickHandler2 = itemClickListener2;
        onItemClickHandler3 = itemClickListener3;
        onItemClickHandler4 = itemClickListener4;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_user_list, parent, false));
    }

    public void setData(ArrayList<ChatMessage2> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        final ChatMessage2 bean = mList.get(position);
        // Only a row whose uid exactly equals the stored "userId" value hides the tag container; a
        // different or empty uid shows it.
        if (StringUtils.isNotEmpty(bean.getUid())) {
            // Read from preferences on every bind, so a change to the stored id shows up the next
            // time rows are rebound.
            String uid = SpUtils.getString(mContext, "userId");
            if (bean.getUid().equals(uid)) {
                holder.llTagContainer.setVisibility(View.GONE);
            } else {
                holder.llTagContainer.setVisibility(View.VISIBLE);
            }
        } else {
            holder.llTagContainer.setVisibility(View.VISIBLE);
        }

        if (StringUtils.isNotEmpty(bean.getAvatar())) {
            // Values starting with "http" are loaded unchanged and others get AppConfig.CND_AVATAR
            // in front; an empty value falls back to a default chosen by gender 2 versus any other
            // gender.
            if (bean.getAvatar().startsWith("http")) {
                ImageUtils.showImg(mContext, bean.getAvatar(), holder.item_icon, true);
            } else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + bean.getAvatar(), holder.item_icon, true);
            }
        } else {

            if (bean.getGender() == 2) {
                ImageUtils.showImg(mContext, R.mipmap.ic_avatar_default_gender_2, holder.item_icon, true);
            } else {
                ImageUtils.showImg(mContext, R.mipmap.ic_avatar_default, holder.item_icon, true);
            }
        }

        holder.item_title.setText(bean.getNickName());

        // Gender 2 switches both the gender icon and the age badge background; an empty age hides
        // only the age text.
        if (bean.getGender() == 2) {
            ImageUtils.showImg(mContext, R.mipmap.ic_gender_2, holder.item_sex, false);
            holder.layout_age.setBackgroundResource(R.drawable.bg_age_gender_2);
        } else {
            ImageUtils.showImg(mContext, R.mipmap.ic_gender_default, holder.item_sex, false);
            holder.layout_age.setBackgroundResource(R.drawable.bg_age_default);
        }
        if (StringUtils.isNotEmpty(bean.getAge())) {
            holder.item_age.setVisibility(View.VISIBLE);
            holder.item_age.setText(bean.getAge());
        } else {
            holder.item_age.setVisibility(View.GONE);
        }

        holder.item_location.setText(bean.getLocation());

        // The frame overlay is chosen by AvatarFrameHelper from the head id alone and is applied
        // on every bind, so recycled rows get the current user's frame.
        AvatarFrameHelper.setAvatarImageFrameData(mContext, bean.getHeadId(), holder.itemIconFrame);

        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onItemClickHandler != null) {
                    onItemClickHandler.onItemClick(position);
                }
            }
        });
        // item_fun3 maps to the fourth listener, onItemClickHandler3, not to any popup action.
        holder.item_fun3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickHandler3 != null) {
                    onItemClickHandler3.onItemClick(position);
                }
            }
        });
        holder.item_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The speaker-forbidden flag is read from the bean bound to this row and passed to
                // the popup only when the button is tapped.
                showMoreOperate(position, bean.isSpeakerForbidden());
            }
        });
    }

    /**
     * Builds a new popup on each tap; with isDestroyOnDismiss(true) XPopup releases it once
     * dismissed, so no popup is shared between taps.
     */
    private void showMoreOperate(int pos, boolean isForbidden) {

        XPopup.Builder builder = new XPopup.Builder(mContext)
                .isDestroyOnDismiss(true);
        MoreActionBottomPopup rankDialog = new MoreActionBottomPopup(mContext, isForbidden, new MoreActionBottomPopup.OnMoreBottomListener() {
            @Override
            public void onClickType(int type) {
                // Popup type 3 goes to onItemClickHandler4 while onItemClickHandler3 stays with
                // item_fun3; any type other than 1, 2 or 3 is ignored.
                switch (type) {
                    case 1:

                        if (onItemClickHandler1 != null) {
                            onItemClickHandler1.onItemClick(pos);
                        }
                        break;
                    case 2:
                        if (onItemClickHandler2 != null) {
                            onItemClickHandler2.onItemClick(pos);
                        }
                        break;
                    case 3:
                        if (onItemClickHandler4 != null) {
                            onItemClickHandler4.onItemClick(pos);
                        }
                        break;
                }
            }
        });

        builder.asCustom(rankDialog).show();
    }


    @Override
    public int getItemCount() {

        return mList == null ? 0 : mList.size();
    }

    /**
     * Holds the row views, each looked up once when the holder is built so binds skip
     * findViewById.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        View layout_age;
        ImageView item_sex;
        TextView item_age;

        TextView item_location;

        ImageView item_icon;

        TextView item_title;

        TextView item_title_sub;

        ImageView itemIconFrame;

        View item_fun3;
        LinearLayout llTagContainer;

        View item_more;

        private MyHolder(View itemView) {
            super(itemView);

            layout_age = itemView.findViewById(R.id.layout_age);
            item_sex = itemView.findViewById(R.id.item_sex);
            item_age = itemView.findViewById(R.id.item_age);

            item_location = itemView.findViewById(R.id.item_location);

            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_fun3 = itemView.findViewById(R.id.item_fun3);
            itemIconFrame = itemView.findViewById(R.id.item_icon_frame);
            // The view with id layout_tag must be a LinearLayout in item_user_list, since the
            // generic findViewById result is cast on this assignment and any other type throws
            // ClassCastException.
            llTagContainer = itemView.findViewById(R.id.layout_tag);
            item_more = itemView.findViewById(R.id.item_more);
        }
    }
}
