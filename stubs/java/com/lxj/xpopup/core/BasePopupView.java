// Replacement for XPopup 2 (com.lxj.xpopup), written from its callers: a popup that inflates its content (getImplLayoutId), adds itself over the activity's decor view with a shadow, and goes away on dismiss(), an outside touch or the back key.
package com.lxj.xpopup.core;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupAnimation;

public class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo;

    private final PopupContainer popupContainer;
    private boolean created;
    private boolean showing;
    private boolean dismissing;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BasePopupView(Context context) {
        super(context);
        popupContainer = new PopupContainer(context);
        setFocusableInTouchMode(true);
    }

    /**
     * The layout of the popup's content; 0 for none.
     */
    protected int getImplLayoutId() {
        return 0;
    }

    /**
     * Called once, after the content is inflated and before the popup first shows.
     */
    protected void onCreate() {
    }

    /**
     * Largest width of the content in px; 0 for no limit.
     */
    protected int getMaxWidth() {
        return 0;
    }

    /**
     * Largest height of the content in px; 0 for no limit.
     */
    protected int getMaxHeight() {
        return 0;
    }

    /**
     * Fixed width of the content in px; 0 to take the layout's own.
     */
    protected int getPopupWidth() {
        return 0;
    }

    /**
     * Fixed height of the content in px; 0 to take the layout's own.
     */
    protected int getPopupHeight() {
        return 0;
    }

    /**
     * Makes the content view; by default inflates getImplLayoutId().
     */
    View createImplView(ViewGroup container) {
        if (getImplLayoutId() == 0) {
            return null;
        }
        return LayoutInflater.from(getContext()).inflate(getImplLayoutId(), container, false);
    }

    int contentGravity() {
        return Gravity.CENTER;
    }

    PopupAnimation defaultAnimation() {
        return PopupAnimation.ScaleAlphaFromCenter;
    }

    /**
     * Moves the laid-out content where the popup kind wants it (attached popups).
     */
    void placeContent(View content, int width, int height) {
    }

    private PopupInfo info() {
        if (popupInfo == null) {
            popupInfo = new PopupInfo();
        }
        return popupInfo;
    }

    private PopupAnimation animation() {
        return info().popupAnimation != null ? info().popupAnimation : defaultAnimation();
    }

    private void createIfNeed() {
        if (created) {
            return;
        }
        created = true;
        View impl = createImplView(popupContainer);
        if (impl != null) {
            ViewGroup.LayoutParams lp = impl.getLayoutParams();
            LayoutParams params = lp == null
                    ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                    : new LayoutParams(lp);
            popupContainer.addView(impl, params);
        }
        addView(popupContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, contentGravity()));
        onCreate();
    }

    /**
     * The container fills the popup in a direction where the content asks to match its parent
     * (then held to the max size), else wraps the content.
     */
    private void updateContainerParams() {
        LayoutParams params = (LayoutParams) popupContainer.getLayoutParams();
        params.width = LayoutParams.WRAP_CONTENT;
        params.height = LayoutParams.WRAP_CONTENT;
        if (popupContainer.getChildCount() > 0) {
            ViewGroup.LayoutParams implParams = popupContainer.getChildAt(0).getLayoutParams();
            if (implParams.width == LayoutParams.MATCH_PARENT) {
                params.width = LayoutParams.MATCH_PARENT;
            }
            if (implParams.height == LayoutParams.MATCH_PARENT) {
                params.height = LayoutParams.MATCH_PARENT;
            }
        }
        popupContainer.setLayoutParams(params);
    }

    private void applyPopupSize() {
        if (popupContainer.getChildCount() == 0) {
            return;
        }
        View impl = popupContainer.getChildAt(0);
        ViewGroup.LayoutParams implParams = impl.getLayoutParams();
        int maxWidth = getMaxWidth();
        int maxHeight = getMaxHeight();
        int popupWidth = getPopupWidth();
        int popupHeight = getPopupHeight();
        if (popupWidth > 0) {
            implParams.width = maxWidth > 0 ? Math.min(popupWidth, maxWidth) : popupWidth;
        }
        if (popupHeight > 0) {
            implParams.height = maxHeight > 0 ? Math.min(popupHeight, maxHeight) : popupHeight;
        }
        impl.setLayoutParams(implParams);
    }

    public BasePopupView show() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
            return this;
        }
        if (showing || getParent() != null) {
            return this;
        }
        Activity activity = findActivity(getContext());
        if (activity == null || activity.isFinishing() || activity.getWindow() == null) {
            return this;
        }
        createIfNeed();
        applyPopupSize();
        updateContainerParams();
        setBackgroundColor(info().hasShadowBg ? info().shadowBgColor : Color.TRANSPARENT);
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showing = true;
        dismissing = false;
        requestFocus();
        animateIn();
        return this;
    }

    public void dismiss() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
            return;
        }
        if (!showing || dismissing) {
            return;
        }
        dismissing = true;
        if (animation() == PopupAnimation.NoAnimation) {
            removeFromHost();
            return;
        }
        // Only the content is animated out; the shadow keeps its full colour until removeFromHost
        // takes the whole view away, while XPopup fades the shadow out alongside the content.
        animateOut(new Runnable() {
            @Override
            public void run() {
                removeFromHost();
            }
        });
    }

    public boolean isShow() {
        return showing && !dismissing;
    }

    private void removeFromHost() {
        showing = false;
        dismissing = false;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private void animateIn() {
        PopupAnimation anim = animation();
        if (anim == PopupAnimation.NoAnimation) {
            return;
        }
        final int duration = info().animationDuration;
        if (getBackground() != null && info().hasShadowBg) {
            final int color = info().shadowBgColor;
            ValueAnimator shadow = ValueAnimator.ofFloat(0f, 1f);
            shadow.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float f = (float) animation.getAnimatedValue();
                    setBackgroundColor(Color.argb((int) (Color.alpha(color) * f), Color.red(color), Color.green(color), Color.blue(color)));
                }
            });
            shadow.setDuration(duration).start();
        }
        if (anim == PopupAnimation.TranslateFromBottom) {
            popupContainer.setTranslationY(getResources().getDisplayMetrics().heightPixels);
            popupContainer.animate().translationY(0f).setDuration(duration).start();
        } else {
            popupContainer.setAlpha(0f);
            popupContainer.setScaleX(0.85f);
            popupContainer.setScaleY(0.85f);
            popupContainer.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(duration).start();
        }
    }

    private void animateOut(final Runnable end) {
        int duration = info().animationDuration;
        if (animation() == PopupAnimation.TranslateFromBottom) {
            popupContainer.animate().translationY(popupContainer.getHeight()).setDuration(duration).withEndAction(end).start();
        } else {
            popupContainer.animate().alpha(0f).scaleX(0.85f).scaleY(0.85f).setDuration(duration).withEndAction(end).start();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placeContent(popupContainer, right - left, bottom - top);
    }

    /**
     * Any up event outside the content dismisses the popup here, even one that ends a drag begun
     * inside it; XPopup dismisses only on a tap that moved less than the touch slop.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Rect rect = new Rect();
            popupContainer.getHitRect(rect);
            if (!rect.contains((int) event.getX(), (int) event.getY())
                    && Boolean.TRUE.equals(info().isDismissOnTouchOutside)) {
                dismiss();
            }
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && showing) {
            if (event.getAction() == KeyEvent.ACTION_UP && Boolean.TRUE.equals(info().isDismissOnBackPressed)) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Holds the content and keeps it within getMaxWidth()/getMaxHeight().
     */
    private final class PopupContainer extends FrameLayout {
        PopupContainer(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int maxWidth = getMaxWidth();
            int maxHeight = getMaxHeight();
            if (maxWidth > 0 && MeasureSpec.getSize(widthMeasureSpec) > maxWidth) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? MeasureSpec.AT_MOST : MeasureSpec.getMode(widthMeasureSpec));
            }
            if (maxHeight > 0 && MeasureSpec.getSize(heightMeasureSpec) > maxHeight) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? MeasureSpec.AT_MOST : MeasureSpec.getMode(heightMeasureSpec));
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
