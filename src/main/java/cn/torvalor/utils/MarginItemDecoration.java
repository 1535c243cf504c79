/*
 * Adds the same pixel gap to one side of every RecyclerView item, choosing the side from the
 * layout manager's orientation: top or bottom for vertical lists, left or right for horizontal
 * ones. The orientation is read on each offset call, so the list must use a LinearLayoutManager or
 * a subclass of it, or layout throws an IllegalStateException.
 */
package cn.torvalor.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 给RecycleView每个条目的前方或后方添加Margin
 */
public class MarginItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Applied as given in pixels, with no dp conversion.
     */
    private int marginPx;
    /**
     * True puts the gap on the leading side (top or left), false on the trailing side (bottom or
     * right).
     */
    private boolean isTop;

    public MarginItemDecoration(int marginPx, boolean isTop) {
        this.marginPx = marginPx;
        this.isTop = isTop;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int orientation = requireLinearLayoutManager(parent).getOrientation();
        if (orientation == RecyclerView.VERTICAL) {
            if (isTop) {
                outRect.top = marginPx;
            } else {
                outRect.bottom = marginPx;
            }
        } else {
            // Left and right are set directly, so the side does not flip for right-to-left
            // layouts.
            if (isTop) {
                outRect.left = marginPx;
            } else {
                outRect.right = marginPx;
            }
        }
    }

    private LinearLayoutManager requireLinearLayoutManager(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return (LinearLayoutManager) layoutManager;
        }
        throw new IllegalStateException("The layoutManager must be LinearLayoutManager");
    }
}
