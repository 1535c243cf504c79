/*
 * Shows a feed of posts, each with avatar, nickname, text with an optional clickable topic, media,
 * gender and age badge, and action buttons. A full bind calls MyHolder.setViewData with the
 * adapter's userId, isAdmin and isRelation. A partial bind reads a Bundle payload whose keys
 * choose which holder updater runs, after the new value has been written back into the post. The
 * small update methods are shared by both paths, so a row looks the same whether it was fully or
 * partly refreshed. Whether a post is the viewer's own is decided by comparing its uid with
 * userId.
 */
package cn.torvalor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Layout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cl.app.utils.ClickableMovementMethod;
import cl.app.utils.SpannableBuilder;
import cl.app.utils.StringUtils;

import cn.torvalor.bean.TrendBean;
import cn.torvalor.module.activity.VideoPlayActivity;
import cn.torvalor.module.common.ImagePreviewActivity;
import cn.torvalor.module.topic.TopicActivity;
import cn.torvalor.utils.AppConfigUtil;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.utils.TopicManager;
import cn.torvalor.views.MultiImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.List;

public class TrendAdapter3 extends BaseQuickAdapter<TrendBean, TrendAdapter3.MyHolder> {

    /**
     * When true, setViewData shows the delete button on every post, and updateCheckStatus shows
     * the manager button on posts whose check value is 0.
     */
    private boolean isAdmin;
    private String userId;
    /**
     * Only read during binding, so a change through setRelation shows on rows only once they are
     * bound again.
     */
    private boolean isRelation;

    public TrendAdapter3(String userId, boolean isAdmin) {
        // Starts with an empty list; posts are supplied later through the base adapter.
        super(R.layout.layout_fr2hc2, new ArrayList<>());
        this.userId = userId;
        this.isAdmin = isAdmin;
    }

    public void setRelation(boolean relation) {
        isRelation = relation;
    }

    @Override
    protected void convert(MyHolder helper, TrendBean item) {
        // Registers these child views with the base adapter so their taps reach its item-child
        // click callback, not this class.
        helper.addOnClickListener(R.id.ll_adapterNearBy_hiContainer, R.id.ll_adapterNearBy_living, R.id.item_icon, R.id.item_manager, R.id.item_del, R.id.item_fun1, R.id.item_tv1, R.id.item_fun2);
        helper.setViewData(item, userId, isAdmin, true, isRelation);
    }

    @Override
    protected void convertPayloads(MyHolder helper, TrendBean item, List<Object> payloads) {
        super.convertPayloads(helper, item, payloads);
        // An empty payload list carries no keys, so there is nothing to update partially here.
        if (payloads.isEmpty()) return;

        // Partial update: only refresh the parts named by the payload keys
        Bundle bundle = (Bundle) payloads.get(0);
        // Keys are checked independently, so one Bundle can update several parts at once; each
        // value is stored in the item before its updater reads it back.
        for (String key : bundle.keySet()) {
            if ("likeStatus".equals(key)) {
                item.setLike(bundle.getBoolean(key));
                helper.updateLikeStatus(item);
            }
            if ("likeCount".equals(key)) {
                // The int passed to setLike is what updateLikeCount later shows through getLike.
                item.setLike(bundle.getInt(key));
                helper.updateLikeCount(item);
            }
            if ("comment".equals(key)) {
                item.setComment(bundle.getInt(key));
                helper.updateCommentCount(item);
            }
            if ("checkStatus".equals(key)) {
                item.setCheck(bundle.getInt(key));
                helper.updateCheckStatus(isAdmin, item);
            }
        }
    }

    public static class MyHolder extends BaseViewHolder {
        public View item_del;
        public LinearLayout ll_information;
        public View ll_adapterNearBy_hiContainer;
        public View ll_adapterNearBy_living;
        public View item_manager;
        public TextView item_tv2;
        public TextView item_tv1;
        public ImageView item_fun2;
        public ImageView item_icon;
        public ImageView item_fun1;
        public TextView item_content;
        public TextView item_title;
        /**
         * Wraps the post text; it is hidden when the post has neither content nor a known topic.
         */
        private final View content_ll;
        private final View more_hint_tv;
        public MultiImageView item_trend_pic;
        public TextView item_time;
        public ImageView item_status1;
        public View ll_publish_video_layout;
        public ImageView iv_video_image;
        private Context mContext;

