/*
 * Lays out child views left to right and wraps them into new rows when the next child would pass
 * the available width. onMeasure and onLayout each walk the children with the same row rules and
 * count each child's margins in its size. The generateLayoutParams overrides make every child
 * carry MarginLayoutParams, which both passes cast to.
 */
package cn.torvalor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //父容器测量宽度
        int width = MeasureSpec.getSize(widthMeasureSpec);
        //父容器测量模式
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        //父容器测量高度
        int height = MeasureSpec.getSize(heightMeasureSpec);
        //父容器测量模式
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        //子View的个数
        int childCount = getChildCount();
        // Running width and tallest child of the current row. flowWidth and flowHeight collect the
        // widest row and the sum of row heights.
        int lineWidth = 0;
        int lineHeight = 0;

        int flowWidth = 0;
        int flowHeight = 0;
        // 遍历每个子元素
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            // 测量每一个child的宽和高
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            // 得到child的lp,层叠关系布局时作为layoutparams对象加入的时MarginLayoutParams类型
            ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) childView.getLayoutParams();
            // 当前子空间实际占据,总的宽度
            int childWidth = childView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = childView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // Example: width 300 and children 120×40, 120×50, 120×30. The first two fit (240 wide,
            // row height 50). The third gives 360 > 300, so it starts a new row and flowHeight
            // becomes 50. A width of 0 makes every child start its own row.
            if (lineWidth + childWidth > width) {
                //新起一行
                flowWidth = Math.max(flowWidth, lineWidth);
                lineWidth = childWidth;
                flowHeight += lineHeight;
                lineHeight = childHeight;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            // The last row never meets the wrap test, so it is added here. This gives 240×80 in
            // the example above. With no children, the loop is skipped and both totals stay 0.
            if (i == childCount - 1) {
                flowWidth = Math.max(flowWidth, lineWidth);
                flowHeight += lineHeight;
            }
        }

        // EXACTLY keeps the parent's size. AT_MOST and UNSPECIFIED use the content size, and a
        // child wider than a row can make flowWidth exceed the given size.
        setMeasuredDimension((modeWidth == MeasureSpec.EXACTLY) ? width : flowWidth,
                (modeHeight == MeasureSpec.EXACTLY) ? height : flowHeight);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int cCount = getChildCount();
        int cWidth = 0;
        //行内左边位移
        int cLeft = 0;
        //行内上边位移
        int cTop = 0;
        int cHeight = 0;

        for (int i = 0; i < cCount; i++) {
            View childView = getChildAt(i);
            ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) childView.getLayoutParams();
            //布局子view时使用view测量后的宽度
            int childMeasureWidth = childView.getMeasuredWidth();
            int childMeasureHeight = childView.getMeasuredHeight();
            // 当前子空间实际占据,总的宽度
            cWidth += childMeasureWidth + lp.rightMargin + lp.leftMargin;
            // cWidth already includes the current child, so this is the onMeasure wrap test. It is
            // checked against the measured width, not the spec width.
            if (cWidth > getMeasuredWidth()) {
                //换行
                cTop = cTop + cHeight;
                cHeight = childMeasureHeight + lp.topMargin + lp.bottomMargin;
                cLeft = 0;
                cWidth = childMeasureWidth + lp.rightMargin + lp.leftMargin;
            } else {
                cHeight = Math.max(cHeight, childMeasureHeight + lp.topMargin + lp.bottomMargin);
            }

            //子view布局时left,top,right,bottom顺序
            int left = cLeft + lp.leftMargin;
            int top = cTop + lp.topMargin;
            int rigth = left + childMeasureWidth;
            int bottom = top + childMeasureHeight;

            childView.layout(left, top, rigth, bottom);
            // Advances past this child and both its margins, so the next child's leftMargin is
            // added on top of this child's rightMargin.
            cLeft += childMeasureWidth + lp.rightMargin + lp.leftMargin;
        }
    }

    /**
     * Both generateLayoutParams overrides and the default return MarginLayoutParams; the casts in
     * onMeasure and onLayout rely on this. A child added without params gets MATCH_PARENT in both
     * directions.
     */
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new ViewGroup.MarginLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ViewGroup.MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
}
