/*
 * Keeps the platform ScrollView's own scrolling and, after the base class has handled each change,
 * forwards the new and old offsets to the single listener set through setMyOnScrollChanged. While
 * no listener is set, nothing is forwarded.
 */
package cn.torvalor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that passes every scroll change, with the new and old offsets, to one listener.
 */
public class ObservableScrollView extends ScrollView {
    /**
     * Only one listener is held: a later setMyOnScrollChanged call replaces the earlier one, and
     * passing null stops forwarding.
     */
    private OnMyScrollChanged onMyScrollChanged;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMyOnScrollChanged(OnMyScrollChanged listener) {
        this.onMyScrollChanged = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base call runs first, so the view's own scroll handling is done before the listener
        // hears of it.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onMyScrollChanged != null) {
            onMyScrollChanged.onScroll(l, t, oldl, oldt);
        }
    }

    /**
     * l and t are the new horizontal and vertical offsets, and oldl and oldt the previous ones, as
     * ScrollView.onScrollChanged gives them.
     */
    public interface OnMyScrollChanged {
        void onScroll(int l, int t, int oldl, int oldt);
    }
}
