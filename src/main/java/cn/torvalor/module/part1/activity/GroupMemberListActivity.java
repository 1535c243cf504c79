/*
 * Lists a group's members page by page, with pull-to-refresh and loading more on scroll. getData
 * raises index and asks UserPresenter for that page. success then replaces the list for page 1 or
 * appends for later pages, and decides from the page size whether more can load. The loading,
 * index and canLoad fields are shared by the refresh listener, the scroll listener and the
 * presenter callbacks. A tap on a member opens that user's detail screen.
 */
package cn.torvalor.module.part1.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cl.app.utils.ToastUtil;

import cn.torvalor.BaseActivity2;
import cn.torvalor.ItemActionListener;
import cn.torvalor.adapter.FansAdapter3;
import cn.torvalor.bean.GroupMember;
import cn.torvalor.bean.MemberListBean;
import cn.torvalor.module.part2.activity.UserDetailActivity;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.views.WrapLinearLayoutManager;

import com.rallera.xindong.R;

import java.util.ArrayList;

/**
 * 群组成员列表
 */
public class GroupMemberListActivity extends BaseActivity2 implements RequestCodes {

    private SwipeRefreshLayout refreshLayout;
    private ArrayList<GroupMember> mList;
    private FansAdapter3 adapter;
    /**
     * True only when the last page came back full (20 items), so scrolling to the end asks for
     * another page.
     */
    private boolean canLoad;
    private String gid;
    /**
     * Number of the last requested page, starting at 1. getData pre-increments it, and failed
     * rolls it back.
     */
    private int index;
    /**
     * Set while a request is in flight. It keeps refresh and scroll from starting overlapping
     * requests.
     */
    private boolean loading;
    private UserPresenter userPresenter;

    @Override
    public void success(int requestCode, Object data) {
        // The spinner stops for every reply, even one with another request code.
        refreshLayout.setRefreshing(false);
        if (requestCode != GET_GROUP_MEMBERS) {
            return;
        }
        if (data instanceof MemberListBean) {
            MemberListBean result = (MemberListBean) data;
            loading = false;
            // Page 1 replaces the list, and any later page is appended.
            if (index == 1) {
                mList.clear();
            }
            if (result.getMembers() == null) {
                canLoad = false;
            } else {
                // A page shorter than 20 is treated as the last. For example, 20 items allow
                // another load, while 7 items stop loading.
                if (result.getMembers().size() < 20) {
                    canLoad = false;
                } else {
                    canLoad = true;
                }
                mList.addAll(result.getMembers());
            }
            adapter.setData(mList);
        }
    }

    @Override
    public void failed(String message) {
        refreshLayout.setRefreshing(false);
        loading = false;
        // Rolling index back makes the next getData ask for the same page again.
        index--;
        ToastUtil.show(message);
    }

    public static void startActivity(Context context, String gid) {
        Intent intent = new Intent(context, GroupMemberListActivity.class);
        intent.putExtra("gid", gid);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean setFitSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        View back = findViewById(R.id.header_back);
        TextView tv_title = findViewById(R.id.header_title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_title.setText("成员列表");

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh during a load is dropped, and the spinner is stopped right away.
                if (loading) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                // Set to 0 so that getData requests page 1, which success treats as a replacement.
                index = 0;
                getData();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        WrapLinearLayoutManager layoutManager = new WrapLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        mList = new ArrayList<>();
        adapter = new FansAdapter3(this, mList, new ItemActionListener() {
            @Override
            public void onItemClick(int position, String id) {
                UserDetailActivity.startActivity(GroupMemberListActivity.this, id);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                    if (manager instanceof WrapLinearLayoutManager) {
                        WrapLinearLayoutManager linearManager = (WrapLinearLayoutManager) manager;
                        //判断是否滚动到末尾
                        if ((linearManager.findLastVisibleItemPosition() == (mList.size() - 1)) && (mList.size() > 0)) {
                            //加载更多功能的代码(非第一页)
                            if (!loading) {
                                if (canLoad) {
                                    getData();
                                }
                            }
                        }
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        getData();
    }

    private void getData() {
        loading = true;
        // Pre-increment: index 0 requests page 1, and index 1 requests page 2.
        int page = ++index;
        userPresenter.getGroupMembers(page, gid);
    }

    @Override
    public void onDestroy() {
        userPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_ddc8qj;
    }

    @Override
    public void parseIntent() {
        gid = getIntent().getStringExtra("gid");
    }
}
