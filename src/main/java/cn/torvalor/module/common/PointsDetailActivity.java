/*
 * Shows a paged list of score records fetched through UserPresenter, with pull-to-refresh and a
 * load-more step when scrolling stops on the last row. initView sets up the list, adapter and
 * listeners, then asks for page 1. getData raises index and sets loading before calling the
 * presenter, which answers through success or failed. success replaces the rows for page 1 and
 * appends them for later pages, and failed rolls index back so the same page is asked for next
 * time. canLoad, loading and index are shared by the scroll listener, the refresh listener and
 * both callbacks.
 */
package cn.torvalor.module.common;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;

import cn.torvalor.BaseActivity2;
import cn.torvalor.ItemClickListener;
import cn.torvalor.adapter.ScoreRecordAdapter;
import cn.torvalor.bean.ScoreBean;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.mvp.UserPresenter;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.rallera.xindong.R;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 积分明细
 */
public class PointsDetailActivity extends BaseActivity2 implements RequestCodes {

    /**
     * Pages are numbered from 1; index holds the page most recently requested, or the one
     * before it when that request failed.
     */
    private UserPresenter userPresenter;


    private ArrayList<ScoreBean> mList;
    private ScoreRecordAdapter adapter;//适配器
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set true on first load and on refresh, and cleared when a page is short; scroll paging only
     * runs while it is true.
     */
    boolean canLoad;
    /**
     * True from getData until failed, or until success for request 20081 with a JsonArray result;
     * it stops the scroll listener from sending a second request while one is pending.
     */
    boolean loading;
    int index;

    @Override
    public void success(int requestCode, Object result) {
        // The spinner is stopped for every response, including ones this screen otherwise ignores.
        refreshLayout.setRefreshing(false);
        if (requestCode == 20081 && result instanceof JsonArray) {
            loading = false;
            // Page 1 means a first load or a refresh, so the old rows are replaced rather than
            // appended; e.g. refresh sets index to 0, getData raises it to 1, and the reply clears
            // the list.
            if (index == 1) mList.clear();
            try {
                // The Gson array is re-parsed into an org.json array through its string form; any
                // exception lands in the empty catch, and loading has already been cleared by
                // then.
                JSONArray jsonArray = new JSONArray(((JsonArray) result).toString());
                // a short page means there is nothing more to load
                if (jsonArray.length() < 20) canLoad = false;
                Gson gson = new Gson();
                for (int i = 0; i < jsonArray.length(); i++) {
                    ScoreBean scoreBean = gson.fromJson(jsonArray.optJSONObject(i).toString(), ScoreBean.class);
                    mList.add(scoreBean);
                }
                // The adapter is handed the same list instance it was built with in initView.
                adapter.setData(mList);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void failed(String msg) {
        refreshLayout.setRefreshing(false);
        // Index is rolled back only when a page request was pending, so a failure of some other
        // request leaves paging alone.
        if (loading) {
            loading = false;
            // E.g. page 3 fails: index drops from 3 to 2, so the next getData asks for page 3
            // again.
            index--;
        }
        ToastUtil.show(msg);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, PointsDetailActivity.class);
        context.startActivity(intent);
    }


    @Override
    public int layoutResId() {
        return com.ixvafen.qianshou.R.layout.layout_is7isu;
    }

    @Override
    public void parseIntent() {
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // The argument is ignored and false is always passed on.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {

        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        View header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(com.push.R.id.header_title);

        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        header_title.setText("积分明细");


        TextView tv_info = findViewById(com.ixvafen.qianshou.R.id.tv_info);
        tv_info.setText(SpUtils.getString(this, "key_zm_score"));


        mList = new ArrayList<>();

        RecyclerView recyclerView = findViewById(com.push.R.id.recyclerView);
        RecyclerView.LayoutManager recycleLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(recycleLayoutManager);
        // Nested scrolling is turned off, so the list does not hand scroll events to a scrolling
        // parent.
        recyclerView.setNestedScrollingEnabled(false);

        adapter = new ScoreRecordAdapter(this, mList, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
        recyclerView.setAdapter(adapter);


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Requires more pages, no request in flight and at least one row, so the empty
                // list before the first reply can never trigger a load.
                if (canLoad && !loading && mList != null && mList.size() > 0) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        int lastVisibleItemPosition = -1;
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager instanceof LinearLayoutManager) {
                            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                        }
                        // The next page is fetched only when the last row is visible once
                        // scrolling stops; e.g. with 20 rows, last visible position 19 triggers
                        // page 2.
                        if (lastVisibleItemPosition == mList.size() - 1) getData();
                    }
                }

            }
        });

        refreshLayout = findViewById(com.ixvafen.qianshou.R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting canLoad and index to 0 makes getData ask for page 1, and success then
                // replaces the list.
                canLoad = true;
                index = 0;
                getData();
            }
        });

        canLoad = true;
        index = 0;
        getData();

    }

    /**
     * The index is raised before the call; a failed request lowers it again so the page is retried.
     */
    private void getData() {
        index++;
        loading = true;
        userPresenter.getRecommendRecord(index);
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached before the activity is torn down.
        userPresenter.detachView();
        super.onDestroy();
    }

}
