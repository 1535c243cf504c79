package cn.torvalor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

/**
 * Row-wrapping layout for tags. Unlike its FlowLayout base, a tag added without layout params
 * (inflated with a null parent and passed to addView(View)) keeps its own size instead of filling
 * the row, and is spaced from the next tag on the right and below.
 */
public class TagLayout extends FlowLayout {

    private final int mSpacing;

    public TagLayout(Context context) {
        this(context, null);
    }

    public TagLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                getResources().getDisplayMetrics());
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        MarginLayoutParams params = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.rightMargin = mSpacing;
        params.bottomMargin = mSpacing;
        return params;
    }
}
