/*
 * Binds the comments under a trend post. Each row shows avatar, name, content, pictures, relative
 * time, gender badge, like state and count, and a nested reply list. Full binds go through convert
 * to MyHolder.setViewData, while partial refreshes carrying a Bundle payload only redraw the like
 * icon or count. Reply clicks inside a row are forwarded, with the owning comment, to the one
 * handler set on the adapter. The inner holder reads the adapter's context, trend id and that
 * handler directly.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.bean.ReplyBean;
import cn.torvalor.bean.TrendCommentBean;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.views.ImageGridLayout;
import cn.torvalor.views.ReplyListView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.List;

public class TrendAdapter2 extends BaseQuickAdapter<TrendCommentBean, TrendAdapter2.MyHolder> {

    private Context mContext;
    private String userId;
    private boolean isAdmin;
    private String trendId;

    public TrendAdapter2(Context mContext, String userId, boolean isAdmin, String trendId) {
        super(R.layout.layout_5duw95, new ArrayList<>());
        this.mContext = mContext;
        this.userId = userId;
        this.isAdmin = isAdmin;
        this.trendId = trendId;
    }

    /**
     * May be null, in which case reply clicks do nothing. Each row's listener reads this field at
     * click time, so setting it after binding still takes effect.
     */
    private ReplyListView.OnItemClickListener<TrendCommentBean, ReplyBean> onItemChildClickHandler;

    public void setOnItemClickHandler(ReplyListView.OnItemClickListener<TrendCommentBean, ReplyBean> replyOnItemChildClickHandler) {
        this.onItemChildClickHandler = replyOnItemChildClickHandler;
    }


    /**
     * Replaces the whole list through setNewData, which rebinds every row.
     */
    public void setData(ArrayList<TrendCommentBean> mList) {
        setNewData(mList);
    }

    @Override
    protected void convert(MyHolder helper, TrendCommentBean item) {
        // Registers avatar, like icon and delete view as child click targets so the adapter's
        // child click listener receives them, then fills the row.
        helper.addOnClickListener(R.id.item_icon_iv, R.id.item_fun1, R.id.item_del);
        helper.setViewData(item);
    }

    @Override
    protected void convertPayloads(MyHolder helper, TrendCommentBean item, List<Object> payloads) {
        super.convertPayloads(helper, item, payloads);
        // Only the first payload is read, and it must be a Bundle or the cast fails. Keys other
        // than likeStatus and likeCount are ignored. Each key writes to the item before redrawing,
        // so a later full bind shows the same state.
        if (!payloads.isEmpty()) {
            // 只处理第一个局部刷新数据
            Bundle data = (Bundle) payloads.get(0);
            for (String key : data.keySet()) {
                if ("likeStatus".equals(key)) {
                    item.setLike(data.getBoolean(key));
                    helper.updateLikeStatus(item);
                }
                if ("likeCount".equals(key)) {
                    item.setLike(data.getInt(key));
                    helper.updateLikeCount(item);
                }
            }
        }
    }

    public class MyHolder extends BaseViewHolder {
        public ReplyListView item_reply;
        ImageView item_icon, item_fun1, item_icon_tag;
        TextView item_title, item_tv1, item_content, item_time, item_age;
        View item_del, layout_sex;
        ImageGridLayout item_trend_pic;

        public MyHolder(View itemView) {
            super(itemView);
            layout_sex = itemView.findViewById(R.id.layout_sex);
            item_age = itemView.findViewById(R.id.item_age);
            item_reply = itemView.findViewById(R.id.item_reply);
            item_fun1 = itemView.findViewById(R.id.item_fun1);
            item_tv1 = itemView.findViewById(R.id.item_tv1);
            item_del = itemView.findViewById(R.id.item_del);
            item_time = itemView.findViewById(R.id.item_time);
            item_trend_pic = itemView.findViewById(R.id.item_trend_pic);
            item_icon = itemView.findViewById(R.id.item_icon_iv);
            item_title = itemView.findViewById(R.id.item_title);
            item_content = itemView.findViewById(R.id.item_content);
            item_icon_tag = itemView.findViewById(R.id.item_icon_tag);
            // Stores the holder on its view so code holding only the view can get it back.
            itemView.setTag(this);
        }

        public void setViewData(TrendCommentBean item) {
            if (StringUtils.isNotEmpty(item.getAvatar())) {
                // Avatars starting with http are used as-is; anything else is a path under the
                // avatar CDN base. With no avatar, gender 2 picks one default image and any other
                // value the other.
                if (item.getAvatar().startsWith("http")) {
                    ImageUtils.showImg(mContext, item.getAvatar(), item_icon, true);
                } else {
                    ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + item.getAvatar(), item_icon, true);
                }
            } else {
                if (item.getGender() == 2) {
                    ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, item_icon, true);
                } else {
                    ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, item_icon, true);
                }
            }

            item_title.setText(item.getNickName());
            item_content.setText(item.getContent());
            // The picture grid is hidden when the list is null or empty.
            if (item.getPictures() != null && item.getPictures().size() > 0) {
                item_trend_pic.setVisibility(View.VISIBLE);
                item_trend_pic.setData(item.getPictures());
            } else
                item_trend_pic.setVisibility(View.GONE);
            if (StringUtils.isNotEmpty(item.getLocation())) {
                item_time.setText(String.format("%s", StringUtils.getChatDistance(item.getCreateTime())));
            } else {
                item_time.setText(StringUtils.getChatDistance(item.getCreateTime()));
            }
            updateLikeStatus(item);
            // Gender 2 selects one badge background and icon; every other value gets the other
            // pair.
            if (item.getGender() == 2) {
                layout_sex.setBackgroundResource(R.drawable.res_yjt6i747);
                ImageUtils.showImg(mContext, R.mipmap.res_erbb23sy, item_icon_tag, false);

            } else {
                layout_sex.setBackgroundResource(R.drawable.res_h82vzzcy);
                ImageUtils.showImg(mContext, R.mipmap.res_wrn0a7h9, item_icon_tag, false);
            }
            updateLikeCount(item);
            item_tv1.setVisibility(View.VISIBLE);
            item_age.setText(String.format("%s", item.getAge()));

            // The delete view shows only when the comment's uid matches the user id stored in
            // preferences.
            String myUid = SpUtils.getString(mContext, "userId");
            item_del.setVisibility(item.getUid().equals(myUid) ? View.VISIBLE : View.GONE);
            setReplyViewData(item);
        }

        public void setReplyViewData(final TrendCommentBean item) {
            // The third argument is true when the comment's total reply count exceeds the replies
            // loaded, e.g. 5 total with 3 loaded.
            if (item.getReplys() != null && item.getReplys().size() > 0) {
                item_reply.setVisibility(View.VISIBLE);
                item_reply.setData(item.getReplys(), false, item.getReply() > item.getReplys().size());
                item_reply.setTrendId(trendId, item.get_id());
                // Passes the clicked child reply along with this row's comment; the parent reply
                // is dropped.
                item_reply.setOnItemClickHandler(new ReplyListView.OnItemClickListener<ReplyBean, ReplyBean>() {
                    @Override
                    public void onItemClick(View view, ReplyBean parentModel, ReplyBean childModel, ReplyListView replyListView) {
                        if (onItemChildClickHandler != null) {
                            onItemChildClickHandler.onItemClick(view, childModel, item, replyListView);
                        }
                    }
                });
            } else {
                item_reply.setVisibility(View.GONE);
                // Clearing the listener keeps a recycled row from firing clicks for an earlier
                // comment.
                item_reply.setOnItemClickHandler(null);
            }
        }

        /**
         * Liked rows show the highlighted drawable and pink count text; unliked rows the plain
         * drawable and grey text. It also runs alone for like-status payload refreshes.
         */
        public void updateLikeStatus(TrendCommentBean item) {
            if (item.isLike()) {
                ImageUtils.showImg(mContext, R.drawable.res_7xelczlt, item_fun1, false);
                item_tv1.setTextColor(Color.parseColor("#FF6174"));
            } else {
                ImageUtils.showImg(mContext, R.drawable.res_x5pmqyf9, item_fun1, false);
                item_tv1.setTextColor(Color.parseColor("#999999"));
            }
        }

        public void updateLikeCount(TrendCommentBean item) {
            item_tv1.setText(String.format("%s", item.getLike()));
        }
    }

}
