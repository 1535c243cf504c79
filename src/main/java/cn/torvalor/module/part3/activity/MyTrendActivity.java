/*
 * Shows the signed-in user's posts in a pull-to-refresh, paged list, with two tabs that switch the
 * friend flag sent with each list request. Every list request goes through getData, which sends
 * the time cursor: zero asks for the first page, and on load-more it is the createTime of the last
 * loaded item. UserPresenter replies arrive in success or failed, keyed by a request code. A list
 * reply replaces or appends adapter data, while like, unlike, delete, check and comment replies
 * update the row at operatePos. The loading and resetPending flags allow one list request at a
 * time, and a first-page request waits until the pending reply arrives.
 */
package cn.torvalor.module.part3.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cl.base.DataResponse;
import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.HomeActivity;
import cn.torvalor.BaseActivity2;
import cn.torvalor.adapter.TrendAdapter3;
import cn.torvalor.bean.TrendBean;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.bean.TrendListResult;
import cn.torvalor.module.part1.activity.ChatLauncher;
import cn.torvalor.module.part1.activity.PrivateChatActivity;
import cn.torvalor.module.part1.activity.TrendDetailActivity;
import cn.torvalor.module.part1.activity.PublishActivity;
import cn.torvalor.module.part2.activity.UserDetailActivity;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.DialogUtils;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.Callback2;
import cn.torvalor.views.WrapLinearLayoutManager;
import cn.torvalor.views.ChatInputPanel2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyTrendActivity extends BaseActivity2 implements RequestCodes {

    RecyclerView recyclerView;
    TextView tv_fun1, tv_fun2;

    private TrendAdapter3 mAdapter;
    private SwipeRefreshLayout refreshLayout;

    private View layout_empty, layout_permission;
    private ChatInputPanel2 inputDialog;
    private UserPresenter userPresenter;
    private Activity activity;

    /**
     * friend is sent with every list request and set by the two tabs. loading is true from a list
     * request until its reply or failure. canLoad turns true on each list reply and false when a
     * page is short or null, and it gates load-more.
     */
    private boolean friend, loading, inited, canLoad;

    /**
     * Adapter position of the row last acted on. The like, unlike, delete, check and comment
     * replies read it when they arrive, rather than carrying a position of their own.
     */
    private int operatePos;
    /**
     * Paging cursor passed to getTrendList. A value of 0 asks for the first page and makes success
     * replace the list instead of appending to it.
     */
    private long time;
    /**
     * True when a first-page request was asked for while another list request was pending.
     */
    private boolean resetPending;

    @Override
    public int layoutResId() {
        return R.layout.layout_dis6w0;
    }

    @Override
    protected void setFitsSystemWindows(boolean fitSystemWindows) {
        // Ignores the argument and always passes false to the base class.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {
        activity = this;
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // Pairs with the unregister in onDestroy, and onEvent only receives messages between the
        // two calls.
        EventBus.getDefault().register(this);
        layout_empty = findViewById(R.id.layout_empty);
        findViewById(R.id.layout_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublishActivity.startActivity(MyTrendActivity.this);
            }
        });
        ImageView back = findViewById(com.rallera.xindong.R.id.header_back);
        TextView title = findViewById(com.push.R.id.header_title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        title.setText("我的动态");
        layout_permission = findViewById(R.id.layout_permission);
        View btn_permission_open = findViewById(R.id.btn_permission_open);
        View btn_permission_close = findViewById(R.id.btn_permission_close);
        btn_permission_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity.openPermissionSetting(MyTrendActivity.this);
            }
        });
        btn_permission_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts type 77777, which this activity's own onEvent handles by hiding the
                // permission layout. Any other subscriber to that type also receives it.
                EventBus.getDefault().post(new EventMessage(77777));
            }
        });
        recyclerView = findViewById(com.push.R.id.recyclerView);
        WrapLinearLayoutManager manager = new WrapLinearLayoutManager(this);
        manager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(manager);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Setting time to 0 before getData makes this a first-page request, so the reply
                // replaces the list rather than adding to it.
                time = 0;
                getData();
            }
        });
        mAdapter = new TrendAdapter3(SpUtils.getString(activity, "userId"), SpUtils.getBoolean(activity, "key_trend_admin"));
        recyclerView.setAdapter(mAdapter);
        // BaseQuickAdapter asks for the next page once the bound position comes within 8 rows of
        // the end, before the user reaches the bottom.
        mAdapter.setPreLoadNumber(8);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Loads more only when the last reply allowed it, no list request is pending, and
                // there is an item to take the cursor from. For example, the last row's createTime
                // becomes time, so the next page starts after it. Otherwise the footer is ended.
                if (canLoad && !loading && mAdapter.getData().size() > 0) {
                    time = mAdapter.getData().get(mAdapter.getData().size() - 1).getCreateTime();
                    getData();
                } else {
                    mAdapter.loadMoreEnd(true);
                }
            }
        }, recyclerView);
        // The first load runs with time at 0 and friend false.
        getData();

        tv_fun1 = findViewById(R.id.tv_fun1);
        tv_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching tabs resets the cursor. If a list request is still pending, getData
                // defers this one through resetPending instead of sending two.
                time = 0;
                friend = false;
                getData();
                tv_fun1.setTextColor(Color.parseColor("#FF5E87"));
                tv_fun2.setTextColor(Color.parseColor("#999999"));
            }
        });
        tv_fun2 = findViewById(R.id.tv_fun2);
        tv_fun2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                time = 0;
                friend = true;
                getData();
                tv_fun1.setTextColor(Color.parseColor("#999999"));
                tv_fun2.setTextColor(Color.parseColor("#FF5E87"));
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TrendBean bean = mAdapter.getItem(position);
                if (bean == null) return;
                TrendDetailActivity.startActivity(activity, bean.get_id(), bean.getUid());
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                TrendBean bean = mAdapter.getItem(position);
                if (bean == null) return;
                if (view.getId() == R.id.ll_adapterNearBy_hiContainer) {
                    // A stored flag picks which of the two chat screens opens for the post's
                    // author.
                    boolean isMessageNew = SpUtils.getBoolean(activity, "KEY_IS_MESSAGE_NEW");
                    if (isMessageNew) {
                        PrivateChatActivity.startActivity(activity, bean.getUid(), bean.getNickName(), bean.getAvatar(), bean.getGender());
                    } else {
                        ChatLauncher.startActivity(activity, bean.getUid(), bean.getNickName(), bean.getAvatar(), bean.getGender());
                    }
                } else if (view.getId() == R.id.ll_adapterNearBy_living) {
                    // TODO: 直播
                } else if (view.getId() == R.id.item_icon) {
                    UserDetailActivity.startActivity(activity, bean.getUid());
                } else if (view.getId() == R.id.item_manager) {
                    operatePos = position;
                    userPresenter.postTrendCheck(bean.get_id());
                } else if (view.getId() == R.id.item_del) {
                    // The position is recorded only once the dialog calls back, then the delete
                    // request is sent. A reply with code 20019 removes that row.
                    DialogUtils.showCommonDialog("确定要删除此内容吗？", new Callback2<Boolean>() {
                        @Override
                        public void onCall(Boolean result) {
                            operatePos = position;
                            userPresenter.postTrendDel(bean.get_id());
                        }
                    });
                } else if (view.getId() == R.id.item_fun1 || view.getId() == R.id.item_tv1) {
                    operatePos = position;
                    // Like or unlike is chosen from the item's current state. Reply 20017 or 20018
                    // then moves the count and the state.
                    if (bean.isLike()) {
                        userPresenter.postTrendDislike(bean.get_id());
                    } else {
                        userPresenter.postTrendLike(bean.get_id());
                    }
                } else if (view.getId() == R.id.item_fun2) {
                    // With no comments yet, the inline input panel opens and remembers the row.
                    // Otherwise the detail screen opens, where comments can be seen.
                    if (bean.getComment() <= 0) {
                        operatePos = position;
                        inputDialog.show(true);
                    } else {
                        TrendDetailActivity.startActivity(activity, bean.get_id(), bean.getUid());
                    }
                }
            }
        });

        // The send callback reads operatePos, set by the item_fun2 click, to find which post
        // receives the comment.
        inputDialog = ChatInputPanel2.delegation(this, ChatInputPanel2.DT_INPUT_MODE).setListener(new ChatInputPanel2.OnKeyBoardCallbackListener() {
            @Override
            public void sendMsg(String msg, boolean isOpenMargin) {
                if (StringUtils.isEmpty(msg)) {
                    ToastUtil.show("请说点什么吧");
                    return;
                }
                TrendBean bean = mAdapter.getItem(operatePos);
                if (bean == null) return;
                // The panel is hidden right after the request is sent. The comment count only
                // rises when the 20027 reply arrives.
                userPresenter.postTrendComment(bean.get_id(), msg, null,
                        SpUtils.getString(activity, "userProvince"));
                inputDialog.show(false);
            }
        });
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage msg) {
        // Types 16030 and 70020 both trigger a first-page reload, and 77777 hides the permission
        // layout. Other types are ignored.
        switch (msg.getType()) {
            case 16030:
            case 70020:
                time = 0;
                getData();
                break;

            case 77777:
                if (layout_permission != null) {
                    layout_permission.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void success(int captcha, Object date) {
        switch (captcha) {
            case 20015:
                if (resetPending) {
                    // This reply belongs to a request sent before the reset, so the first-page
                    // request is sent now instead.
                    resetPending = false;
                    loading = false;
                    getData();
                    break;
                }
                // A normal list reply clears loading and re-enables load-more. The page size then
                // decides whether load-more stays on.
                loading = false;
                canLoad = true;
                refreshLayout.setRefreshing(false);
                if (date instanceof TrendListResult) {
                    TrendListResult bean = (TrendListResult) date;
                    ArrayList<TrendBean> dateList = bean.getTrendList();
                    if (dateList != null) {
                        // The cursor still holds the value this request was sent with, so 0 means
                        // replace and any other value means append.
                        if (time == 0) {
                            mAdapter.setNewData(dateList);
                        } else {
                            mAdapter.addData(dateList);
                        }
                        // A page shorter than 10 items is taken as the last one. For example, 7
                        // items ends load-more. Exactly 10 keeps it on, so the next request may
                        // return an empty or short page, which then ends it.
                        if (dateList.size() < 10) {
                            canLoad = false;
                            mAdapter.loadMoreEnd(true);
                            mAdapter.setEnableLoadMore(false);
                        } else {
                            mAdapter.loadMoreComplete();
                            mAdapter.setEnableLoadMore(true);
                        }
                    } else {
                        // A null list ends paging but keeps the rows already shown.
                        canLoad = false;
                        mAdapter.loadMoreEnd(true);
                        mAdapter.setEnableLoadMore(false);
                    }
                    // The empty view depends on the total rows in the adapter, not on this page.
                    // An empty append therefore keeps the list visible.
                    if (mAdapter.getData().size() == 0) {
                        layout_empty.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        layout_empty.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }
                break;

            case 20017:
                if (date instanceof BaseResponse) {
                    TrendBean bean = mAdapter.getItem(operatePos);
                    if (bean != null) {
                        bean.setLike(true);
                        // setLike is overloaded: the boolean call sets the liked state and the int
                        // call stores the count, here raised by one. The bundle passes both values
                        // to refreshNotifyItemChanged for that row.
                        bean.setLike(bean.getLike() + 1);
                        Bundle bundle = new Bundle();
                        bundle.putInt("likeCount", bean.getLike());
                        bundle.putBoolean("likeStatus", true);
                        mAdapter.refreshNotifyItemChanged(operatePos, bundle);
                    }
                }
                break;

            case 20018:
                if (date instanceof BaseResponse) {
                    TrendBean bean = mAdapter.getItem(operatePos);
                    if (bean != null) {
                        bean.setLike(false);
                        // Same as a like, but the count is lowered by one and the state set to
                        // false.
                        bean.setLike(bean.getLike() - 1);
                        Bundle bundle = new Bundle();
                        bundle.putInt("likeCount", bean.getLike());
                        bundle.putBoolean("likeStatus", false);
                        mAdapter.refreshNotifyItemChanged(operatePos, bundle);
                    }
                }
                break;

            case 20019:
                if (date instanceof BaseResponse) {
                    // Removes the row at operatePos, which was recorded when the delete dialog
                    // confirmed.
                    mAdapter.remove(operatePos);
                }
                break;

            case 20020:
                if (date instanceof BaseResponse) {
                    TrendBean bean = mAdapter.getItem(operatePos);
                    if (bean != null) {
                        // Marks the post's check status as 1 and passes that value to the row in a
                        // bundle.
                        bean.setCheck(1);
                        Bundle bundle = new Bundle();
                        bundle.putInt("checkStatus", 1);
                        mAdapter.refreshNotifyItemChanged(operatePos, bundle);
                    }
                }
                break;

            case 20027:
                if (date instanceof DataResponse) {
                    TrendBean bean = mAdapter.getItem(operatePos);
                    if (bean != null) {
                        // The local comment count is raised by one, since the reply itself carries
                        // no count.
                        bean.setComment(bean.getComment() + 1);
                        Bundle bundle = new Bundle();
                        bundle.putInt("comment", bean.getComment());
                        mAdapter.refreshNotifyItemChanged(operatePos, bundle);
                    }
                }
                break;
        }
    }

    @Override
    public void failed(String msg) {
        // A failure clears loading and stops the spinner and the load-more footer. A deferred
        // first-page request is sent here, so the reset is not lost.
        loading = false;
        refreshLayout.setRefreshing(false);
        mAdapter.loadMoreComplete();
        ToastUtil.show(msg);
        if (resetPending) {
            resetPending = false;
            getData();
        }
    }

    /**
     * Reads time and friend from the fields at call time, so callers set them first.
     */
    private void getData() {
        // A first-page request waits while another list request is pending; that reply sends it.
        if (loading && time == 0) {
            resetPending = true;
            return;
        }
        loading = true;
        // The user id and admin flag are read from preferences on every call.
        userPresenter.getTrendList(time, SpUtils.getString(this, "userId"), friend, SpUtils.getBoolean(activity, "key_trend_admin"));
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MyTrendActivity.class);
        context.startActivity(intent);
    }
}