        public ImageView item_sex;
        public TextView item_age;
        public View layout_age;
        private ImageView shipIconIv;
        private View contentCl;

        public MyHolder(View view) {
            super(view);
            mContext = view.getContext();
            layout_age = view.findViewById(R.id.layout_age);
            item_sex = view.findViewById(R.id.item_sex);
            item_age = view.findViewById(R.id.item_age);
            contentCl = view.findViewById(R.id.content_cl);
            ll_information = view.findViewById(R.id.ll_information);
            item_del = view.findViewById(R.id.item_del);
            item_manager = view.findViewById(R.id.item_manager);
            item_fun1 = view.findViewById(R.id.item_fun1);
            item_tv1 = view.findViewById(R.id.item_tv1);
            item_tv2 = view.findViewById(R.id.item_tv2);
            item_time = view.findViewById(R.id.item_time);
            item_icon = view.findViewById(R.id.item_icon);
            item_title = view.findViewById(R.id.item_title);
            item_content = view.findViewById(R.id.item_content);
            item_trend_pic = view.findViewById(R.id.item_trend_pic);
            item_fun2 = view.findViewById(R.id.item_fun2);
            item_status1 = view.findViewById(R.id.item_status1);
            ll_adapterNearBy_hiContainer = view.findViewById(R.id.ll_adapterNearBy_hiContainer);
            ll_adapterNearBy_living = view.findViewById(R.id.ll_adapterNearBy_living);
            content_ll = view.findViewById(com.push.R.id.content_ll);
            more_hint_tv = view.findViewById(R.id.more_hint_tv);
            ll_publish_video_layout = view.findViewById(R.id.ll_publish_video_layout);
            iv_video_image = view.findViewById(R.id.iv_video_image);
            shipIconIv = view.findViewById(R.id.ship_icon);
            // Stores the holder on its root view so code holding only that view can get back to
            // the holder.
            view.setTag(this);
            // Cleared once, when the holder is created, not on each bind.
            if (ll_information != null) {
                ll_information.removeAllViews();
            }
        }

        /**
         * Builds the text shown in item_content. Without a topic it is the content in a dark
         * colour; with a topic it is a "#name" span that opens the topic screen, followed by the
         * content. For example, topic "Travel" with content "Hi" gives "#TravelHi". When maxLines
         * is true the view is capped at 4 lines and the "more" hint is checked on the next draw.
         */
        private void setContent(TrendBean bean, boolean maxLines, String topicName) {
            CharSequence charSequence = StringUtils.isEmpty(bean.getContent()) ? "" : new SpannableBuilder()
                    .append(bean.getContent())
                    .setForegroundColor(0xFF1B1B1D)
                    .create();
            if (StringUtils.isNotEmpty(topicName)) {
                SpannableBuilder spannable = new SpannableBuilder().append(String.format("#%s", topicName))
                        .setForegroundColor(0xFFFF48F0)
                        .setClickSpan(0xFFFF48F0, false, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TopicActivity.start(mContext, bean.getTopicId());
                            }
                        });
                if (StringUtils.isNotEmpty(bean.getContent())) {
                    spannable.append(bean.getContent()).setForegroundColor(0xFF1A1B1C);
                }

