/*
 * Shows a paged list of records fetched through UserPresenter, one page per index starting at 1.
 * initView builds the list and asks for page 1, and each load-more request from the adapter raises
 * mIndex and asks for the next page. success appends each page, shows the empty image when the
 * first page is empty or missing, and stops paging once a page holds fewer than DEFAULT_SIZE rows.
 * failed rolls mIndex back, so the next load-more asks for the same page again.
 */
package cn.torvalor.module.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.DrawableBuilder;
import cl.app.utils.StringUtils;

import cn.torvalor.BaseActivity2;
import cn.torvalor.adapter.ConsumptionAdapter;
import cn.torvalor.bean.AmountRecordListBean;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixvafen.qianshou.R;

public class DiamondRecordActivity extends BaseActivity2 implements View.OnClickListener, RequestCodes, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Rows in a full page; any shorter page is taken to mean that no pages remain.
     */
    private static final int DEFAULT_SIZE = 10;
    /**
     * Index of the last page requested; it rises before each load-more request and drops back when
     * a later page fails.
     */
    private int mIndex = 1;
    private ImageView mIvEmpty;
    private RecyclerView mRvRecord;
    private ConsumptionAdapter mAdapter;
    private UserPresenter mUserPresenter;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, DiamondRecordActivity.class));
        activity.overridePendingTransition(R.anim.activity_open, 0);
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_baqxrp;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {
        mUserPresenter = new UserPresenter();
        mUserPresenter.attachView(this);
        findViewById(R.id.view_top_empty).setOnClickListener(this);
        findViewById(R.id.iv_recordConsumption_close).setOnClickListener(this);
        ConstraintLayout container = findViewById(R.id.cl_record_container);
        // Only the top two corners are rounded, by 20 dp each, on a white background.
        container.setBackground(DrawableBuilder.backGroundColor(0xffFFFFFF)
                .setLeftTopDp(StringUtils.Dp2Px(this, 20.0F))
                .setRightTopDp(StringUtils.Dp2Px(this, 20.0F))
                .build());
        mRvRecord = findViewById(R.id.rv_consumption_record);
        mRvRecord.setLayoutManager(new LinearLayoutManager(this));
        mIvEmpty = findViewById(R.id.iv_noRecord);
        mAdapter = new ConsumptionAdapter();
        mRvRecord.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(this, mRvRecord);
        mAdapter.disableLoadMoreIfNotFullPage();
        mUserPresenter.queryDiamondRecord(0, mIndex);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.view_top_empty || id == R.id.iv_recordConsumption_close
        ) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_close);
    }

    @Override
    public void onLoadMoreRequested() {
        mIndex++;
        mUserPresenter.queryDiamondRecord(0, mIndex);
    }

    @Override
    public void success(int requestCode, Object data) {
        if (requestCode == 20093) {
            AmountRecordListBean recordBean = (AmountRecordListBean) data;
            if (recordBean != null && recordBean.records != null) {
                // This branch runs unless page 1 came back empty. For example, page 1 with 10 rows
                // and page 3 with 0 rows both land here; an empty later page appends nothing and
                // then ends paging below.
                if (mIndex != 1 || recordBean.records.size() != 0) {
                    // Only the first page has to reveal the list, because later pages arrive with
                    // it already shown.
                    if (mIndex == 1) {
                        mIvEmpty.setVisibility(View.GONE);
                        mRvRecord.setVisibility(View.VISIBLE);
                    }
                    mAdapter.addData(recordBean.records);
                    mAdapter.loadMoreComplete();
                    // For example, page 1 with 10 rows leaves load-more on, while page 2 with 4
                    // rows ends it.
                    if (recordBean.records.size() < DEFAULT_SIZE) {
                        mAdapter.loadMoreEnd(true);
                    }
                } else {
                    mIvEmpty.setVisibility(View.VISIBLE);
                    mRvRecord.setVisibility(View.GONE);
                    mAdapter.loadMoreEnd();
                }
            } else {
                // A null body or null record list is handled like an empty first page, whichever
                // page was requested.
                mIvEmpty.setVisibility(View.VISIBLE);
                mRvRecord.setVisibility(View.GONE);
                mAdapter.loadMoreEnd();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the presenter attached in initView; the null check covers destruction before
        // initView has run.
        if (mUserPresenter!=null) {
            mUserPresenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public void failed(String message) {
        // A failed first page changes nothing, so the screen keeps its current state. A later page
        // is undone and marked as failed, so the next load-more requests that same page again.
        if (mIndex > 1) {
            mIndex--;
            mAdapter.loadMoreFail();
        }
    }
}
