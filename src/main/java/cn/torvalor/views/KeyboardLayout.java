package cn.torvalor.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Root layout that watches the soft keyboard: after each layout of the window it compares the
 * visible part of the window with the screen and tells its listener whether the keyboard is open
 * and how tall it is. The listener hears only changes.
 */
public class KeyboardLayout extends FrameLayout {

    private KeyboardLayoutListener mListener;
    private boolean mIsKeyboardActive;
    private int mKeyboardHeight;
    private final Rect mVisibleFrame = new Rect();

    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    getWindowVisibleDisplayFrame(mVisibleFrame);
                    int screenHeight = getRootView().getHeight();
                    int keyboardHeight = screenHeight - mVisibleFrame.bottom;
                    // A gap of up to a fifth of the screen is a navigation bar, not a keyboard.
                    boolean active = keyboardHeight > screenHeight / 5;
                    if (!active) {
                        keyboardHeight = 0;
                    }
                    if (active != mIsKeyboardActive || keyboardHeight != mKeyboardHeight) {
                        mIsKeyboardActive = active;
                        mKeyboardHeight = keyboardHeight;
                        if (mListener != null) {
                            mListener.onKeyboardStateChanged(active, keyboardHeight);
                        }
                    }
                }
            };

    public KeyboardLayout(Context context) {
        this(context, null);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setKeyboardListener(KeyboardLayoutListener listener) {
        mListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        super.onDetachedFromWindow();
    }

    public interface KeyboardLayoutListener {
        /**
         * @param isActive       whether the keyboard is open
         * @param keyboardHeight its height in pixels, 0 when closed
         */
        void onKeyboardStateChanged(boolean isActive, int keyboardHeight);
    }
}
