/*
 * Spaces grid cells evenly by splitting each gap of spacing pixels between the two neighbouring
 * columns, and adds top space to the first row only.
 */
package cn.torvalor.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration2 extends RecyclerView.ItemDecoration{
    private int spanCount;
    private int spacing;

    public GridSpacingItemDecoration2(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;// item所在的列
        // With spanCount 3 and spacing 30, the columns get left/right of 0/20, 10/10 and 20/0, so
        // every item loses 20 px of width and every inner gap totals 30.
        outRect.left = spacing * column / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        if (position < spanCount) { // 顶部
            outRect.top = spacing;
        }
    }
}
