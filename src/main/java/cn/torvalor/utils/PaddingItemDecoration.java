/*
 * Adds extra space before the first item and after the last item of a RecyclerView, on top and
 * bottom when vertical or on left and right when horizontal. Both amounts are converted by
 * StringUtils.dip2Pixel once in the constructor and reused on every offset call.
 */
package cn.torvalor.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cl.app.utils.StringUtils;

/**
 * 给RecycleView的起始和末尾位置添加padding
 */
public class PaddingItemDecoration extends RecyclerView.ItemDecoration {

    private int paddingStart;
    private int paddingEnd;
    /**
     * Always 1, so only adapter position 0 receives paddingStart.
     */
    private int paddingCount;
    private boolean isVertical;

    /**
     * Horizontal only; paddingEnd stays 0, so the last item gets no extra space on the right.
     */
    public PaddingItemDecoration(int paddingStart) {
        paddingCount = 1;
        this.paddingStart = StringUtils.dip2Pixel(paddingStart);
        this.isVertical = false;
    }

    public PaddingItemDecoration(int paddingStart, int paddingEnd, boolean isVertical) {
        paddingCount = 1;
        this.paddingStart = StringUtils.dip2Pixel(paddingStart);
        this.paddingEnd = StringUtils.dip2Pixel(paddingEnd);
        this.isVertical = isVertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = parent.getChildAdapterPosition(view);
        int itemCount = state.getItemCount();
        if (isVertical) {
            if (pos < paddingCount) {
                outRect.top = paddingStart;
            }
            // pos + 1 >= itemCount marks the last item: with 5 items, pos 4 gives 5 >= 5. A
            // single-item list matches both checks and gets both paddings.
            if (pos + 1 >= itemCount) {
                outRect.bottom = paddingEnd;
            }
        } else {
            if (pos < paddingCount) {
                outRect.left = paddingStart;
            }
            if (pos + 1 >= itemCount) {
                outRect.right = paddingEnd;
            }
        }
    }

}
