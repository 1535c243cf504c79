/*
 * Renders UserBean2 entries as user cards with an avatar, a shortened nickname, an optional
 * declaration, age and location, and an action button whose background reflects the apply flag.
 * Each card reports taps through two separate handlers: avatar taps go to the left handler and
 * button taps to the right one, both with the bound position. Either handler may be null. Optional
 * fields whose value is empty have their views set GONE, so the card closes up around them.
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

public class UserCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<UserBean2> mList;
    private Context mContext;
    /**
     * Called with the position when the avatar is tapped. If null, avatar taps do nothing.
     */
    private ItemClickListener onItemLeftClickHandler;
    /**
     * Called with the position when the action button is tapped. Null is allowed and makes those
     * taps do nothing.
     */
    private ItemClickListener onItemRightClickHandler;

    public UserCardAdapter(Context context, ArrayList<UserBean2> list,
                           ItemClickListener itemLeftClickHandler,
                           ItemClickListener itemRightClickHandler) {
        mList = list;
        mContext = context;
        onItemLeftClickHandler = itemLeftClickHandler;
        onItemRightClickHandler = itemRightClickHandler;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_rb9l7e, parent, false));
    }

    /**
     * Stores the new list without copying it and rebinds every row.
     */
    public void setData(ArrayList<UserBean2> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        UserBean2 bean = mList.get(position);
        MyHolder myHolder = (MyHolder) holder;
        // Avatar source order: a non-empty value starting with "http" is used directly, and any
        // other non-empty value is prefixed with AppConfig.CND_AVATAR. With no avatar, gender 2
        // gets one built-in image and every other gender gets the other.
        if (StringUtils.isNotEmpty(bean.getAvatar())) {
            if (bean.getAvatar().startsWith("http")) {
                ImageUtils.showImg(mContext, bean.getAvatar(), myHolder.item_icon, true);
            } else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + bean.getAvatar(), myHolder.item_icon, true);
            }
        } else if (bean.getGender() == 2) {
            ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, myHolder.item_icon, true);
        } else {
            ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, myHolder.item_icon, true);
        }
        // The nickname is cut by StringUtils.subString with a limit of 10 before display.
        myHolder.item_title.setText(StringUtils.subString(bean.getNickName(), 10));

        // Each optional view is set to VISIBLE or GONE on every bind, so a recycled card never
        // shows a field left over from an earlier user.
        if (StringUtils.isNotEmpty(bean.getDeclaration())) {
            myHolder.item_title_sub.setVisibility(View.VISIBLE);
            myHolder.item_title_sub.setText(bean.getDeclaration());
        } else {
            myHolder.item_title_sub.setVisibility(View.GONE);
        }

        // Age controls two views together: its text and item_title_tag are shown or hidden as a
        // pair.
        if (StringUtils.isNotEmpty(bean.getAge())) {
            myHolder.item_title_detail.setVisibility(View.VISIBLE);
            myHolder.item_title_tag.setVisibility(View.VISIBLE);
            myHolder.item_title_detail.setText(bean.getAge());
        } else {
            myHolder.item_title_detail.setVisibility(View.GONE);
            myHolder.item_title_tag.setVisibility(View.GONE);
        }

        if (StringUtils.isNotEmpty(bean.getLocation())) {
            myHolder.item_title_detail2.setVisibility(View.VISIBLE);
            myHolder.item_title_detail2.setText(bean.getLocation());
        } else {
            myHolder.item_title_detail2.setVisibility(View.GONE);
        }
        // The null check sits inside the click, so a handler passed as null simply ignores taps
        // and does not fail.
        myHolder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemLeftClickHandler != null)
                    onItemLeftClickHandler.onItemClick(position);
            }
        });

        // Only the button's background switches on isApply; its text is not changed here.
        if (bean.isApply()) {
            myHolder.item_fun.setBackgroundResource(R.drawable.res_gds08rdu);
        } else {
            myHolder.item_fun.setBackgroundResource(R.drawable.res_h3d0yuub);
        }
        myHolder.item_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemRightClickHandler != null)
                    onItemRightClickHandler.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        TextView item_title;
        TextView item_fun;

        TextView item_title_sub;
        TextView item_title_detail;
        TextView item_title_detail2;
        View item_title_tag;
        ImageView item_icon;
        View item_icon_tag;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_title_detail = itemView.findViewById(R.id.item_title_detail);
            item_title_detail2 = itemView.findViewById(R.id.item_title_detail2);
            item_title_tag = itemView.findViewById(R.id.item_title_tag);
            item_fun = itemView.findViewById(R.id.item_fun);
            item_icon_tag = itemView.findViewById(R.id.item_icon_tag);
        }
    }
}