                charSequence = spannable.create();
            }
            if (maxLines) {
                item_content.setMaxLines(4);
                // The line count is only known after layout, so it is read in a pre-draw callback.
                // The callback removes itself on its first run and returns true so that draw still
                // goes ahead.
                item_content.getViewTreeObserver()
                        .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                item_content.getViewTreeObserver()
                                        .removeOnPreDrawListener(this);
                                Layout txtLayout = item_content.getLayout();
                                if (txtLayout == null) return true;
                                int ellipseCount = txtLayout.getLineCount();
                                // At the 4-line cap the layout reports at most 4 lines, so a count
                                // of 4 or more shows the hint; setViewData hides the hint before
                                // each call.
                                if (ellipseCount >= 4) {
                                    more_hint_tv.setVisibility(View.VISIBLE);
                                }
                                return true;
                            }
                        });
            } else {
                item_content.setMaxLines(Integer.MAX_VALUE);
            }
            // Without this movement method, taps on the topic span would not reach its click
            // listener.
            item_content.setMovementMethod(ClickableMovementMethod.getInstance());
            item_content.setText(charSequence);
        }

        public void setViewData(TrendBean bean, String userId, boolean isAdmin, boolean maxLines, boolean isRelation) {
            // Avatars starting with "http" are used as given and other paths get the mid-size CDN
            // prefix. An empty avatar picks a placeholder by gender: 2 selects one image, any
            // other value the other.
            if (StringUtils.isNotEmpty(bean.getAvatar())) {
                if (bean.getAvatar().startsWith("http")) {
                    ImageUtils.showImg(mContext, bean.getAvatar(), item_icon, true);
                } else {
                    ImageUtils.showImg(mContext, AppConfig.CND_AVATAR_MID + bean.getAvatar(), item_icon, true);
                }
            } else {
                if (bean.getGender() == 2) {
                    ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, item_icon, true);
                } else {
                    ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, item_icon, true);
                }
            }
            item_title.setText(bean.getNickName());
            updateLikeStatus(bean);
            updateLikeCount(bean);
            updateCommentCount(bean);
            // The marital icon resource comes from AppConfigUtil's mapping of the post's marital2
            // value.
            shipIconIv.setImageResource(AppConfigUtil.getMaritalStatus(bean.getMarital2()));

            more_hint_tv.setVisibility(View.GONE);
            // Resolves the post's topic id to a title; an empty result means no topic prefix is
            // drawn.
            String topicName = TopicManager.INSTANCE.getTopicTitleById(bean.getTopicId());
            if (StringUtils.isNotEmpty(bean.getContent()) || StringUtils.isNotEmpty(topicName)) {
                content_ll.setVisibility(View.VISIBLE);
                setContent(bean, maxLines, topicName);
            } else {
                content_ll.setVisibility(View.GONE);
            }
            final String location = bean.getLocation();
            // Joins the relative time and location with a middle dot, for example "<time>·X" for
            // location "X", or shows only the time when the location is empty.
            String timeAndLocation = StringUtils.isEmpty(bean.getLocation()) ? String.format("%s", StringUtils.getChatDistance(bean.getCreateTime())) : String.format("%s·%s", StringUtils.getChatDistance(bean.getCreateTime()), location);
            item_time.setText(timeAndLocation);
            // A video takes precedence over pictures, so the picture grid is hidden whenever a
            // video path exists.
            if (StringUtils.isNotEmpty(bean.getVideo())) {
                item_trend_pic.setVisibility(View.GONE);
                ll_publish_video_layout.setVisibility(View.VISIBLE);
                ImageUtils.loadVideoScreenshot(mContext, AppConfig.CND_VIDEO + bean.getVideo(), iv_video_image, 2L);
                ll_publish_video_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VideoPlayActivity.start(mContext, AppConfig.CND_VIDEO + bean.getVideo());
                    }
                });
            } else {
                ll_publish_video_layout.setVisibility(View.GONE);
                // Clearing the listener stops a reused row from opening the previous post's video.
                ll_publish_video_layout.setOnClickListener(null);
                if (bean.getPictures() != null && bean.getPictures().size() > 0) {
                    item_trend_pic.setVisibility(View.VISIBLE);
                    // The list is handed over through post, so it runs from the view's queue after
                    // this bind returns, not during it.
                    item_trend_pic.post(new Runnable() {
                        @Override
                        public void run() {
                            item_trend_pic.setList(bean.getPictures());
                        }
                    });
                    item_trend_pic.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // Non-http picture paths get the trend CDN prefix, both in the full
                            // list and for the tapped item. For example, tapping "a.jpg" opens the
                            // preview at CND_TREND + "a.jpg" within the whole resolved list.
                            String imageUrl = bean.getPictures().get(position);
                            ArrayList<String> picUrls = new ArrayList<>();
                            for (String pic : bean.getPictures()) {
                                if (!pic.startsWith("http")) {
                                    picUrls.add(AppConfig.CND_TREND + pic);
                                } else {
                                    picUrls.add(pic);
                                }
                            }
                            if (!imageUrl.startsWith("http")) {
                                imageUrl = AppConfig.CND_TREND + imageUrl;
                            }
                            ImagePreviewActivity.startActivity(mContext, picUrls, imageUrl);
                        }
                    });
                } else {
                    item_trend_pic.setVisibility(View.GONE);
                }
            }
            // Gender 2 selects one icon and badge background; every other value, including 0,
            // selects the other pair.
            if (bean.getGender() == 2) {
                ImageUtils.showImg(mContext, R.mipmap.res_jvrgmcxs, item_sex, false);
                layout_age.setBackgroundResource(R.drawable.res_805xqect);
            } else {
                ImageUtils.showImg(mContext, R.mipmap.res_jnauqx80, item_sex, false);
                layout_age.setBackgroundResource(R.drawable.res_4wsvuufg);
            }
            // Only positive ages are shown; 0 or below hides the age text but keeps the badge.
            if (bean.getAge() > 0) {
                item_age.setVisibility(View.VISIBLE);
                item_age.setText(String.format("%s", bean.getAge()));
            } else {
                item_age.setVisibility(View.GONE);
            }
            // Own posts are checked first, so they never show the living state even if a room is
            // set. A post is treated as live only when both the room id and the room type are
            // non-empty; otherwise the greeting container is shown and the live status image is
            // cleared.
            if (StringUtils.isNotEmpty(bean.getUid()) && bean.getUid().equals(userId)) {
                ll_adapterNearBy_hiContainer.setVisibility(View.GONE);
                ll_adapterNearBy_living.setVisibility(View.GONE);
                item_icon.setBackgroundResource(0);
            } else if (StringUtils.isNotEmpty(bean.getRid()) && StringUtils.isNotEmpty(bean.getRoomType())) {
                item_icon.setBackgroundResource(R.drawable.res_bndkluqy);
                ll_adapterNearBy_living.setVisibility(View.VISIBLE);
                ll_adapterNearBy_hiContainer.setVisibility(View.GONE);
                // The live status image is loaded with Glide, caching the decoded resource on
                // disk.
                RequestOptions rectRadius = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                Glide.with(item_status1)
                        .load(R.drawable.res_xpniqfcu)
                        .apply(rectRadius)
                        .into(item_status1);
            } else {
                item_icon.setBackgroundResource(0);
                item_status1.setImageDrawable(null);
                ll_adapterNearBy_living.setVisibility(View.GONE);
                ll_adapterNearBy_hiContainer.setVisibility(View.VISIBLE);
            }
            // The delete button appears for the viewer's own posts, or for any post when isAdmin
            // is true.
            if ((StringUtils.isNotEmpty(bean.getUid()) && bean.getUid().equals(userId)) || isAdmin) {
                item_del.setVisibility(View.VISIBLE);
            } else {
                item_del.setVisibility(View.GONE);
            }
            updateCheckStatus(isAdmin, bean);
        }

        /**
         * Used by both the full bind and the checkStatus payload, so the manager button follows
         * the same rule on either path.
         */
        private void updateCheckStatus(boolean isAdmin, TrendBean bay) {
            if (isAdmin && bay.getCheck() == 0) {
                item_manager.setVisibility(View.VISIBLE);
            } else {
                item_manager.setVisibility(View.GONE);
            }
        }

        private void updateLikeCount(TrendBean bay) {
            item_tv1.setText(String.format("%s", bay.getLike()));
        }

        private void updateCommentCount(TrendBean bay) {
            item_tv2.setText(String.format("%s", bay.getComment()));
        }

        /**
         * Selects the like icon and also recolours item_tv1, the text view that shows the like
         * count.
         */
        private void updateLikeStatus(TrendBean bay) {
            if (bay.isLike()) {
                ImageUtils.showImg(mContext, R.drawable.res_7xelczlt, item_fun1, false);
                item_tv1.setTextColor(Color.parseColor("#FF48F0"));
            } else {
                ImageUtils.showImg(mContext, R.drawable.res_x5pmqyf9, item_fun1, false);
                item_tv1.setTextColor(Color.parseColor("#8C91A4"));
            }
        }
    }
}
