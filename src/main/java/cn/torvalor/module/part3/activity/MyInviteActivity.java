/*
 * Lists the user's invites with pull-to-refresh, above a rounded card showing the total money
 * string passed in by the caller. initView attaches the presenter, builds the header, card and
 * list, and asks for the invite list. success and failed both stop the refresh spinner. A
 * QIXI_INVITE_LIST reply replaces the adapter's data as a whole, because the request takes no page
 * argument. The presenter is detached in onDestroy.
 */
package cn.torvalor.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cl.app.utils.DrawableBuilder;
import cl.app.utils.StringUtils;

import cn.torvalor.BaseActivity2;
import cn.torvalor.adapter.InviteAdapter2;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.mvp.UserPresenter;
import cn.torvalor.mvp.RequestCodes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixvafen.qianshou.R;

import java.util.ArrayList;

public class MyInviteActivity extends BaseActivity2 implements RequestCodes, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private static final String PARAMS_TOTAL_MONEY = "PARAMS_TOTAL_MONEY";

    private SwipeRefreshLayout mRefresh;

    private TextView mTvTopMoney;

    /**
     * Shown as given; it is not formatted or read from the server.
     */
    private String mTotalMoney;

    private UserPresenter mUserPresenter;

    private InviteAdapter2 mAdapter;

    private int mIndex = 0;

    public static void start(Context context, String totalMoney) {
        Intent intent = new Intent(context, MyInviteActivity.class);
        intent.putExtra(PARAMS_TOTAL_MONEY, totalMoney);
        context.startActivity(intent);
    }

    @Override
    public void parseIntent() {
        mTotalMoney = getIntent().getStringExtra(PARAMS_TOTAL_MONEY);
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_m1vche;
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        mUserPresenter = new UserPresenter();
        mUserPresenter.attachView(this);
        RelativeLayout rlTopContainer = findViewById(R.id.rl_myInvite_topContainer);
        // The card gets an orange background with 8 dp corners, converted to pixels for this
        // screen.
        Drawable bg = DrawableBuilder.backGroundColor(Color.parseColor("#FFAC41")).setAllRoundDp(StringUtils.Dp2Px(this, 8)).build();
        rlTopContainer.setBackground(bg);

        findViewById(R.id.header_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.header_title)).setText("我的邀请");

        mRefresh = findViewById(R.id.refresh_myInvite);
        mRefresh.setOnRefreshListener(this);
        mTvTopMoney = findViewById(R.id.tv_myInvite_topMoney);
        mTvTopMoney.setText(mTotalMoney);

        RecyclerView rvInviteList = findViewById(R.id.rv_myInvite);
        rvInviteList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new InviteAdapter2();
        rvInviteList.setAdapter(mAdapter);
        // Starts back at the first index before the first load.
        mIndex = 0;
        mUserPresenter.qixiInviteList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A refresh resets the index and repeats the same request.
        mIndex = 0;
        mUserPresenter.qixiInviteList();
    }

    @Override
    public void onLoadMoreRequested() {
        mIndex++;
    }

    @Override
    public void success(int requestCode, Object response) {
        // Stops the spinner first, whatever the request code.
        mRefresh.setRefreshing(false);
        if (requestCode == QIXI_INVITE_LIST) {
            ArrayList list = (ArrayList) response;
            // A null or empty result becomes an empty list, so setNewData clears the rows instead
            // of receiving null.
            list = CommonHelper.isEmpty(list) ? new ArrayList<>() : list;
            mAdapter.setNewData(list);
        }
    }

    @Override
    public void failed(String errorMsg) {
        mRefresh.setRefreshing(false);
    }

    @Override
    protected void onDestroy() {
        // Checks for null because onDestroy can run before initView has created the presenter.
        if (mUserPresenter != null) {
            mUserPresenter.detachView();
        }
        super.onDestroy();
    }
}
