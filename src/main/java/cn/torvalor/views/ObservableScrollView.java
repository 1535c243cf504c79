/*
 * Passes every scroll change of a ScrollView to one optional listener, giving it the current
 * vertical offset in pixels.
 */
package cn.torvalor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

public class ObservableScrollView extends ScrollView {
    private OnScrollChangingListener onScrollChangingListener;

    public void setOnScrollChanging(OnScrollChangingListener listener) {
        this.onScrollChangingListener = listener;
    }

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs after the offsets change. With no listener set, nothing else happens, and the
        // horizontal offset is never passed on.
        if (onScrollChangingListener != null) {
            onScrollChangingListener.onScrollChanging(getScrollY());
        }
    }

    /**
     * Gets the absolute vertical offset, not the change since the last call.
     */
    public interface OnScrollChangingListener {
        void onScrollChanging(int scrollY);
    }

}
