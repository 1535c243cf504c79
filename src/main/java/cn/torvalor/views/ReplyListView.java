/*
 * Shows the replies under one comment as a vertical column of rows, with a reusable "load more"
 * footer, and can instead show a short text preview of a comment list. setData fills or appends
 * rows and adds the footer when a page came back full. Tapping the footer asks AppApiRepository
 * for the next page, keyed by the creation time of the last reply in mList. Each row lets its
 * author delete it and lets anyone like or unlike it; these calls post the reply id as JSON on an
 * io thread and update the row on the main thread only when the response has error 0 and status
 * "success".
 */
package cn.torvalor.views;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelStoreOwner;

import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;
import cl.base.AppConfig2;
import cl.base.UserPrefs;

import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.TrendCommentBean;
import cn.torvalor.bean.ReplyBean;
import cn.torvalor.net.NetObserver;
import cn.torvalor.net.CenterApiService;
import cn.torvalor.net.RetrofitProvider;
import cn.torvalor.utils.DialogUtils;
import cn.torvalor.utils.AppConfigStore;
import cn.torvalor.utils.ViewModelUtilsKt;
import cn.torvalor.utils.Callback2;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.AppApiRepository;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.google.gson.Gson;
import com.ixvafen.qianshou.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ReplyListView extends LinearLayout {
    /**
     * Holds the replies currently shown as rows, in display order. Its last element supplies the
     * paging cursor.
     */
    private ArrayList<ReplyBean> mList = new ArrayList<>();
    private Context mContext;
    /**
     * A single footer view, created once and moved in and out of this layout. Whether it is
     * attached is also how addNewReply tells that more pages remain.
     */
    private View checkMoreView;
    /**
     * Stays null when the context is not a ViewModelStoreOwner; in that case tapping the footer
     * does nothing.
     */
    private AppApiRepository userViewModel;
    private String trendId;
    private String commentId;

    public ReplyListView(Context context) {
        super(context);
        initView(context);
    }

    public ReplyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ReplyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        checkMoreView = LayoutInflater.from(context).inflate(R.layout.layout_7vsax7, null);
        checkMoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchMoreData();
            }
        });
        // Only a ViewModelStoreOwner context can supply the repository. Any other context leaves
        // paging disabled.
        if (context instanceof ViewModelStoreOwner) {
            userViewModel = ViewModelUtilsKt.getViewModel((ViewModelStoreOwner) context, AppApiRepository.class);
        }
        // The message config is captured once at construction and reused for the content format of
        // every row.
        configResponse = AppConfigStore.getInstance().getMsgConfig();
    }

    /**
     * Loads the page that follows the last reply held. For example, if the last reply has
     * createTime 5000, that value is sent as the cursor along with trendId and commentId, so
     * setTrendId must have been called first.
     */
    private void fetchMoreData() {
        if (userViewModel == null) {
            return;
        }
        if (mList.isEmpty()) {
            return;
        }
        // mList must not be empty, because the cursor is taken from its last element.
        long createTime = mList.get(mList.size() - 1).getCreateTime();
        userViewModel.replyList(trendId, commentId, createTime, new Function1<List<ReplyBean>, Unit>() {
            @Override
            public Unit invoke(List<ReplyBean> replyBeans) {
                // A page of 10 or more counts as full. For example, 10 items bring the footer back
                // and 7 items leave it off. A null result appends nothing, and because setData
                // then returns early, the footer stays detached.
                boolean hasPage = (replyBeans != null && replyBeans.size() >= 10);
                setData(replyBeans, true, hasPage);
                return null;
            }
        });
    }

    /**
     * Detaches the footer from whatever parent holds it, so it can be added again; Android refuses
     * to add a child that already has a parent.
     */
    private void removeMoreView() {
        if (checkMoreView != null && checkMoreView.getParent() instanceof ViewGroup) {
            ((ViewGroup) checkMoreView.getParent()).removeView(checkMoreView);
        }
    }

    /**
     * Adds a newly posted reply as the last row, but only when the footer is not attached. While
     * more pages remain unloaded, the reply is neither shown nor added to mList.
     */
    public void addNewReply(ReplyBean replyBean) {
        boolean hasMore = false;
        if (checkMoreView != null && checkMoreView.getParent() instanceof ViewGroup) {
            hasMore = true;
        }
        if (hasMore) {
            return;
        }
        View itemview = createReplyItemView(replyBean, getChildCount());
        addView(itemview);
        mList.add(replyBean);
    }

    /**
     * These ids are sent with every next-page request, so call this before the footer can be
     * tapped.
     */
    public void setTrendId(String trendId, String commentId) {
        this.trendId = trendId;
        this.commentId = commentId;
    }

    /**
     * With append false, replaces all rows and mList; with append true, adds new rows after the
     * existing ones. The footer is removed first so new rows land above it, then re-added at the
     * end only when hasPage is true. A null or empty list returns before that last step, so after
     * an empty append the footer stays removed.
     */
    public void setData(List<ReplyBean> list, boolean append, boolean hasPage) {
        if (append) {
            removeMoreView();
            if (list != null)
                mList.addAll(list);
        } else {
            mList.clear();
            if (list != null)
                mList.addAll(list);
            removeAllViews();
        }
        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            View itemview = createReplyItemView(list.get(i), i);
            addView(itemview);
        }
        if (hasPage) {
            removeMoreView();
            addView(checkMoreView);
        }
    }

    /**
     * Holds the reply-time threshold that decides whether a row names the user being replied to.
     */
    AppConfig2 configResponse;

    /**
     * Builds one row tied to its reply: avatar, name, text, relative time, like state and delete
     * control. The row's tag holds the ReplyBean so it can be found later.
     */
    private View createReplyItemView(ReplyBean replyBean, int i) {
        View itemview = LayoutInflater.from(mContext).inflate(R.layout.layout_v1vpw7, null);
        ImageView item_icon = itemview.findViewById(R.id.item_icon_child);
        TextView item_title = itemview.findViewById(R.id.item_title_child);
        TextView item_content = itemview.findViewById(R.id.item_content_child);
        TextView item_time = itemview.findViewById(R.id.item_time_child);
        ImageView item_fun1 = itemview.findViewById(R.id.item_fun1_child);
        TextView item_tv1 = itemview.findViewById(R.id.item_tv1_child);
        TextView item_del = itemview.findViewById(R.id.item_del_child);
        // The delete control appears only on replies whose uid equals the logged-in user's uid.
        item_del.setVisibility(TextUtils.equals(replyBean.getUid(), UserPrefs.getUid()) ? View.VISIBLE : View.GONE);
        // Avatars starting with "http" are used as given; others get AppConfig.CND_AVATAR put in
        // front. With no avatar, gender 2 picks one built-in image and any other value picks the
        // other.
        if (StringUtils.isNotEmpty(replyBean.getAvatar())) {
            if (replyBean.getAvatar().startsWith("http")) {
                ImageUtils.showImg(mContext, replyBean.getAvatar(), item_icon, true);
            } else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + replyBean.getAvatar(), item_icon, true);
            }
        } else {
            if (replyBean.getGender() == 2) {
                ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, item_icon, true);
            } else {
                ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, item_icon, true);
            }
        }
        item_title.setText(replyBean.getNickName());
        // Replies created after getTrendReplySkipTime name the user being replied to. For example,
        // with a threshold of 1000, a reply at 1500 shows that name, while a reply at 900, or any
        // reply when the config is null, shows the generic form.
        if (configResponse != null && configResponse.getTrendReplySkipTime() < replyBean.getCreateTime()) {
            item_content.setText(String.format("回复 %s：%s", replyBean.getReplyNickName(), replyBean.getContent()));
        } else {
            item_content.setText(String.format("回复： %s", replyBean.getContent()));
        }

        // A createTime of zero or less hides the time label instead of showing a distance from it.
        if (replyBean.getCreateTime() <= 0) {
            item_time.setVisibility(View.GONE);
        } else {
            item_time.setVisibility(View.VISIBLE);
            item_time.setText(StringUtils.getChatDistance(replyBean.getCreateTime()));
        }
        setLikeItem(replyBean, item_fun1, item_tv1);
        // Tapping the row body goes to the handler set by setOnItemClickHandler; nothing happens
        // when none is set.
        itemview.setOnClickListener(new ImageOnClickListener(replyBean, this));
        item_del.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete request is sent from the confirmation dialog's callback. The row view
                // is passed along so the success handler removes exactly this row.
                DialogUtils.showCommonDialog("确定要删除此内容吗？", new Callback2<Boolean>() {
                    @Override
                    public void onCall(Boolean result) {
                        replayDeleteItem(replyBean, itemview);
                    }
                });
            }
        });
        item_fun1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picks like or unlike from the current like flag. The icon and count are redrawn
                // only in the success callback, after the bean has been updated.
                if (replyBean.isLike()) {
                    replayDisLikeItem(replyBean, new Callback2<Boolean>() {
                        @Override
                        public void onCall(Boolean result) {
                            setLikeItem(replyBean, item_fun1, item_tv1);
                        }
                    });
                } else {
                    replayLikeItem(replyBean, new Callback2<Boolean>() {
                        @Override
                        public void onCall(Boolean result) {
                            setLikeItem(replyBean, item_fun1, item_tv1);
                        }
                    });
                }

            }
        });
        itemview.setTag(replyBean);
        return itemview;
    }

    /**
     * Draws the like icon and text color from the bean's like flag and writes the count from
     * getLike(). The count label is always made visible, even when the count is zero.
     */
    private void setLikeItem(ReplyBean replyBean, ImageView item_fun1, TextView item_tv1) {
        if (replyBean.isLike()) {
            ImageUtils.showImg(mContext, R.drawable.res_7xelczlt, item_fun1, false);
            item_tv1.setTextColor(Color.parseColor("#FF6174"));
        } else {
            ImageUtils.showImg(mContext, R.drawable.res_x5pmqyf9, item_fun1, false);
            item_tv1.setTextColor(Color.parseColor("#999999"));
        }
        item_tv1.setText(String.format("%s", replyBean.getLike()));
        item_tv1.setVisibility(View.VISIBLE);
    }

    private void replayDeleteItem(ReplyBean replyBean, final View view) {
        Map<String, Object> hashMap = new HashMap<>();

        // The request body is the JSON object with a single "replyId" key, sent as UTF-8 JSON.
        hashMap.put("replyId", replyBean.get_id());
        RequestBody bodyRequest = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(hashMap));

        RetrofitProvider.getInstance().create(CenterApiService.class)
                .postReplyDel(bodyRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<BaseResponse>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse bean) {
                        // Success needs both error 0 and status "success". A non-zero error shows
                        // the parsed error text; error 0 with any other status shows a generic
                        // failure toast.
                        if (bean.getError() == 0) {
                            if ("success".equals(bean.getStatus())) {
                                // Removing both the view and the bean keeps mList matching the
                                // rows, so the next paging cursor comes from a reply that is still
                                // shown.
                                removeView(view);
                                mList.remove(replyBean);
                            } else {
                                ToastUtil.show("删除失败");
                            }
                        } else {
                            ToastUtil.show(ErrorParser.parseError(bean.getError()));
                        }
                    }
                });
    }


    private void replayDisLikeItem(ReplyBean replyBean, Callback2<Boolean> callBack) {
        Map<String, Object> hashMap = new HashMap<>();

        hashMap.put("replyId", replyBean.get_id());
        RequestBody bodyRequest = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(hashMap));

        RetrofitProvider.getInstance().create(CenterApiService.class)
                .disLike(bodyRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<BaseResponse>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse bean) {
                        if (bean.getError() == 0) {
                            if ("success".equals(bean.getStatus())) {
                                // Clears the flag and lowers the count by one before the callback
                                // runs, so setLikeItem redraws from the new values; for example, 5
                                // likes become 4.
                                replyBean.setLike(false);
                                replyBean.setLike(replyBean.getLike() - 1);
                                if (callBack != null) {
                                    callBack.onCall(true);
                                }
                            } else {
                                ToastUtil.show("回复失败");
                            }
                        } else {
                            ToastUtil.show(ErrorParser.parseError(bean.getError()));
                        }
                    }
                });
    }

    private void replayLikeItem(ReplyBean replyBean, Callback2<Boolean> callBack) {
        Map<String, Object> hashMap = new HashMap<>();

        hashMap.put("replyId", replyBean.get_id());
        RequestBody bodyRequest = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(hashMap));

        RetrofitProvider.getInstance().create(CenterApiService.class)
                .replyLike(bodyRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<BaseResponse>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse bean) {
                        if (bean.getError() == 0) {
                            if ("success".equals(bean.getStatus())) {
                                // The reverse of unliking: the flag is set and the count raised
                                // before the row is redrawn, so 4 likes become 5.
                                replyBean.setLike(true);
                                replyBean.setLike(replyBean.getLike() + 1);
                                if (callBack != null) {
                                    callBack.onCall(true);
                                }
                            } else {
                                ToastUtil.show("回复失败");
                            }
                        } else {
                            ToastUtil.show(ErrorParser.parseError(bean.getError()));
                        }
                    }
                });
    }

    /**
     * Receives taps on rows. The tapped reply is passed as both the data argument and the reply
     * argument.
     */
    private OnItemClickListener<ReplyBean, ReplyBean> onItemClickHandler;

    public void setOnItemClickHandler(OnItemClickListener<ReplyBean, ReplyBean> onItemClickHandler) {
        this.onItemClickHandler = onItemClickHandler;
    }

    /**
     * Ties one reply and its owning list to a row, so the handler learns which reply was tapped
     * and in which list.
     */
    private class ImageOnClickListener implements OnClickListener {
        private ReplyBean reply;
        private ReplyListView customTrendReply;

        public ImageOnClickListener(ReplyBean reply, ReplyListView customTrendReply) {
            this.reply = reply;
            this.customTrendReply = customTrendReply;
        }

        @Override
        public void onClick(View v) {
            if (onItemClickHandler != null) {
                onItemClickHandler.onItemClick(v, reply, reply, customTrendReply);
            }
        }
    }

    /**
     * RR is the reply type and D the type of the tapped data; this class uses ReplyBean for both.
     */
    public interface OnItemClickListener<RR, D> {
        void onItemClick(View v, D object, RR reply, ReplyListView obj);
    }

    /**
     * Escapes HTML special characters before the text goes into Html.fromHtml, so names and
     * content show literally. A null value becomes the text "null".
     */
    private static String htmlText(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Replaces all children with a text preview: at most the first two comments as "name: content"
     * lines, then, if a third exists, a "view all N comments" line where N is the full list size,
     * and the loop stops there. For example, 5 comments give two lines plus a count of 5, and 2
     * comments give just two lines. mList is left unchanged.
     */
    public void setCommentPreview(ArrayList<TrendCommentBean> reply) {
        removeAllViews();
        if (reply == null || reply.size() == 0) {
            return;
        }

        for (int i = 0; i < reply.size(); i++) {
            TextView contentTextView = new TextView(mContext);
            TrendCommentBean item = reply.get(i);
            contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

            if (i == 2) {
                contentTextView.setText(Html.fromHtml(String.format("<font color='#4C6E9F'>查看全部%s条评论</font>", reply.size())));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                        (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (i != 0) {
                    params.topMargin = StringUtils.Dp2Px(mContext, 7.0F);
                }
                contentTextView.setLayoutParams(params);
                addView(contentTextView);
                break;
            } else {
                // Comments with at least one picture get an image marker in front of their text.
                if (item.getPictures() != null && item.getPictures().size() > 0) {
                    contentTextView.setText(Html.fromHtml(String.format("<font color='#4C6E9F'>%s</font>:<font color='#333333'>[图片]%s</font>", htmlText(item.getNickName()), htmlText(item.getContent()))));
                } else {
                    contentTextView.setText(Html.fromHtml(String.format("<font color='#4C6E9F'>%s</font>:<font color='#333333'>%s</font>", htmlText(item.getNickName()), htmlText(item.getContent()))));
                }

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                        (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Lines after the first get a 7dp top margin.
                if (i != 0) {
                    params.topMargin = StringUtils.Dp2Px(mContext, 7.0F);
                }
                contentTextView.setLayoutParams(params);
                addView(contentTextView);
            }
        }
    }
}
