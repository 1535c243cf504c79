/*
 * Pull-to-refresh header for SmartRefreshLayout that lays out a spinning progress icon, a spacer
 * and a status text in one centred row. The layout drives it through RefreshHeader callbacks:
 * onStateChanged sets the text and icon visibility as the pull progresses, onStartAnimator starts
 * the spinner when refreshing begins, and onFinish stops it and shows the result text. Only these
 * three callbacks change anything visible; the others are left empty.
 */
package cn.torvalor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smart.drawable.ProgressDrawable;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.util.SmartUtil;

/**
 * 刷新头部：进度图标加状态文字
 */
public class RefreshLoadingHeader extends LinearLayout implements RefreshHeader {

    /**
     * Shows mProgressDrawable; hidden while pulling and made visible once the pull passes the
     * release point.
     */
    private ImageView mProgressView;
    private TextView loadStatusTv;
    private ProgressDrawable mProgressDrawable;

    public RefreshLoadingHeader(Context context) {
        this(context,null);
    }

    public RefreshLoadingHeader(Context context, AttributeSet attrs) {
        this(context, attrs,-1);
    }

    public RefreshLoadingHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Children are added in the order icon, 20dp-square blank spacer, status text, so the text
     * sits right of the icon with a fixed gap; the header's minimum height is 60dp.
     */
    private void initView(Context context) {
        setGravity(Gravity.CENTER);
        loadStatusTv = new TextView(context);
        mProgressDrawable = new ProgressDrawable();
        mProgressView = new ImageView(context);
        mProgressView.setImageDrawable(mProgressDrawable);
        addView(mProgressView, SmartUtil.dp2px(20), SmartUtil.dp2px(20));
        View empty = new View(context);
        addView(empty, SmartUtil.dp2px(20), SmartUtil.dp2px(20));
        addView(loadStatusTv, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setMinimumHeight(SmartUtil.dp2px(60));
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case PullDownToRefresh: //下拉加载更多
                loadStatusTv.setText("下拉加载更多数据");
                mProgressView.setVisibility(GONE);
                break;
            case ReleaseToRefresh:  //释放开始加载
                loadStatusTv.setText("释放开始加载数据");
                mProgressView.setVisibility(VISIBLE);
                break;
            // Refreshing changes only the text, so the icon keeps the visibility set at
            // ReleaseToRefresh.
            case Refreshing: //加载中
                loadStatusTv.setText("正在加载数据中...");
                break;
            // Other states leave the text as it was, so the finish text written in onFinish stays
            // until the next pull.
            default:
                break;
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move down together with the content as it is pulled, instead
        // of staying fixed behind it.
        return SpinnerStyle.Translate;
    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight) {
        // Starts the spinner; paired with stop() in onFinish.
        mProgressDrawable.start();
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        mProgressDrawable.stop();
        if(success){
            loadStatusTv.setText("加载完成");
        }else{
            loadStatusTv.setText("加载失败");
        }
        // The return value is how many milliseconds the layout keeps the header open showing the
        // finish text before closing it, here half a second.
        return 500;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // false tells the layout this header does not take horizontal drag; onHorizontalDrag below
        // is empty either way.
        return false;
    }

    /**
     * Required by SmartRefreshLayout 2.1's RefreshComponent. false: this header does not open
     * itself, the layout runs its own auto-refresh animation.
     */
    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return false;
    }

    /**
     * The remaining callbacks are empty because the header's look depends only on state, start and
     * finish events, not on drag distance, release or theme colors.
     */
    @Override
    public void onReleased(RefreshLayout layout, int height, int maxDragHeight) {

    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

}
