/*
 * Detects when the soft keyboard shows or hides. It listens for global layout passes on a root
 * view and compares the root height with the visible window frame. A change is reported only on a
 * transition: with the height difference when opening and 0 when closing, to the last listener
 * set. Each constructor registers the layout listener, and releaseKeyboard removes it and drops
 * the listener.
 */
package cl.app.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * If the fragment has no activity, this returns early and activityRootView stays null, so
     * nothing is registered and releaseKeyboard skips the removal.
     */
    public SoftKeyboardStateHelper(Fragment mFagment) {
        Activity mActivity = mFagment.getActivity();
        if (null == mActivity) return;
        activityRootView = mActivity.getWindow().getDecorView();
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        mScreenHeight = getScreenHeight(activityRootView.getContext());
        // The threshold is a fifth of the display height. For example, a 2000 px display gives a
        // 400 px limit.
        limitHeight = mScreenHeight / 5;
    }

    public SoftKeyboardStateHelper(Activity activity) {
        this(activity.getWindow().getDecorView());
    }

    public SoftKeyboardStateHelper(View activityRootView) {
        this.activityRootView = activityRootView;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        mScreenHeight = getScreenHeight(activityRootView.getContext());
        limitHeight = mScreenHeight / 5;
    }

    private View activityRootView;
    private boolean isSoftKeyboardOpened;
    private int limitHeight;
    private int mScreenHeight;

    private int getScreenHeight(Context context) {
        // The field is still 0 during construction, so the first call asks the WindowManager and
        // caches the height.
        if (mScreenHeight > 0) return mScreenHeight;
        mScreenHeight = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        return mScreenHeight;
    }

    @Override
    public void onGlobalLayout() {
        //r will be populated with the coordinates of your view that area still visible.
        Rect r = new Rect();
        activityRootView.getWindowVisibleDisplayFrame(r);

        // Example: root height 2000 with a visible frame of 1200 gives 800. That is above a 400
        // limit, so the keyboard counts as opened.
        int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
        Log.d("SoftKeyboardStateHelper", "heightDiff:" + heightDiff);

        if (!isSoftKeyboardOpened && heightDiff > limitHeight) { // if more than a fifth of the screen, its probably a keyboard...
            isSoftKeyboardOpened = true;
            notifyOnSoftKeyboardOpened(heightDiff);
        } else if (isSoftKeyboardOpened && heightDiff < limitHeight) {
            isSoftKeyboardOpened = false;
            notifyOnSoftKeyboardClosed();
        }
    }

    public boolean isSoftKeyboardOpened() {
        return isSoftKeyboardOpened;
    }

    private KeyboardLayoutListener keyboardListener;

    /**
     * Replaces any earlier listener, since only one is held.
     */
    public void addSoftKeyboardStateListener(KeyboardLayoutListener keyboardLayoutListener) {
        this.keyboardListener = keyboardLayoutListener;
    }

    public void releaseKeyboard() {
        if (activityRootView != null) {
            activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        this.keyboardListener = null;
    }

    private void notifyOnSoftKeyboardOpened(int keyboardHeight) {
        if (keyboardListener == null) return;
        keyboardListener.onKeyboardStateChanged(isSoftKeyboardOpened, keyboardHeight);
    }

    private void notifyOnSoftKeyboardClosed() {
        if (keyboardListener == null) return;
        keyboardListener.onKeyboardStateChanged(isSoftKeyboardOpened, 0);
    }

    public interface KeyboardLayoutListener {
        void onKeyboardStateChanged(boolean open, int keyboardHeight);
    }
}
