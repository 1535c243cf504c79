package cl.app.utils;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A wheel picker for a RecyclerView: rows snap to the middle, the row in the middle is the
 * selected one (reported to OnSelectedViewListener when scrolling stops), and rows shrink by
 * {@code scale} (and fade, with {@code alpha}) the further they are from the middle. The list is
 * padded so that its first and last rows can reach the middle; {@code itemCount} is how many rows
 * the wheel shows.
 */
public class PickerLayoutManager extends LinearLayoutManager {

    public interface OnSelectedViewListener {
        void onSelectedView(View view, int position);
    }

    private final int mItemCount;
    private final float mScale;
    private final boolean mAlpha;
    private final LinearSnapHelper mSnapHelper = new LinearSnapHelper();
    private RecyclerView mRecyclerView;
    private OnSelectedViewListener mListener;

    public PickerLayoutManager(Context context, int orientation, boolean reverseLayout, int itemCount, float scale, boolean alpha) {
        super(context, orientation, reverseLayout);
        mItemCount = itemCount;
        mScale = scale;
        mAlpha = alpha;
    }

    public void setOnSelectedViewListener(OnSelectedViewListener listener) {
        mListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mRecyclerView = view;
        view.setClipToPadding(false);
        view.setOnFlingListener(null);
        mSnapHelper.attachToRecyclerView(view);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        mRecyclerView = null;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        updatePadding();
        transformChildren();
    }

    /**
     * Pads the list by half its size less half a row, so every row can be scrolled to the middle.
     */
    private void updatePadding() {
        if (mRecyclerView == null || getChildCount() == 0) {
            return;
        }
        View child = getChildAt(0);
        if (child == null) {
            return;
        }
        if (getOrientation() == VERTICAL) {
            int pad = Math.max(0, (getHeight() - child.getHeight()) / 2);
            if (mRecyclerView.getPaddingTop() != pad || mRecyclerView.getPaddingBottom() != pad) {
                mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), pad, mRecyclerView.getPaddingRight(), pad);
            }
        } else {
            int pad = Math.max(0, (getWidth() - child.getWidth()) / 2);
            if (mRecyclerView.getPaddingLeft() != pad || mRecyclerView.getPaddingRight() != pad) {
                mRecyclerView.setPadding(pad, mRecyclerView.getPaddingTop(), pad, mRecyclerView.getPaddingBottom());
            }
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        transformChildren();
        return scrolled;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        transformChildren();
        return scrolled;
    }

    /**
     * Puts the row at {@code position} in the middle of the wheel.
     */
    @Override
    public void scrollToPosition(int position) {
        scrollToPositionWithOffset(position, 0);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE && mListener != null) {
            View snap = mSnapHelper.findSnapView(this);
            if (snap != null) {
                mListener.onSelectedView(snap, getPosition(snap));
            }
        }
    }

    private void transformChildren() {
        boolean vertical = getOrientation() == VERTICAL;
        float middle = vertical ? getHeight() / 2f : getWidth() / 2f;
        // Rows beyond half the wheel (itemCount / 2 rows away) are at the smallest size.
        View first = getChildCount() > 0 ? getChildAt(0) : null;
        if (first == null) {
            return;
        }
        float rowSize = vertical ? first.getHeight() : first.getWidth();
        float range = Math.max(1f, rowSize * Math.max(1, mItemCount / 2));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }
            float center = vertical ? (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f
                    : (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f;
            float fraction = Math.min(1f, Math.abs(center - middle) / range);
            float factor = 1f - (1f - mScale) * fraction;
            child.setScaleX(factor);
            child.setScaleY(factor);
            if (mAlpha) {
                child.setAlpha(factor);
            }
        }
    }
}
