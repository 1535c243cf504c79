/*
 * Shows one trend post with its comment list, and lets the user like, delete or review the post,
 * comment on it, reply to comments, and open a chat or live room from the post header. parseIntent
 * reads trendId and mCurUid, and initView wires the views and adapter and then calls getData.
 * Presenter results arrive in success, switched on request code. The detail result fills the
 * header through setData and seeds the comment list, commentTotal and the paging cursor
 * currentTime, which fetchMoreComment then moves to each page's last createTime. Comment actions
 * store operatePos before the request so success can update that row, and replies use the
 * curComment, curReply, tempComment and myHolder fields that showInputView sets.
 */
package cn.torvalor.module.part1.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.zj.pomelo.PomeloCallback;
import cl.zj.pomelo.PomeloPacket;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.SoftInputUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.BaseActivity2;
import cn.torvalor.adapter.TrendAdapter2;
import cn.torvalor.adapter.TrendAdapter3;
import cn.torvalor.bean.TrendBean;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.TrendCommentBean;
import cn.torvalor.bean.ReplyBean;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.helper.SpeakerForbidChecker;
import app.auction.AuctionRoomActivity;
import cn.torvalor.module.part2.activity.RoomEntryActivity;
import cn.torvalor.module.part2.activity.UserDetailActivity;
import cn.torvalor.module.part2.activity.RoomOwnerEntryActivity;
import cn.torvalor.module.part3.activity.PayDiamondActivity;
import cn.torvalor.module.pk.PkRoomActivity;
import cn.torvalor.module.sing.SingRoomActivity;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.DialogUtils;
import cn.torvalor.utils.ViewModelUtilsKt;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.Callback2;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.AppApiRepository;
import cn.torvalor.utils.ImageUtils;
import cn.torvalor.views.ReplyListView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.OnKeyboardListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class TrendDetailActivity extends BaseActivity2 implements RequestCodes {
    /**
     * Used only for load-more paging of comments; pull-to-refresh is never wired here.
     */
    private SmartRefreshLayout refreshLayout;
    private TrendAdapter2 adapter;
    private View emptyTv;
    private NestedScrollView nestedScrollView;
    private TextView tv_comment_count;
    /**
     * Comment count shown in tv_comment_count; set from the server total in setData and then moved
     * by one on each local add or delete.
     */
    private int commentTotal;
    /**
     * Header like icon and like count for the trend itself; the adapter-bound holder's own like
     * views are hidden in initView and these are used instead.
     */
    private ImageView item_fun1;
    private TextView item_tv1;
    //动态详情
    private TrendBean trendDetailBean;


    /**
     * Paging cursor: createTime of the last loaded comment. It is reset to 0 on each detail load
     * and sent with every load-more request.
     */
    private long currentTime = 0;
    //评论
    private View tv_send, layout_comment;
    private EditText ed_comment;
    private UserPresenter userPresenter;
    //动态点赞点差 二级评论操作
    private int operatePos;
    /**
     * Static, so the double-click window is shared by every instance of this activity.
     */
    private static long lastClickTime;
    /**
     * Double-click window in milliseconds used by isFastDoubleClick.
     */
    public final static int TIME_INTERVAL = 500;
    //上评评论
    private TrendCommentBean curComment;
    //点击二级回复的view
    private ReplyListView curCustomTrendReply;
    //点击二级回复的对象
    private ReplyBean curReply;
    //三级点击回复的父对象
    private TrendCommentBean tempComment;
    //第二级数据列表
    private TrendAdapter2.MyHolder myHolder;
    //第一级评论holder
    private TrendAdapter3.MyHolder viewHolder;
    //vm
    private AppApiRepository userViewModel;
    /**
     * mCurUid is the author uid compared in onEvent; trendId is the post id used for every request
     * here.
     */
    private String mCurUid, trendId;

    /**
     * Refuses to open when BlackListHelper reports a block for curUid: it shows a privacy toast
     * and returns without starting the activity.
     */
    public static void startActivity(Context context, String trendId, String curUid) {
        if (BlackListHelper.isHasBlackList(context, curUid)) {
            ToastUtil.show("对方已设置隐私");
            return;
        }
        Intent intent = new Intent(context, TrendDetailActivity.class);
        intent.putExtra("trendId", trendId);
        intent.putExtra("curUid", curUid);
        context.startActivity(intent);
    }

    @Override
    public boolean isHasTitle() {
        return false;
    }

    @Override
    public int layoutResId() {
        return com.ixvafen.qianshou.R.layout.layout_7no8j0;
    }


    @Override
    protected void setFitsSystemWindows(boolean fits) {
        // Ignores the argument and always passes false, so content draws under the status bar that
        // ImmersionBar styles in initView.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        // When the keyboard hides, the reply target is dropped and the default hint restored, so
        // the next send is a top-level comment unless showInputView is reached again.
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).keyboardEnable(true).setOnKeyboardListener(new OnKeyboardListener() {
            @Override
            public void onKeyboardChange(boolean isPopup, int i) {
                if (!isPopup) {
                    curComment = null;
                    curReply = null;
                    if (ed_comment != null) {
                        ed_comment.setHint(String.format("%s", "友善评论..."));
                    }
                }
            }
        }).init();
        userPresenter = new UserPresenter();
        // Attached here and detached in onDestroy; EventBus registration is paired the same way.
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);

        emptyTv = findViewById(com.ixvafen.qianshou.R.id.empty_tv);
        nestedScrollView = findViewById(com.ixvafen.qianshou.R.id.nest_scroll_view);
        tv_comment_count = findViewById(com.ixvafen.qianshou.R.id.tv_comment_count);

        item_fun1 = findViewById(com.ixvafen.qianshou.R.id.item_fun11);
        item_tv1 = findViewById(com.ixvafen.qianshou.R.id.item_tv11);
        refreshLayout = findViewById(com.ixvafen.qianshou.R.id.smart_refresh);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                fetchMoreComment();
            }
        });

        ImageView headerBack = findViewById(com.rallera.xindong.R.id.header_back);
        TextView headerTitle = findViewById(com.push.R.id.header_title);
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        headerTitle.setText("详情");

        ed_comment = findViewById(com.ixvafen.qianshou.R.id.ed_comment);
        layout_comment = findViewById(com.ixvafen.qianshou.R.id.layout_comment);
        tv_send = findViewById(com.ixvafen.qianshou.R.id.tv_send);
        // Only afterTextChanged acts; it rechecks the whole text, so pasting or clearing text both
        // switch between the send button and layout_comment.
        ed_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isNotEmpty(ed_comment.getText().toString())) {
                    layout_comment.setVisibility(View.GONE);
                    tv_send.setVisibility(View.VISIBLE);
                } else {
                    layout_comment.setVisibility(View.VISIBLE);
                    tv_send.setVisibility(View.GONE);
                }
            }
        });
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks within TIME_INTERVAL of the last accepted click are dropped, so one tap
                // cannot post the same comment twice.
                if (isFastDoubleClick()) return;
                startPublish();
            }
        });

        RecyclerView recyclerView = findViewById(com.push.R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(TrendDetailActivity.this));
        // Built with the stored user id and admin flag so the adapter can decide per row what the
        // user may do.
        adapter = new TrendAdapter2(this, SpUtils.getString(this, "userId"), SpUtils.getBoolean(this, "key_trend_admin"), trendId);
        recyclerView.setAdapter(adapter);
        // Child clicks on a comment row: the avatar opens the author profile, the like icon
        // toggles the like, and the delete icon asks for confirmation first.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                TrendCommentBean item = TrendDetailActivity.this.adapter.getItem(position);
                if (item == null) {
                    return;
                }
                if (view.getId() == com.ixvafen.qianshou.R.id.item_icon_iv) {
                    UserDetailActivity.startActivity(TrendDetailActivity.this, item.getUid());
                } else if (view.getId() == com.ixvafen.qianshou.R.id.item_fun1) {
                    // Set before the request because success receives no position and reads this
                    // field to find the row.
                    operatePos = position;
                    if (item.isLike()) {
                        userPresenter.postCommentDislike(item.get_id());
                    } else {
                        userPresenter.postCommentLike(item.get_id());
                    }
                } else if (view.getId() == com.ixvafen.qianshou.R.id.item_del) {
                    DialogUtils.showCommonDialog("确定要删除此内容吗？", new Callback2<Boolean>() {
                        @Override
                        public void onCall(Boolean value) {
                            // Set inside the confirm callback, so a cancelled dialog leaves the
                            // previous value untouched.
                            operatePos = position;
                            userPresenter.postCommentDel(item.get_id());
                        }
                    });
                }
            }
        });
        // Clicks inside a comment's nested reply list open the input to answer that reply.
        adapter.setOnItemClickHandler(new ReplyListView.OnItemClickListener<TrendCommentBean, ReplyBean>() {
            @Override
            public void onItemClick(View view, ReplyBean reply, TrendCommentBean comment, ReplyListView replyView) {
                showInputView(view, reply, comment, replyView);
            }
        });
        // Tapping a comment row itself opens the input to reply to the comment, with no reply
        // target; rows whose tag is not a TrendAdapter2.MyHolder are ignored.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TrendCommentBean item = TrendDetailActivity.this.adapter.getItem(position);
                if (item == null) {
                    return;
                }
                if (view.getTag() instanceof TrendAdapter2.MyHolder) {
                    myHolder = (TrendAdapter2.MyHolder) view.getTag();
                    showInputView(view, null, item, myHolder.item_reply);
                }
            }
        });

        // The header reuses TrendAdapter3's row holder on a static layout; its like and second
        // action views are hidden because item_fun1 and item_tv1 on this screen take over.
        viewHolder = new TrendAdapter3.MyHolder(findViewById(com.ixvafen.qianshou.R.id.dy_item_layout));
        viewHolder.item_fun1.setVisibility(View.GONE);
        viewHolder.item_tv1.setVisibility(View.GONE);
        viewHolder.item_fun2.setVisibility(View.GONE);
        viewHolder.item_tv2.setVisibility(View.GONE);

        userViewModel = ViewModelUtilsKt.getViewModel(TrendDetailActivity.this, AppApiRepository.class);

        getData();


    }

    /**
     * Stores the reply context read by startPublish, sets the hint to "回复 " plus the reply
     * author's or comment author's nickname, and opens the keyboard. myHolder is replaced only
     * when the view's tag is a holder; otherwise the previous holder stays.
     */
    private void showInputView(View view, ReplyBean reply, TrendCommentBean comment, ReplyListView replyView) {
        curCustomTrendReply = replyView;
        curComment = comment;
        tempComment = comment;
        curReply = reply;
        ed_comment.setHint(String.format("回复 %s", reply == null ? comment.getNickName() : reply.getNickName()));
        ed_comment.requestFocus();
        SoftInputUtils.showSoftInput(this, ed_comment);

        if (view.getTag() instanceof TrendAdapter2.MyHolder) {
            myHolder = (TrendAdapter2.MyHolder) view.getTag();
        }
    }

    //获取更多
    private void fetchMoreComment() {
        if (userViewModel == null) {
            return;
        }

        //只针对评论
        if (adapter.getData().isEmpty()) {
            return;
        }
        // Asks for comments after the cursor; on success the page is appended and the cursor moves
        // to the last item in the whole adapter list.
        userViewModel.trendCommentList(trendId, currentTime, new Function1<List<? extends TrendCommentBean>, Unit>() {
            @Override
            public Unit invoke(List<? extends TrendCommentBean> comments) {
                if (comments != null) {
                    adapter.addData(comments);
                    currentTime = adapter.getData().get(adapter.getData().size() - 1).getCreateTime();
                }

                // A page of fewer than 10 items, or a null result, ends paging. A full page of
                // exactly 10 ends this load and keeps load-more on, even if it was the last one.
                if (comments == null || comments.size() < 10) {
                    refreshLayout.setNoMoreData(true);
                } else {
                    refreshLayout.setEnableLoadMore(true);
                    refreshLayout.finishLoadMore();
                }
                return null;
            }
        }, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                refreshLayout.setNoMoreData(true);
                return null;
            }
        });
    }

    private void getData() {
        userPresenter.getTrendDetail(trendId);
    }


    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    public void parseIntent() {
        trendId = getIntent().getStringExtra("trendId");
        mCurUid = getIntent().getStringExtra("curUid");
    }

    @Override
    public void success(int requestCode, Object result) {
        switch (requestCode) {
            // Resets the cursor and input before binding. Example: 10 comments set the cursor to
            // the tenth createTime and enable load-more; 3 comments or none end paging at once.
            case GET_TREND_DETAIL://动态详情
                if (result instanceof TrendBean) {
                    currentTime = 0;
                    ed_comment.setText("");
                    SoftInputUtils.hideSoftInput(this, ed_comment);
                    TrendBean detailBean = (TrendBean) result;
                    trendDetailBean = detailBean;
                    setData(detailBean);
                    // The list is replaced wholesale, so any comments paged in before are dropped
                    // on each detail reload.
                    adapter.setNewData(detailBean.getComments());//初始化评论
                    if (detailBean.getComments() != null && !detailBean.getComments().isEmpty()) {
                        currentTime = detailBean.getComments().get(detailBean.getComments().size() - 1).getCreateTime();//记录最后的时间
                    }

                    if (detailBean.getComments() == null || detailBean.getComments().size() < 10) {
                        refreshLayout.setNoMoreData(true);
                    } else {
                        refreshLayout.setEnableLoadMore(true);
                        refreshLayout.setNoMoreData(false);
                    }


                }
                break;
            case POST_TREND_CHECK://动态审核
                if (result instanceof BaseResponse) {
                    // A successful review only hides the manager button; the post stays on screen.
                    viewHolder.item_manager.setVisibility(View.GONE);
                }
                break;
            case POST_COMMENT_DELETE://删除评论
                if (result instanceof BaseResponse) {
                    // Removes by the position stored before the request, so it depends on the list
                    // not shifting while the request is pending.
                    adapter.remove(operatePos);
                    //更新动态
                    EventBus.getDefault().post(new EventMessage(16030));
                    // After a delete, the shown count is the server total from setData, less one.
                    commentTotal--;
                    updateCommentCount(commentTotal);
                }
                break;
            case POST_COMMENT_DISLIKE://取消评论点赞
                if (result instanceof BaseResponse) {


                    TrendCommentBean commentBean = adapter.getItem(operatePos);
                    if (commentBean == null) {
                        return;
                    }
                    // setLike has a boolean form for the liked flag and an int form for the count.
                    // Example: 5 likes become 4, and the Bundle lets the adapter redraw only that
                    // row's like views.
                    commentBean.setLike(false);
                    int likeCount = commentBean.getLike() - 1;
                    commentBean.setLike(likeCount);
                    Bundle data = new Bundle();
                    data.putInt("likeCount", likeCount);
                    data.putBoolean("likeStatus", false);
                    adapter.refreshNotifyItemChanged(operatePos, data);
                }
                break;
            case POST_COMMENT_LIKE://评论点赞
                if (result instanceof BaseResponse) {
                    TrendCommentBean commentBean = adapter.getItem(operatePos);
                    if (commentBean == null) {
                        return;
                    }
                    // Mirror of the dislike branch: 5 likes become 6 and the row is redrawn from
                    // the Bundle payload.
                    commentBean.setLike(true);
                    int likeCount = commentBean.getLike() + 1;
                    commentBean.setLike(likeCount);
                    Bundle data = new Bundle();
                    data.putInt("likeCount", likeCount);
                    data.putBoolean("likeStatus", true);
                    adapter.refreshNotifyItemChanged(operatePos, data);
                }
                break;
            case POST_TREND_LIKE://动态点赞
                // trendDetailBean is the same object bound in setData, so flipping its liked flag
                // here makes the next header like click send the opposite request.
                if (result instanceof BaseResponse && trendDetailBean != null) {
                    ImageUtils.showImg(this, com.ixvafen.qianshou.R.drawable.res_7xelczlt, item_fun1, false);
                    int count = trendDetailBean.getLike() + 1;
                    trendDetailBean.setLike(count);
                    trendDetailBean.setLike(true);
                    item_tv1.setText(String.format("%s", count));
                }
                break;
            case POST_TREND_DISLIKE://取消动态点赞
                if (result instanceof BaseResponse && trendDetailBean != null) {
                    ImageUtils.showImg(this, com.ixvafen.qianshou.R.drawable.res_x5pmqyf9, item_fun1, false);
                    int count = trendDetailBean.getLike() - 1;
                    trendDetailBean.setLike(count);
                    trendDetailBean.setLike(false);
                    item_tv1.setText(String.format("%s", count));
                }
                break;
            case POST_TREND_DELETE://删除动态
                // Posts event 16030 before finishing so other screens that listen for it can
                // refresh.
                if (result instanceof BaseResponse) {
                    ToastUtil.show("删除成功");
                    EventBus.getDefault().post(new EventMessage(16030));
                    this.finish();
                }
                break;
        }
    }

    @Override
    public void failed(String errMsg) {
        // Every presenter failure is shown as a toast with the server message; no state is rolled
        // back.
        ToastUtil.show(errMsg);
    }

    /**
     * Empty text only shows a toast; otherwise it posts either a reply or a top-level comment with
     * the stored userProvince. The input is cleared and the keyboard hidden at once, before the
     * server answers.
     */
    private void startPublish() {
        String comment = ed_comment.getText().toString();
        if (comment.length() == 0) {
            ToastUtil.show("请说点什么吧");
        } else {
            ed_comment.setHint(String.format("%s", "友善评论..."));
            if (curCustomTrendReply != null && curComment != null) {
                // Example: replying to reply R under comment C sends C's id as the parent and R's
                // author as the target; replying to C directly targets C's author.
                String targetUid = curReply == null ? curComment.getUid() : curReply.getUid();
                userViewModel.postTrendReply(curComment.get_id(), comment, SpUtils.getString(TrendDetailActivity.this, "userProvince"), targetUid, new Function1<ReplyBean, Unit>() {
                    @Override
                    public Unit invoke(ReplyBean replyBean) {
                        if (replyBean != null && curCustomTrendReply != null && tempComment != null) {
                            // The first reply creates the list and rebinds the row through
                            // myHolder, or the whole adapter if none is known; later replies are
                            // appended through the stored reply view.
                            if (tempComment.getReplys() == null || tempComment.getReplys().isEmpty()) {
                                ArrayList<ReplyBean> replys = new ArrayList<>();
                                replys.add(replyBean);
                                tempComment.setReplys(replys);
                                if (myHolder != null) {
                                    myHolder.setReplyViewData(tempComment);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                curCustomTrendReply.addNewReply(replyBean);
                            }
                        }

                        return null;
                    }
                });
            } else {
                userViewModel.postTrendComment(trendId, comment, SpUtils.getString(TrendDetailActivity.this, "userProvince"), new Function1<TrendCommentBean, Unit>() {
                    @Override
                    public Unit invoke(TrendCommentBean newComment) {
                        //通知
                        EventBus.getDefault().post(new EventMessage(16030));
                        if (newComment != null) {
                            commentTotal++;
                            adapter.addData(newComment);
                            updateCommentCount(commentTotal);
                        }
                        return null;
                    }
                });
            }
            ed_comment.setText("");
            SoftInputUtils.hideSoftInput(this, ed_comment);
        }
    }

    /**
     * Writes the count in full-width parentheses, for example "（12）", and shows the empty view for
     * zero or below.
     */
    private void updateCommentCount(int size) {
        tv_comment_count.setText(String.format("（%s）", size));
        //判断评论是否为空
        if (size <= 0) {
            emptyTv.setVisibility(View.VISIBLE);
        } else {
            emptyTv.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the header from the detail result and sets every header click handler; the handlers
     * capture bean, so a later detail load replaces them with ones bound to the new object.
     */
    private void setData(TrendBean bean) {
        commentTotal = bean.getComment();
        updateCommentCount(commentTotal);
        viewHolder.setViewData(bean, SpUtils.getString(this, "userId"), SpUtils.getBoolean(this, "key_trend_admin"), false, false);
        // Liked and unliked states differ in icon and count color; the like and dislike branches
        // of success swap only the icon.
        if (bean.isLike()) {
            ImageUtils.showImg(this, com.ixvafen.qianshou.R.drawable.res_7xelczlt, item_fun1, false);
            item_tv1.setTextColor(Color.parseColor("#1B1B1D"));
        } else {
            ImageUtils.showImg(this, com.ixvafen.qianshou.R.drawable.res_x5pmqyf9, item_fun1, false);
            item_tv1.setTextColor(Color.parseColor("#8C91A4"));
        }
        item_tv1.setText(String.format("%s", bean.getLike()));

        viewHolder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDetailActivity.startActivity(TrendDetailActivity.this, bean.getUid());
            }
        });
        item_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the flag on the bean at click time, which success updates, so repeated
                // taps alternate between like and dislike.
                if (bean.isLike()) {
                    userPresenter.postTrendDislike(bean.get_id());
                } else {
                    userPresenter.postTrendLike(bean.get_id());
                }
            }
        });
        viewHolder.item_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showCommonDialog("确定要删除此内容吗？", new Callback2<Boolean>() {
                    @Override
                    public void onCall(Boolean value) {
                        userPresenter.postTrendDel(bean.get_id());
                    }
                });
            }
        });
        viewHolder.item_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userPresenter.postTrendCheck(bean.get_id());
            }
        });
        viewHolder.ll_adapterNearBy_hiContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored KEY_IS_MESSAGE_NEW flag picks PrivateChatActivity or ChatLauncher; in
                // both cases a non-friend chat is opened with the source "trend".
                if (SpUtils.getBoolean(TrendDetailActivity.this, "KEY_IS_MESSAGE_NEW")) {
                    if (bean.isFriend()) {
                        PrivateChatActivity.startActivity(
                                TrendDetailActivity.this,
                                bean.getUid(),
                                bean.getNickName(),
                                bean.getAvatar(),
                                bean.getGender()
                        );
                    } else {
                        PrivateChatActivity.startActivityFromTrend(
                                TrendDetailActivity.this,
                                bean.getUid(),
                                bean.getNickName(),
                                bean.getAvatar(),
                                bean.getGender(),
                                "trend"
                        );
                    }
                } else {
                    if (bean.isFriend()) {
                        ChatLauncher.startActivity(
                                TrendDetailActivity.this,
                                bean.getUid(),
                                bean.getNickName(),
                                bean.getAvatar(),
                                bean.getGender()
                        );
                    } else {
                        ChatLauncher.startActivityFrom(
                                TrendDetailActivity.this,
                                bean.getUid(),
                                bean.getNickName(),
                                bean.getAvatar(),
                                bean.getGender(),
                                "trend"
                        );
                    }
                }
            }
        });
        viewHolder.ll_adapterNearBy_living.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs both a room id and a room type; a post with either missing does nothing.
                if (!StringUtils.isNotEmpty(bean.getRid()) || !StringUtils.isNotEmpty(bean.getRoomType())) {
                    return;
                }

                String type = bean.getRoomType();
                // Only types 1, 2, 5, 7, 9 and 10 open a room; any other type is ignored.
                switch (type) {
                    case "1":
                        RoomEntryActivity.startActivity(TrendDetailActivity.this, bean.getRid(), bean.getRoomType(), false, false);
                        break;
                    case "2":
                        // Type 2 skips the application dialogs only when key_super_model is set
                        // and userHide is nonzero.
                        if (SpUtils.getBoolean(TrendDetailActivity.this, "key_super_model") && SpUtils.getInt(TrendDetailActivity.this, "userHide") != 0) {
                            RoomEntryActivity.startActivity(TrendDetailActivity.this, bean.getRid(), bean.getRoomType(), false, false);
                        } else {
                            checkSpecialRoomCondition(bean.getRid());
                        }
                        break;
                    case "5":
                        RoomOwnerEntryActivity.startActivity(TrendDetailActivity.this, bean.getRid(), bean.getRoomType(), false);
                        break;
                    case "7":
                        AuctionRoomActivity.start(TrendDetailActivity.this, bean.getRid(), bean.getRoomType(), false);
                        break;
                    case "9"://k歌房
                        SingRoomActivity.Companion.startActivity(TrendDetailActivity.this, bean.getRid(), bean.getRoomType());
                        break;
                    case "10"://PK房
                        PkRoomActivity.Companion.startActivity(TrendDetailActivity.this, bean.getRid(), bean.getRoomType());
                        break;
                }
            }
        });
    }

    private void checkSpecialRoomCondition(String rid) {
        // Gender 2 gets the apply dialog with no cost check; everyone else is checked against the
        // stored diamond balance.
        if (SpUtils.getInt(this, "userGender") == 2) {
            new AlertDialog.Builder(TrendDetailActivity.this).setMessage(
                            "专属聚会房只允许申请后上麦").setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The apply request is sent only when SpeakerForbidChecker does not
                            // block going on the mic; the dialog is dismissed either way.
                            if (!SpeakerForbidChecker.isStopUpForbid(TrendDetailActivity.this)) {
                                applySpecialRoom(rid);
                            }
                            dialog.dismiss();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create()
                    .show();

        } else {
            int money = SpUtils.getInt(this, "diamond");
            // Example: a stored balance of 20 shows the apply dialog with the per-minute cost,
            // while 19 shows the top-up dialog instead.
            if (money >= 20) {
                new AlertDialog.Builder(TrendDetailActivity.this).setMessage(
                                "专属聚会房只允许申请后上麦（上麦后将消耗20玫瑰/1分钟）").setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!SpeakerForbidChecker.isStopUpForbid(TrendDetailActivity.this)) {
                                    applySpecialRoom(rid);
                                }
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create()
                        .show();
            } else {
                new AlertDialog.Builder(TrendDetailActivity.this).setMessage(
                                "专属聚会房上麦后将消耗20玫瑰/1分钟，您的余额不足，是否前去充值？").setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the top-up screen with code 402 and closes the dialog.
                                PayDiamondActivity.startActivity(TrendDetailActivity.this, 402);
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create()
                        .show();
            }
        }
    }


    /**
     * Sends {"rid": rid} on the hall speakerExclusiveApply route; any exception while building or
     * sending is swallowed, so a failure here gives the user no feedback.
     */
    private void applySpecialRoom(String rid) {
        try {
            JSONObject object = new JSONObject();
            object.put("rid", rid);
            TorvalorApplication.getClient().request("hall.hallHandler.speakerExclusiveApply", object.toString(), new ApplySpecialRoomHandler(TrendDetailActivity.this));
        } catch (Exception ignored) {
        }
    }

    /**
     * Holds the activity only weakly, so a pending reply does not keep a finished activity
     * reachable, and it acts only while the activity exists and is not destroyed.
     */
    private static class ApplySpecialRoomHandler implements PomeloCallback {

        private WeakReference<TrendDetailActivity> weakReference;

        private ApplySpecialRoomHandler(TrendDetailActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloPacket.Message message) {
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                Gson gson = new Gson();
                // The body is parsed with Gson into BaseResponse; code 200 posts event 12001, and
                // any other code posts 15004 carrying the parsed error text.
                BaseResponse baseResponse = gson.fromJson(message.getBodyJson().toString(), BaseResponse.class);
                if (baseResponse.getCode() == 200) {
                    //申请成功
                    EventBus.getDefault().post(
                            new EventMessage(12001)
                    );
                } else {
                    //申请失败
                    EventBus.getDefault().post(
                            new EventMessage(15004, ErrorParser.parseError(baseResponse.getError()))
                    );
                }
            }
        }
    }

    /**
     * 判断是否快速点击按钮2连击
     */
    public static boolean isFastDoubleClick() {
        // Example: a click accepted at 1000 ms and another at 1300 ms gives 300, which is under
        // 500, so it is blocked and lastClickTime stays 1000; a click at 1600 ms gives 600, which
        // passes and moves the window. A difference of zero or below also passes.
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        if (0 < timeD && timeD < TIME_INTERVAL) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    //注解  标记你要在主线程更新ui
    @Subscribe(threadMode = ThreadMode.MAIN)
    //方法名随意    参数是 你post的类型
    //这里如果你想更新UI  就一定要用主线程
    public void onEvent(EventMessage event) {
        // Event 70019 closes this screen only when its content equals the post author's uid from
        // the Intent.
        if (event.getType() == 70019) {
            String curFriendUid = event.getContent();
            if (mCurUid.equals(curFriendUid)) {
                finish();
            }
        }
    }
}
