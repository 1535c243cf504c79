/*
 * Shows one GroupBean list as a mix of section headers and group rows. An item whose gid is empty
 * is a header and any other is a content row; getItemViewType makes that choice,
 * onCreateViewHolder inflates the matching layout and onBindViewHolder casts to the matching
 * holder, so the three must stay in step. Content rows show avatar, name, introduction, an
 * optional tag, location and member count, and report avatar taps and row taps as positions to two
 * separate listeners.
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
import cn.torvalor.bean.GroupBean;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class GroupListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<GroupBean> mList;
    private ItemClickListener onAvatarClickHandler, onRowClickHandler;

    /**
     * View-type codes returned by getItemViewType; any code other than TYPE_CONTENT gets the
     * header layout.
     */
    private static final int TYPE_TITLE = 1001;
    private static final int TYPE_CONTENT = 1002;

    private Context mContext;

    public GroupListAdapter2(Context mContext, ArrayList<GroupBean> mList, ItemClickListener onAvatarClickHandler, ItemClickListener onRowClickHandler) {
        this.mList = mList;
        this.mContext = mContext;
        this.onAvatarClickHandler = onAvatarClickHandler;
        this.onRowClickHandler = onRowClickHandler;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if (i == TYPE_CONTENT) {
            return new GroupListAdapter2.MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_group_list, viewGroup, false));
        }
        return new GroupListAdapter2.HeaderHolder(LayoutInflater.from(mContext).inflate(R.layout.item_group_list_header, viewGroup, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Headers are plain GroupBean entries without a gid; for example an item with gid ""
        // becomes a header and one with gid "12" a content row, and each item must be non-null
        // because its gid is read here.
        if (StringUtils.isNotEmpty(mList.get(position).getGid())) {
            return TYPE_CONTENT;
        } else {
            return TYPE_TITLE;
        }
    }

    public void setData(ArrayList<GroupBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        GroupBean item = mList.get(position);
        if (getItemViewType(position) == TYPE_CONTENT) {
            MyHolder myHolder = (MyHolder) holder;
            // Avatar paths starting with "http" load as given and others get the
            // AppConfig.CND_AVATAR prefix; with no avatar no load is made, so the image view keeps
            // whatever it last showed.
            if (StringUtils.isNotEmpty(item.getAvatar())) {
                if (item.getAvatar().startsWith("http")) {
                    ImageUtils.showImg(mContext, item.getAvatar(), myHolder.item_icon, true);
                } else {
                    ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + item.getAvatar(), myHolder.item_icon, true);
                }
            }
            myHolder.item_title.setText(item.getName());
            myHolder.item_title_sub.setText(item.getIntroduction());
            // Only msgType 1 shows the tag; it is hidden for every other value so a recycled row
            // does not carry it over.
            if (item.getMsgType() == 1) {
                myHolder.item_tag1.setVisibility(View.VISIBLE);
                myHolder.item_tag1.setText("我的群组");
                myHolder.item_tag1.setBackgroundResource(R.drawable.r_tag1_group);
            } else {
                myHolder.item_tag1.setVisibility(View.GONE);
            }
            // The builder starts empty, so a present location becomes the whole label, and an
            // empty label hides item_tag4.
            StringBuilder sb = new StringBuilder();
            if (StringUtils.isNotEmpty(item.getLocation())) {
                if (sb.toString().length() > 0) {
                    sb.append("·");
                    sb.append(item.getLocation());
                } else {
                    sb.append(item.getLocation());
                }
            }
            if (sb.toString().length() > 0) {
                myHolder.item_tag4.setVisibility(View.VISIBLE);
                myHolder.item_tag4.setText(sb.toString());
            } else {
                myHolder.item_tag4.setVisibility(View.GONE);
            }
            // Presence of a count toggles the item_tag2 container while the text goes into
            // item_tag3; a count of "35" reads "35人".
            if (StringUtils.isNotEmpty(item.getCount())) {
                myHolder.item_tag2.setVisibility(View.VISIBLE);
                myHolder.item_tag3.setText(String.format("%s人", item.getCount()));
            } else {
                myHolder.item_tag2.setVisibility(View.GONE);
            }

            // Avatar taps go to onAvatarClickHandler and other row taps to onRowClickHandler.
            // Either may be null, which turns that tap off.
            myHolder.item_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAvatarClickHandler != null) {
                        onAvatarClickHandler.onItemClick(position);
                    }
                }
            });
            myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRowClickHandler != null) {
                        onRowClickHandler.onItemClick(position);
                    }
                }
            });
        } else {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            // msgType 1 and 2 share one header title and 3 gets another; any other value leaves
            // the title as last set, which on a recycled header is the text of the item bound
            // before.
            switch (item.getMsgType()) {
                case 1:
                case 2:
                    headerHolder.item_title.setText("已加入的群组");
                    break;
                case 3:
                    headerHolder.item_title.setText("推荐群组");
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so neither getItemViewType nor onBindViewHolder reads it
        // before setData supplies one.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title, item_title_sub, item_tag1, item_tag3, item_tag4;
        View item_tag2;

        private MyHolder(@NonNull View view) {
            super(view);
            item_tag4 = view.findViewById(R.id.item_tag4);
            item_icon = view.findViewById(R.id.item_icon);
            item_title = view.findViewById(R.id.item_title);
            item_title_sub = view.findViewById(R.id.item_title_sub);
            item_tag1 = view.findViewById(R.id.item_tag1);
            item_tag2 = view.findViewById(R.id.item_tag2);
            item_tag3 = view.findViewById(R.id.item_tag3);
        }
    }


    static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView item_title;

        private HeaderHolder(@NonNull View view) {
            super(view);
            item_title = view.findViewById(R.id.item_title);
        }
    }
}
