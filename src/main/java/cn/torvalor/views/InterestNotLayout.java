package cn.torvalor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Notice in the voice room shown when someone on the mic was marked "not interested" (the
 * onNoFeeling push). Its content is the children the room layout puts in it; updateView fades it
 * in and hides it again after a few seconds, and a new push restarts that time.
 */
public class InterestNotLayout extends FrameLayout {

    private static final long SHOW_TIME = 3000L;
    private static final long FADE_TIME = 200L;

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            animate().alpha(0f).setDuration(FADE_TIME).withEndAction(new Runnable() {
                @Override
                public void run() {
                    setVisibility(View.GONE);
                }
            }).start();
        }
    };

    public InterestNotLayout(Context context) {
        this(context, null);
    }

    public InterestNotLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InterestNotLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void updateView() {
        removeCallbacks(mHideRunnable);
        animate().cancel();
        if (getVisibility() != View.VISIBLE) {
            setAlpha(0f);
            setVisibility(View.VISIBLE);
        }
        animate().alpha(1f).setDuration(FADE_TIME).start();
        postDelayed(mHideRunnable, SHOW_TIME);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mHideRunnable);
        super.onDetachedFromWindow();
    }
}
