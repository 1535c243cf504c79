/*
 * Lists the user's income records page by page in a pull-to-refresh list that loads more rows at
 * the bottom. index holds the number of the last page requested: getData raises it and asks the
 * presenter for that page with the cash type from the intent, and the answer comes back through
 * success or failed. A refresh, or either of two EventBus messages, sets index back to 0 so the
 * next request is for page 1, which replaces the list instead of adding to it.
 */
package cn.torvalor.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cl.app.utils.ToastUtil;

import cn.torvalor.ItemClickListener;
import cn.torvalor.BaseActivity2;
import cn.torvalor.adapter.MoneyRecordAdapter;
import cn.torvalor.bean.MoneyRecordBean;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.views.WrapLinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.rallera.xindong.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IncomeDetailActivity extends BaseActivity2 implements RequestCodes {

    private UserPresenter userPresenter;
    private MoneyRecordAdapter adapter;
    private ArrayList<MoneyRecordBean.Records> mList;
    /**
     * Number of the last page requested, starting at 1; it is 0 only between a reset and the next
     * getData.
     */
    private int index;
    private XRecyclerView recyclerView;
    private View emptyView;
    private static final String TAG = "IC";
    private int cashType = 1;

    @Override
    public int layoutResId() {
        return R.layout.layout_ptrjtj;
    }

    @Override
    public void parseIntent() {
        // Defaults to 1 when the intent carries no cashType.
        cashType = getIntent().getIntExtra("cashType", 1);


    }

    @Override
    public void success(int requestCode, Object object) {
        switch (requestCode) {
            case GET_MONEY_RECORD:
                if (object instanceof MoneyRecordBean) {
                    MoneyRecordBean result = (MoneyRecordBean) object;
                    // Page 1 starts the list over, so the old rows are dropped before the new ones
                    // are added.
                    if (index == 1) {
                        mList.clear();
                    }
                    // Example: pages of 20, 20 and 7 rows arrive at index 1, 2 and 3; the third
                    // page has fewer than 20 rows, so load more stays off until the next pull to
                    // refresh.
                    if (result.getRecords() != null && result.getRecords().size() > 0) {
                        Log.d(TAG, "success: "+result.getRecords().size());
                        emptyView.setVisibility(View.GONE);
                        mList.addAll(result.getRecords());
                        adapter.setData(mList);
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                        // a short page means there is nothing more to load
                        if (result.getRecords().size() < 20){
                            recyclerView.setLoadingMoreEnabled(false);
                        }
                    }else{
                        // An empty first page shows the empty view; an empty later page only means
                        // the end was reached, so the rows already shown stay.
                        if (index == 1) {
                            emptyView.setVisibility(View.VISIBLE);
                        }else{
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                    // Both loading indicators are stopped whether or not the page had rows.
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                }
                break;
        }
    }

    @Override
    public void failed(String message) {
        ToastUtil.show(message);
        // The failed page was not loaded, so the next request asks for it again.
        index--;
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, IncomeDetailActivity.class));
    }

    @Override
    protected void setFitsSystemWindows(boolean fitSystem) {
        // The argument is ignored, so this screen never fits system windows.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // Registered here and unregistered in onDestroy, so onEvent gets messages only while the
        // screen exists.
        EventBus.getDefault().register(this);
        View back = findViewById(R.id.header_back);
        TextView title = findViewById(R.id.header_title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        title.setText("收益明细");

        emptyView = findViewById(R.id.empty_iv);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(this));
        mList = new ArrayList<>();
        adapter = new MoneyRecordAdapter(this, mList, new ItemClickListener() {

            @Override
            public void onItemClick(int i) {

            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Setting 0 makes getData ask for page 1, and load more is turned back on because
                // a short page may have turned it off.
                index = 0;
                recyclerView.setLoadingMoreEnabled(true);
                getData();
            }

            @Override
            public void onLoadMore() {
                getData();
            }
        });
        getData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage msg) {
        switch (msg.getType()) {
            // Both message types reload the list from page 1.
            case 11005:
                index = 0;
                getData();
                break;
            case 50009:
                index = 0;
                getData();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached and the subscription dropped before the base class teardown
        // runs.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void getData() {
        // The counter is raised before the request, so a failure has to step it back, as failed
        // does.
        index++;
        userPresenter.getMoneyRecord(index,cashType);
    }

}
