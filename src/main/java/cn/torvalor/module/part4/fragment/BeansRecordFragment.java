/*
 * Shows a paged list of bean records (only those of type 3) under three header figures: total
 * beans, today's beans and a third value that is always zero. onCreateView sets up the presenter,
 * the EventBus subscription, the list and its adapter, and then asks for page 1. Later pages are
 * requested when the NestedScrollView reaches its exact bottom. Replies come back through success,
 * which clears the list and fills the header on page 1 and appends matching records. failed steps
 * the page counter back. index, loading and canLoad are shared by the scroll listener, getData and
 * both callbacks.
 */
package cn.torvalor.module.part4.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.adapter.IncomeRecordAdapter;
import cn.torvalor.bean.BeansBean;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BeansRecordFragment extends Fragment implements RequestCodes {

    public static BeansRecordFragment newInstance(Bundle bundle) {
        BeansRecordFragment fragment = new BeansRecordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Context captured in onAttach and used for the adapter, the layout manager and image loading.
     */
    private Context activity;

    /**
     * Number of the last page requested; 0 before the first request, so the first getData asks for
     * page 1.
     */
    int index;
    /**
     * True only after a reply whose raw record count was 10 or more; while false, scrolling no
     * longer requests pages.
     */
    boolean canLoad;
    /**
     * Set from getData until a reply or failure arrives, so repeated scroll events at the bottom
     * do not send duplicate requests.
     */
    boolean loading;

    NestedScrollView scrollView;
    TextView tv_info1, tv_info2, tv_info3;
    ArrayList<BeansBean.RecordBean> mList;
    IncomeRecordAdapter adapter;

    UserPresenter userPresenter;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // Paired with the unregister in onDestroyView, so each view lifetime registers exactly
        // once.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.layout_55iwwa, container, false);

        ImageView ivBg = view.findViewById(R.id.iv_bg);
        tv_info1 = view.findViewById(R.id.tv_info1);
        tv_info2 = view.findViewById(R.id.tv_info2);
        tv_info3 = view.findViewById(R.id.tv_info3);

        scrollView = view.findViewById(com.push.R.id.scrollView);
        // Without this view in the layout, only the first page is ever loaded.
        if (scrollView != null) {
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(@NonNull NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // A non-empty mList means the first page has arrived before any load-more.
                    if (canLoad && !loading && mList != null && mList.size() > 0) {
                        // Exact bottom test, e.g. content 3000 px in a 1200 px viewport fires only
                        // at scrollY 1800.
                        if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                            getData();
                        }
                    }
                }
            });
        }

        RecyclerView recyclerView = view.findViewById(com.push.R.id.recyclerView);
        mList = new ArrayList<>();
        index = 0;
        adapter = new IncomeRecordAdapter(activity, mList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The list scrolls together with the outer NestedScrollView, whose listener drives paging.
        recyclerView.setNestedScrollingEnabled(false);

        ImageUtils.showImg(activity, R.mipmap.res_cgozxksg, ivBg, false);
        getData();
        return view;
    }

    @Override
    public void success(int type, Object data) {
        switch (type) {
            case GET_RECORD_BEANS:
                if (!(data instanceof BeansBean)) break;
                BeansBean bean = (BeansBean) data;
                loading = false;
                // 如果是初始化页数，就先清空list
                if (index == 1) {
                    mList.clear();
                    tv_info1.setText(String.format("%s", StringUtils.formatWithDot4(bean.getBeans())));
                    tv_info2.setText(String.format("%s", StringUtils.formatWithDot4(bean.getTodayBeans())));
                    tv_info3.setText(String.format("%s", StringUtils.formatWithDot4(0L)));
                }

                ArrayList<BeansBean.RecordBean> records = bean.getRecords();
                // The page size is judged before filtering by type. For example, 10 records of
                // which 4 are type 3 still allow another page.
                if (records.size() < 10) {
                    canLoad = false;
                } else {
                    canLoad = true;
                }
                for (BeansBean.RecordBean recordBean : records) {
                    if (recordBean.getType() == 3) mList.add(recordBean);
                }
                adapter.setData(mList);
                break;
        }
    }

    @Override
    public void failed(String msg) {
        // Only a request in flight is rolled back, e.g. if page 3 fails, index returns to 2 and
        // the next getData asks for page 3 again.
        if (loading) {
            loading = false;
            index--;
        }
        ToastUtil.show(msg);
    }

    private void getData() {
        // Incremented before sending, because success treats index 1 as the first page to clear.
        index++;
        loading = true;
        userPresenter.getRecordBeans(index);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        userPresenter.detachView();
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        switch (event.getType()) {

        }
    }
}
