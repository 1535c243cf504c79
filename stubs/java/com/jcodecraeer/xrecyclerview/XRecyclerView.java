// Replacement for XRecyclerView (com.jcodecraeer.xrecyclerview), written from its callers: a RecyclerView with pull-to-refresh (a header row pulled down from the top) and load-more (a footer row when the last row is reached).
package com.jcodecraeer.xrecyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class XRecyclerView extends RecyclerView {
    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;
    private static final float DRAG_RATE = 3;

    private boolean isLoadingData = false;
    private boolean loadingMoreEnabled = true;
    private LoadingListener mLoadingListener;
    private final RefreshHeader mRefreshHeader;
    private final LoadingFooter mFootView;
    private WrapAdapter mWrapAdapter;
    private float mLastY = -1;
    private final AdapterDataObserver mDataObserver = new DataObserver();

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshHeader = new RefreshHeader(context);
        mFootView = new LoadingFooter(context);
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    /**
     * The refresh asked for by onRefresh has finished: the header folds away.
     */
    public void refreshComplete() {
        mRefreshHeader.refreshComplete();
    }

    /**
     * The page asked for by onLoadMore has arrived.
     */
    public void loadMoreComplete() {
        isLoadingData = false;
        mFootView.setLoading(false);
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        if (loadingMoreEnabled == enabled) {
            return;
        }
        loadingMoreEnabled = enabled;
        if (!enabled) {
            mFootView.setLoading(false);
        }
        if (mWrapAdapter != null) {
            if (enabled) {
                mWrapAdapter.notifyItemInserted(mWrapAdapter.getItemCount() - 1);
            } else {
                mWrapAdapter.notifyItemRemoved(mWrapAdapter.getItemCount());
            }
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mWrapAdapter != null) {
            mWrapAdapter.adapter.unregisterAdapterDataObserver(mDataObserver);
        }
        if (adapter == null) {
            mWrapAdapter = null;
            super.setAdapter(null);
            return;
        }
        mWrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
        adapter.registerAdapterDataObserver(mDataObserver);
        mDataObserver.onChanged();
    }

    /**
     * The adapter given to setAdapter (not the wrapper holding the header and footer rows).
     */
    @Override
    public Adapter getAdapter() {
        return mWrapAdapter == null ? null : mWrapAdapter.adapter;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || isLoadingData || !loadingMoreEnabled) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        // Only LinearLayoutManager and its subclasses, GridLayoutManager among them, can trigger
        // load-more here; XRecyclerView also handles StaggeredGridLayoutManager, taking the
        // largest of its last visible positions.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        if (layoutManager.getChildCount() > 0
                && lastVisibleItemPosition >= layoutManager.getItemCount() - 1
                && layoutManager.getItemCount() > layoutManager.getChildCount()
                && mRefreshHeader.state < RefreshHeader.STATE_REFRESHING) {
            isLoadingData = true;
            mFootView.setLoading(true);
            mLoadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Pulling works whenever a listener is set; XRecyclerView also checks a flag set
                // with setPullRefreshEnabled, which this class does not offer.
                if (isOnTop() && mLoadingListener != null) {
                    mRefreshHeader.onMove(deltaY / DRAG_RATE);
                    if (mRefreshHeader.getVisibleHeight() > 0 && mRefreshHeader.state < RefreshHeader.STATE_REFRESHING) {
                        return false;
                    }
                }
                break;
            default:
                mLastY = -1;
                if (isOnTop() && mLoadingListener != null) {
                    if (mRefreshHeader.releaseAction()) {
                        mLoadingListener.onRefresh();
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isOnTop() {
        return mRefreshHeader.getParent() != null;
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private class DataObserver extends AdapterDataObserver {
        @Override
        public void onChanged() {
            if (mWrapAdapter != null) {
                mWrapAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // Positions shift by exactly one, for the refresh header; XRecyclerView shifts them by
            // the refresh header plus any rows added with its addHeaderView, which this class
            // lacks.
            mWrapAdapter.notifyItemRangeInserted(positionStart + 1, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeChanged(positionStart + 1, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            mWrapAdapter.notifyItemRangeChanged(positionStart + 1, itemCount, payload);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeRemoved(positionStart + 1, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            mWrapAdapter.notifyItemMoved(fromPosition + 1, toPosition + 1);
        }
    }

    /**
     * The given adapter with the refresh header as row 0 and, while load-more is on, the footer
     * as the last row.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        private boolean isFooter(int position) {
            return loadingMoreEnabled && position == getItemCount() - 1;
        }

        @Override
        public int getItemCount() {
            return adapter.getItemCount() + (loadingMoreEnabled ? 2 : 1);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (isFooter(position)) {
                return TYPE_FOOTER;
            }
            return adapter.getItemViewType(position - 1);
        }

        @Override
        public long getItemId(int position) {
            if (position > 0 && !isFooter(position)) {
                return adapter.getItemId(position - 1);
            }
            return -1;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new SimpleViewHolder(detach(mRefreshHeader));
            }
            if (viewType == TYPE_FOOTER) {
                return new SimpleViewHolder(detach(mFootView));
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        private View detach(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position == 0 || isFooter(position)) {
                return;
            }
            adapter.onBindViewHolder(holder, position - 1);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (position == 0 || isFooter(position)) {
                return;
            }
            if (payloads.isEmpty()) {
                adapter.onBindViewHolder(holder, position - 1);
            } else {
                adapter.onBindViewHolder(holder, position - 1, payloads);
            }
        }

        private boolean isOwn(ViewHolder holder) {
            return holder instanceof SimpleViewHolder;
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (!isOwn(holder)) {
                adapter.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!isOwn(holder)) {
                adapter.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (!isOwn(holder)) {
                adapter.onViewRecycled(holder);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            // Only forwards the call; XRecyclerView also gives a GridLayoutManager a span lookup
            // that stretches the header and footer across all columns, so in a grid here each
            // takes one cell.
            adapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            adapter.onDetachedFromRecyclerView(recyclerView);
        }
    }

    private static class SimpleViewHolder extends ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The row above the list: grows while pulled; past its full height, releasing starts a
     * refresh.
     */
    private static class RefreshHeader extends LinearLayout {
        static final int STATE_NORMAL = 0;
        static final int STATE_RELEASE_TO_REFRESH = 1;
        static final int STATE_REFRESHING = 2;
        static final int STATE_DONE = 3;

        int state = STATE_NORMAL;
        private final TextView mStatusText;
        private final int mMeasuredHeight;

        RefreshHeader(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            // A fixed 50 dp, the pull distance past which release refreshes; XRecyclerView's
            // header instead measures its own wrap-content layout for this height.
            mMeasuredHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
            mStatusText = new TextView(context);
            mStatusText.setTextColor(0xFF999999);
            mStatusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            addView(mStatusText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            setState(STATE_NORMAL);
        }

        /**
         * Only the text changes; XRecyclerView's header also turns an arrow, swaps it for a
         * progress indicator while refreshing and shows when the last refresh happened.
         */
        void setState(int state) {
            this.state = state;
            switch (state) {
                case STATE_RELEASE_TO_REFRESH:
                    mStatusText.setText("释放立即刷新");
                    break;
                case STATE_REFRESHING:
                    mStatusText.setText("正在刷新...");
                    break;
                case STATE_DONE:
                    mStatusText.setText("刷新完成");
                    break;
                default:
                    mStatusText.setText("下拉刷新");
                    break;
            }
        }

        int getVisibleHeight() {
            ViewGroup.LayoutParams lp = getLayoutParams();
            return lp == null ? 0 : lp.height;
        }

        void setVisibleHeight(int height) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.height = Math.max(0, height);
            setLayoutParams(lp);
        }

        void onMove(float delta) {
            if (getVisibleHeight() > 0 || delta > 0) {
                setVisibleHeight((int) delta + getVisibleHeight());
                if (state <= STATE_RELEASE_TO_REFRESH) {
                    setState(getVisibleHeight() > mMeasuredHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
                }
            }
        }

        boolean releaseAction() {
            boolean isOnRefresh = false;
            if (getVisibleHeight() > mMeasuredHeight && state < STATE_REFRESHING) {
                setState(STATE_REFRESHING);
                isOnRefresh = true;
            }
            smoothScrollTo(state == STATE_REFRESHING ? mMeasuredHeight : 0);
            return isOnRefresh;
        }

        void refreshComplete() {
            if (state != STATE_REFRESHING) {
                return;
            }
            setState(STATE_DONE);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(0);
                    setState(STATE_NORMAL);
                }
            }, 200);
        }

        private void smoothScrollTo(int destHeight) {
            ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), destHeight);
            animator.setDuration(300).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setVisibleHeight((int) animation.getAnimatedValue());
                }
            });
            animator.start();
        }
    }

    /**
     * The row below the list, shown while the next page loads.
     */
    private static class LoadingFooter extends LinearLayout {
        private final int mHeight;

        LoadingFooter(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            mHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            setVisibility(GONE);
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
            addView(new ProgressBar(context), new LayoutParams(size, size));
            TextView text = new TextView(context);
            text.setText("正在加载...");
            text.setTextColor(0xFF999999);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            addView(text, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        /**
         * Shown with its height while loading; no height at all otherwise.
         */
        void setLoading(boolean loading) {
            // Two states only; XRecyclerView's footer also has a no-more state, set with
            // setNoMore, that shows an end-of-list text and stops further onLoadMore calls.
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.height = loading ? mHeight : 0;
            setLayoutParams(lp);
            setVisibility(loading ? VISIBLE : GONE);
        }
    }
}
