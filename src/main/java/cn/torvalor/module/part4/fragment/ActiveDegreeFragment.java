/*
 * Shows the user's activity figures and a paged list of activity records, loading pages on demand
 * through a UserPresenter. onCreateView attaches the presenter, registers with EventBus, builds
 * the list and requests page 1. Scrolling the NestedScrollView to its exact bottom requests the
 * next page, but only while the last page was full and no request is pending. success fills the
 * three summary labels only for page 1 and appends records of type 1 or 2, while failed rolls the
 * page counter back; index, loading and canLoad are the state these steps share.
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
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.adapter.ActiveRecordAdapter;
import cn.torvalor.bean.ActiveBeans;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 活跃度
 */
public class ActiveDegreeFragment extends Fragment implements RequestCodes {

    /**
     * Context captured in onAttach and used for the adapter, layout manager and image loading, so
     * onCreateView relies on onAttach having run first.
     */
    private Context activity;
    TextView tv_info1, tv_info2, tv_info3;

    ArrayList<ActiveBeans.RcActiveBean> mList;
    ActiveRecordAdapter adapter;
    /**
     * Page number of the latest request, starting at 1: getData increments it before asking, so
     * the first call after the reset sends 1.
     */
    int index;
    /**
     * True when the last page returned 10 or more raw records, meaning more pages may exist.
     */
    boolean canLoad;
    /**
     * Set while a page request is outstanding; it blocks further scroll-triggered requests and
     * tells failed whether to roll back index.
     */
    boolean loading;
    UserPresenter userPresenter;
    NestedScrollView scrollView;

    public static ActiveDegreeFragment newInstance(Bundle bundle) {
        ActiveDegreeFragment fragment = new ActiveDegreeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.activity = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.layout_55iwwa, container, false);
        ImageView iv_bg = view.findViewById(R.id.iv_bg);

        TextView tv_info_tag1 = view.findViewById(R.id.tv_info_tag1);
        TextView tv_info_tag2 = view.findViewById(R.id.tv_info_tag2);
        TextView tv_info_tag3 = view.findViewById(R.id.tv_info_tag3);
        TextView tv_info_tag4 = view.findViewById(R.id.tv_info_tag4);

        tv_info1 = view.findViewById(R.id.tv_info1);
        tv_info2 = view.findViewById(R.id.tv_info2);
        tv_info3 = view.findViewById(R.id.tv_info3);

        scrollView = view.findViewById(R.id.scrollView);
        if (scrollView!=null) {
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Pages further only when a full page came back, nothing is in flight and the
                    // list already holds items, so an empty first page never triggers paging.
                    if (canLoad && !loading && mList != null && mList.size() > 0) {
                        // Fires only at the exact bottom: with content 2000 px tall in an 800 px
                        // viewport, scrollY must equal 1200.
                        if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                            getData();
                        }
                    }
                }
            });
        }

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

        mList = new ArrayList<>();
        recyclerView.setAdapter(adapter = new ActiveRecordAdapter(activity, mList));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Scrolling is left to the surrounding NestedScrollView, whose listener drives paging.
        recyclerView.setNestedScrollingEnabled(false);

        tv_info_tag1.setText("我的活跃度");
        tv_info_tag2.setText("基础活跃度");
        tv_info_tag3.setText("活跃度加成");
        tv_info_tag4.setText("我的活跃度纪录");

        ImageUtils.showImg(activity, R.mipmap.res_6z80pa9b, iv_bg, false);
        // Reset before the first request so it asks for page 1, which also makes success clear the
        // list and fill the summary labels.
        index = 0;
        getData();
        return view;
    }

    /**
     * Advances the page and marks a request in flight; callers check loading first so pages are
     * not skipped.
     */
    private void getData() {
        index += 1;
        loading = true;
        userPresenter.getRecordActive(index);
    }


    @Override
    public void success(int requestCode, Object result) {
        if (requestCode == GET_RECORD_ACTIVE) {
            if (result instanceof ActiveBeans) {
                ActiveBeans bean = (ActiveBeans) result;
                loading = false;
                // Page 1 replaces the list and sets the summary labels; later pages only append.
                if (index == 1) {
                    mList.clear();
                    tv_info1.setText(String.format("%s+%s", StringUtils.formatWithDot2(bean.getActiveBase()), StringUtils.formatWithDot2By100(bean.getActiveAdd())));
                    tv_info2.setText(String.format("%s", StringUtils.formatWithDot2(bean.getActiveBase())));
                    tv_info3.setText(String.format("%s", StringUtils.formatWithDot2By100(bean.getActiveAdd())));
                }
                ArrayList<ActiveBeans.RcActiveBean> records = bean.getRecords();
                // The page-size test uses the raw count before filtering, so a page of 10 keeps
                // paging even if few of its records are shown, while 7 records stops it.
                if (records.size() < 10) {
                    canLoad = false;
                } else {
                    canLoad = true;
                }
                for (ActiveBeans.RcActiveBean record : records) {
                    // Only records of type 1 or 2 are displayed; all others are dropped.
                    if (record.getType()==1||record.getType()==2){
                        mList.add(record);
                    }
                }

                adapter.setData(mList);
            }
        }
    }

    @Override
    public void failed(String message) {
        // Rolls back only when a page request was pending, so the next attempt asks for the same
        // page again: a failure on page 3 leaves index at 2 and the next getData sends 3.
        if (loading) {
            loading = false;
            index -= 1;
        }
        ToastUtil.show(message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        switch (message.getType()) {

        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register and attachView in onCreateView, so a recreated view can register
        // again.
        EventBus.getDefault().unregister(this);
        userPresenter.detachView();
        super.onDestroyView();
    }
}
