/*
 * Debounces clicks: onClick forwards to the subclass's onMultiClick only for a different view than
 * last time, or at least 500 ms after the last forwarded click.
 */
package cl.zj.nama.listener;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private static long MIN_CLICK_DELAY_TIME = 500;
    private long mLastClickTime = 0;
    private int mViewId = -1;

    @Override
    public void onClick(View view) {
        long currentTime = System.currentTimeMillis();
        int viewId = view.getId();
        if (mViewId == viewId) {
            // A click 300 ms after the last forwarded one is dropped without moving the timer.
            if ((currentTime - mLastClickTime) >= MIN_CLICK_DELAY_TIME) {
                mLastClickTime = currentTime;
                onMultiClick(view);
            }
        } else {
            mViewId = viewId;
            mLastClickTime = currentTime;
            onMultiClick(view);
        }
    }

    protected abstract void onMultiClick(View v);
}
