/*
 * Shows a paged list of party records fetched through UserPresenter.getXQRecord. getData marks a
 * request in flight and sends the current page number. success(GET_XQ_RECORD) appends the filtered
 * records and decides whether more pages may exist, while failed rolls the page number back. The
 * next page is requested when the list is scrolled to its last item or when event 70020 arrives,
 * in both cases only if no request is pending and canLoad is set.
 */
package cn.torvalor.module.part1.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;

import cn.torvalor.ItemClickListener;
import cn.torvalor.BaseActivity2;
import cn.torvalor.adapter.RecordAdapter;
import cn.torvalor.bean.RecordBean;
import cn.torvalor.helper.BlackListHelper;
import cn.torvalor.module.part2.activity.UserDetailActivity;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.AppConfigUtil;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.views.WrapLinearLayoutManager;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 派对记录
 */
public class PartyRecordActivity extends BaseActivity2 implements RequestCodes {
    private UserPresenter userPresenter;

    private RecordAdapter adapter;

    private ArrayList<RecordBean.XQRecord> mList;
    private View empty_iv;
    /**
     * Holds the next page number to request. getData sends it and then increments it, so after the
     * first request (page 0) it is 1, which is how success recognises a first-page response.
     */
    private int index;
    /**
     * Set only when the latest page came back full (10 records), and it gates all further loading.
     */
    private boolean canLoad;
    /**
     * True between getData and the presenter's success or failure callback, which prevents
     * duplicate requests.
     */
    private boolean loading;

    @Override
    public void success(int requestCode, Object data) {
        switch (requestCode) {
            case GET_XQ_RECORD:
                if (data instanceof RecordBean) {
                    loading = false;
                    RecordBean bean = (RecordBean) data;
                    // A first-page response replaces the list instead of appending to it.
                    if (index == 1) mList.clear();
                    canLoad = false;
                    if (bean.getRecords() != null) {
                        // 满一页（10条）时才允许继续加载
                        if (bean.getRecords().size() == 10) canLoad = true;
                        // Records whose miai uid or owner uid is blacklisted are removed from the
                        // response list itself. canLoad was already decided from the unfiltered
                        // size, so filtering never ends paging early.
                        Iterator<RecordBean.XQRecord> it = bean.getRecords().iterator();
                        while (it.hasNext()) {
                            RecordBean.XQRecord user = it.next();
                            if (user != null && (BlackListHelper.isHasBlackList(this, user.getMiaiUid()) || BlackListHelper.isHasBlackList(this, user.getOwnerUid()))) it.remove();
                        }
                        mList.addAll(bean.getRecords());
                    }
                    adapter.setData(mList);
                    // The empty view appears only when the first page leaves nothing after
                    // filtering; later pages always hide it.
                    if (index == 1 && mList.isEmpty()) empty_iv.setVisibility(View.VISIBLE);
                    else empty_iv.setVisibility(View.GONE);
                    // After a first-page load, saves the miai nickname and creation time of the
                    // first row.
                    if (index == 1 && mList.size() > 0) {
                        RecordBean.XQRecord xqRecord = mList.get(0);
                        SpUtils.saveString(this, "key_record_name", xqRecord.getMiaiNickName());
                        SpUtils.saveLong(this, "key_record_time", xqRecord.getCreateTime());
                    }
                }
                break;
        }
    }

    @Override
    public void failed(String message) {
        // Undoes getData's increment, so the next attempt asks for the same page again. For
        // example, a failed request for page 2 leaves index at 2.
        index--;
        loading = false;
        ToastUtil.show(message);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, PartyRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean isSupport) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_vqw0c6;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        userPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void initView() {
        EventBus.getDefault().register(this);
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        empty_iv = findViewById(R.id.empty_iv);

        View back = findViewById(com.rallera.xindong.R.id.header_back);
        TextView title = findViewById(com.push.R.id.header_title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        title.setText(AppConfigUtil.getAppFieldNameByKey("im","派对记录"));
        RecyclerView recyclerView = findViewById(com.push.R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(this));
        mList = new ArrayList<>();
        // The first listener opens the record owner's profile and the second opens the miai user's
        // profile. Both look up mList by the clicked position.
        recyclerView.setAdapter(adapter = new RecordAdapter(this, mList, new ItemClickListener() {
            @Override
            public void onItemClick(int i) {
                RecordBean.XQRecord xq = mList.get(i);
                UserDetailActivity.startActivity(PartyRecordActivity.this, xq.getOwnerUid());
            }
        }, new ItemClickListener() {
            @Override
            public void onItemClick(int i) {
                RecordBean.XQRecord xq = mList.get(i);
                UserDetailActivity.startActivity(PartyRecordActivity.this, xq.getMiaiUid());
            }
        }));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                    // 判断是否滚动到底部
                    if (manager instanceof WrapLinearLayoutManager) {
                        WrapLinearLayoutManager layoutManager = (WrapLinearLayoutManager) manager;
                        // 获取最后一个可见的itemPosition
                        int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                        int itemCount = mList.size();

                        // Compares against mList, the list the adapter shows, and requires it to
                        // be non-empty, so an empty list never triggers paging.
                        if (lastItemPosition == (itemCount - 1) && mList.size() > 0) {
                            if (!loading && canLoad) getData();
                        }
                    }
                }
            }
        });
        // Initial load, which requests page 0.
        getData();
    }

    private void getData() {
        loading = true;
        userPresenter.getXQRecord(index++);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        // Event 70020 is a second trigger for the next page and faces the same loading and canLoad
        // checks as the scroll listener.
        if (event.getType() == 70020 && !loading && canLoad) getData();
    }

    @Override
    public void parseIntent() {

    }
}
