/*
 * Binds a feed of user posts into cards showing avatar, nickname, gender icon, age and location,
 * text, pictures, like and comment counts, and a comment preview. Six click listeners given at
 * construction receive the position of the tapped card or control. The viewing user's id and admin
 * flag decide, per bind, whether delete and review controls appear. Every visibility is set on
 * every bind, so a recycled card keeps nothing from the post it showed before.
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
import cn.torvalor.bean.TrendBean;
import cn.torvalor.utils.AppConfigUtil;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.views.ImageGridLayout;
import cn.torvalor.views.ReplyListView;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class TrendAdapter extends RecyclerView.Adapter<TrendAdapter.MyHolder> {

    private Context mContext;
    /**
     * Compared with each post's uid; a match shows the delete control on that card.
     */
    private String userId;
    /**
     * An admin sees delete on every card, and the review control on posts whose check value is 0.
     */
    private boolean isAdmin;
    private ArrayList<TrendBean> mList;
    private ItemClickListener onItemHandler; // 打开
    private ItemClickListener onItemAvatarHandler; // 打开
    private ItemClickListener onItemLikeHandler;
    private ItemClickListener onItemDelHandler;
    private ItemClickListener onItemManageHandler; // 审核
    private ItemClickListener onItemShareHandler;

    /**
     * One card's views, looked up once when the holder is created.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        View layout_fun1;
        View item_xq;
        ReplyListView item_reply;
        View item_gift;
        View item_del;
        View item_manager;
        ImageView item_fun1;
        ImageView item_fun3;
        TextView item_tv1;
        TextView item_tv2;
        TextView item_time;
        ImageView item_icon;
        ImageView item_icon_tag;
        TextView item_title;
        TextView item_title_sub;
        TextView item_content;
        TextView live_status_tv;
        ImageGridLayout item_trend_pic;

        private MyHolder(View convertView) {
            super(convertView);
            layout_fun1 = convertView.findViewById(R.id.layout_fun1);
            item_xq = convertView.findViewById(R.id.item_xq);
            item_reply = convertView.findViewById(R.id.item_reply);
            item_gift = convertView.findViewById(R.id.item_gift);
            item_del = convertView.findViewById(R.id.item_del);
            item_manager = convertView.findViewById(R.id.item_manager);
            item_fun1 = convertView.findViewById(R.id.item_fun1);
            item_fun3 = convertView.findViewById(R.id.item_fun3);
            item_tv1 = convertView.findViewById(R.id.item_tv1);
            item_tv2 = convertView.findViewById(R.id.item_tv2);
            item_time = convertView.findViewById(R.id.item_time);
            item_icon = convertView.findViewById(R.id.item_icon);
            item_icon_tag = convertView.findViewById(R.id.item_icon_tag);
            item_title = convertView.findViewById(R.id.item_title);
            item_title_sub = convertView.findViewById(R.id.item_title_sub);
            item_content = convertView.findViewById(R.id.item_content);
            item_trend_pic = convertView.findViewById(R.id.item_trend_pic);
            live_status_tv = convertView.findViewById(R.id.live_status_tv);
        }
    }

    /**
     * Listeners map in order to: whole card, avatar, like area, delete, review, and the share icon
     * item_fun3.
     */
    public TrendAdapter(Context context, ArrayList<TrendBean> list, String userId, boolean isAdmin,
            ItemClickListener listener, ItemClickListener listener2, ItemClickListener listener3, ItemClickListener listener4,
            ItemClickListener listener5, ItemClickListener listener6) {
        this.userId = userId;
        this.isAdmin = isAdmin;
        this.mList = list;
        this.mContext = context;
        this.onItemHandler = listener;
        this.onItemAvatarHandler = listener2;
        this.onItemLikeHandler = listener3;
        this.onItemDelHandler = listener4;
        this.onItemManageHandler = listener5;
        this.onItemShareHandler = listener6;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(this.mContext).inflate(R.layout.item_trend, parent, false));
    }

    /**
     * Replaces the list reference and rebinds all cards; a null list gives zero cards.
     */
    public void setData(ArrayList<TrendBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyHolder myHolder, final int position) {
        TrendBean item = this.mList.get(position);
        // A value starting with "http" loads as is, and any other non-empty value is a path under
        // AppConfig.CND_AVATAR_MID. An empty value falls back to a default picture by gender,
        // where 2 is female and any other value male.
        if (StringUtils.isNotEmpty(item.getAvatar())) {
            if (item.getAvatar().startsWith("http")) {
                ImageUtils.showImg(this.mContext, item.getAvatar(), myHolder.item_icon, true);
            } else {
                ImageUtils.showImg(this.mContext, AppConfig.CND_AVATAR_MID + item.getAvatar(), myHolder.item_icon, true);
            }
        } else if (item.getGender() == 2) {
            ImageUtils.showImg(this.mContext, R.mipmap.ic_avatar_default_female, myHolder.item_icon, true);
        } else {
            ImageUtils.showImg(this.mContext, R.mipmap.ic_avatar_default_male, myHolder.item_icon, true);
        }
        myHolder.item_title.setText(item.getNickName());
        // The filled like icon shows when the current user has liked the post.
        if (item.isLike()) {
            ImageUtils.showImg(this.mContext, R.mipmap.ic_trend_liked, myHolder.item_fun1, false);
        } else {
            ImageUtils.showImg(this.mContext, R.mipmap.ic_trend_like, myHolder.item_fun1, false);
        }
        if (item.getGender() == 2) {
            ImageUtils.showImg(this.mContext, R.mipmap.ic_gender_female, myHolder.item_icon_tag, false);
        } else {
            ImageUtils.showImg(this.mContext, R.mipmap.ic_gender_male, myHolder.item_icon_tag, false);
        }
        // Empty content hides the text view so the card has no blank line.
        if (StringUtils.isNotEmpty(item.getContent())) {
            myHolder.item_content.setVisibility(View.VISIBLE);
            myHolder.item_content.setText(item.getContent());
        } else {
            myHolder.item_content.setVisibility(View.GONE);
        }
        // Age and location are joined by " | " only when both exist: 25 and "Paris" gives "25 |
        // Paris", and age 0 gives "Paris". With neither, the text is set empty, which clears a
        // recycled card.
        StringBuilder stringBuilder = new StringBuilder();
        if (item.getAge() > 0) {
            stringBuilder.append(item.getAge());
        }
        if (StringUtils.isNotEmpty(item.getLocation())) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(" | ");
            }
            stringBuilder.append(item.getLocation());
        }
        myHolder.item_title_sub.setText(stringBuilder.toString());
        myHolder.item_time.setText(StringUtils.getChatDistance(item.getCreateTime()));
        // Counts are boxed and formatted with %s, so 12 shows as "12".
        myHolder.item_tv1.setText(String.format("%s", Integer.valueOf(item.getLike())));
        myHolder.item_tv2.setText(String.format("%s", Integer.valueOf(item.getComment())));
        // A null or empty picture list hides the grid instead of binding it.
        if (item.getPictures() == null || item.getPictures().size() <= 0) {
            myHolder.item_trend_pic.setVisibility(View.GONE);
        } else {
            myHolder.item_trend_pic.setVisibility(View.VISIBLE);
            myHolder.item_trend_pic.setData(item.getPictures());
        }

        // Handlers are called without a null check, so all six constructor listeners must be
        // non-null; each reports the position captured at bind time.
        myHolder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemAvatarHandler.onItemClick(position);
            }
        });
        myHolder.layout_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemLikeHandler.onItemClick(position);
            }
        });
        myHolder.item_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemDelHandler.onItemClick(position);
            }
        });
        myHolder.item_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemManageHandler.onItemClick(position);
            }
        });
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemHandler.onItemClick(position);
            }
        });
        myHolder.item_fun3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemShareHandler.onItemClick(position);
            }
        });
        // Delete shows for the author's own post (a non-empty uid equal to userId) and, for an
        // admin, on every post.
        if ((StringUtils.isNotEmpty(item.getUid()) && item.getUid().equals(userId)) || isAdmin) {
            myHolder.item_del.setVisibility(View.VISIBLE);
        } else {
            myHolder.item_del.setVisibility(View.GONE);
        }
        // Review shows only to an admin, and only while the post's check value is 0.
        if (isAdmin && item.getCheck() == 0) {
            myHolder.item_manager.setVisibility(View.VISIBLE);
        } else {
            myHolder.item_manager.setVisibility(View.GONE);
        }
        if (StringUtils.isNotEmpty(item.getRid())) {
            myHolder.item_xq.setVisibility(View.VISIBLE);
            myHolder.item_gift.setVisibility(View.GONE);
        } else {
            myHolder.item_xq.setVisibility(View.GONE);
            myHolder.item_gift.setVisibility(View.VISIBLE);
        }
        // Both views end up hidden on every card, whichever branch ran above.
        myHolder.item_xq.setVisibility(View.GONE);
        myHolder.item_gift.setVisibility(View.GONE);

        // The preview shows only when the post has at least one comment.
        if (item.getComments() != null && item.getComments().size() > 0) {
            myHolder.item_reply.setVisibility(View.VISIBLE);
            myHolder.item_reply.setCommentPreview(item.getComments());
        } else {
            myHolder.item_reply.setVisibility(View.GONE);
        }

        // The label is looked up in app config under the key "sameCity", passing a fallback label.
        myHolder.live_status_tv.setText(AppConfigUtil.getAppFieldNameByKey("sameCity", "聚会中"));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return this.mList == null ? 0 : this.mList.size();
    }

}
