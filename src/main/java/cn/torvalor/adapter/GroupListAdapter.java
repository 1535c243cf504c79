/*
 * Lists UserInfo.Groups entries as rows with avatar, name, introduction, a location tag and a
 * member-count tag, all in one content view type. Tapping a row opens GroupChatActivity for that
 * group, but only when the uid given through setCurUid equals the one UserPrefs.getUid() returns.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cl.base.UserInfo;
import cl.base.UserPrefs;
import cl.app.utils.StringUtils;

import cn.torvalor.module.part1.activity.GroupChatActivity;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class GroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_TITLE = 1001;
    private static final int TYPE_CONTENT = 1002;

    private ArrayList<UserInfo.Groups> mList;
    private Context mContext;
    /**
     * Set by the caller. Each row click compares it with UserPrefs.getUid().
     */
    private String curUid;

    public void setCurUid(String curUid) {
        this.curUid = curUid;
    }

    public GroupListAdapter(Context mContext, ArrayList<UserInfo.Groups> mList) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_herxcy, parent, false));
    }

    public void setData(ArrayList<UserInfo.Groups> data) {
        mList = data;
        notifyDataSetChanged();
    }

    /**
     * Every position reports TYPE_CONTENT, which is what lets onBindViewHolder cast each holder to
     * MyHolder without checking.
     */
    @Override
    public int getItemViewType(int position) {
        return TYPE_CONTENT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final UserInfo.Groups group = mList.get(position);

        MyHolder holder = (MyHolder) viewHolder;
        // An avatar starting with http is loaded as it is. Any other non-empty value is appended
        // to AppConfig.CND_AVATAR before loading.
        if (StringUtils.isNotEmpty(group.getAvatar())) {
            if (group.getAvatar().startsWith("http")) {
                ImageUtils.showImg(mContext, group.getAvatar(), holder.item_icon, true);
            } else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + group.getAvatar(), holder.item_icon, true);
            }
        }

        holder.item_title.setText(group.getName());
        holder.item_title_sub.setText(group.getIntroduction());
        // The tag text comes only from location. A null location leaves the builder empty and
        // hides the tag.
        StringBuilder sb = new StringBuilder();
        if (group.getLocation() != null) sb.append(group.getLocation());

        if (sb.toString().length() > 0) {
            holder.item_tag1.setVisibility(View.VISIBLE);
            holder.item_tag1.setText(sb.toString());
            holder.item_tag1.setBackgroundResource(R.drawable.res_ik1jztn6);
        } else {
            holder.item_tag1.setVisibility(View.GONE);
        }

        // A count of zero or less hides the whole count tag. Otherwise the icon is loaded and the
        // text reads as the count followed by 人, for example 12人.
        if (group.getCount() > 0) {
            holder.item_tag2.setVisibility(View.VISIBLE);
            ImageUtils.showImg(mContext, R.mipmap.res_wpxddm6e, holder.item_count, false);
            holder.item_tag3.setText(String.format("%s人", group.getCount()));
        } else {
            holder.item_tag2.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.equals is null-safe and treats two nulls as equal. So with curUid
                // never set, a null stored uid still lets the chat open.
                if (TextUtils.equals(curUid, UserPrefs.getUid()))
                    GroupChatActivity.startActivity(mContext, group.getGid(), group.getName(), group.getAvatar());
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {

        TextView item_title, item_title_sub, item_tag1, item_tag3;
        ImageView item_icon, item_count;
        View item_tag2;

        private MyHolder(View view) {
            super(view);
            item_count = view.findViewById(R.id.item_count);
            item_icon = view.findViewById(R.id.item_icon);
            item_title = view.findViewById(R.id.item_title);
            item_title_sub = view.findViewById(R.id.item_title_sub);
            item_tag1 = view.findViewById(R.id.item_tag1);
            item_tag2 = view.findViewById(R.id.item_tag2);
            item_tag3 = view.findViewById(R.id.item_tag3);

        }
    }

}
