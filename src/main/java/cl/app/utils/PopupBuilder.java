/*
 * Shows a timed text card inside a FrameLayout the caller supplies. Custom sets the container,
 * text and duration, and the other setters change colour, corner radius, width, gravity and
 * margins. show() reads all of these fields once and builds a TextView with a GradientDrawable
 * background. After the duration, a posted Runnable removes the card and then detaches the
 * container from its parent, so each container is meant for a single show().
 */
package cl.app.utils;

import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A short message drawn inside a screen's content (a FrameLayout the caller has added): the text
 * on a rounded card, shown for {@code duration} ms, after which the card and its FrameLayout are
 * removed.
 */
public class PopupBuilder {

    /**
     * show() does nothing while this is null, so Custom must be called before show().
     */
    private FrameLayout mContainer;
    private String mMessage;
    private int mDuration;
    /**
     * ARGB fill colour of the card; the default is half-transparent black.
     */
    private int mBackColor = 0x80000000;
    /**
     * Corner radius in px, handed as is to GradientDrawable.setCornerRadius.
     */
    private int mRadius;
    private boolean mMessageCenter;
    private int mWidth = FrameLayout.LayoutParams.WRAP_CONTENT;
    /**
     * Applied only when above 0; the default of 0 leaves the TextView's width unlimited.
     */
    private int mMaxWidth;
    /**
     * Used twice: for the card inside the container, and for the container inside its own
     * FrameLayout parent.
     */
    private int mGravity = Gravity.CENTER;
    private int mMarginLeft;
    private int mMarginTop;
    private int mMarginRight;
    private int mMarginBottom;

    public PopupBuilder Custom(FrameLayout container, String message, int duration) {
        mContainer = container;
        mMessage = message;
        mDuration = duration;
        return this;
    }

    public PopupBuilder backColor(int color) {
        mBackColor = color;
        return this;
    }

    public PopupBuilder radius(int radius) {
        mRadius = radius;
        return this;
    }

    public PopupBuilder messageCenter() {
        mMessageCenter = true;
        return this;
    }

    public PopupBuilder widthFrameLayout(int width) {
        mWidth = width;
        return this;
    }

    public PopupBuilder maxWidth(int maxWidth) {
        mMaxWidth = maxWidth;
        return this;
    }

    public PopupBuilder gravityFrameLayout(int gravity) {
        mGravity = gravity;
        return this;
    }

    public PopupBuilder margins(int left, int top, int right, int bottom) {
        mMarginLeft = left;
        mMarginTop = top;
        mMarginRight = right;
        mMarginBottom = bottom;
        return this;
    }

    public void show() {
        if (mContainer == null) {
            return;
        }
        final TextView textView = new TextView(mContainer.getContext());
        textView.setText(mMessage);
        textView.setTextColor(0xFFFFFFFF);
        textView.setTextSize(14);
        if (mMessageCenter) {
            textView.setGravity(Gravity.CENTER);
        }
        if (mMaxWidth > 0) {
            textView.setMaxWidth(mMaxWidth);
        }
        // Padding is fixed at 16dp sideways and 10dp vertically; at density 2 that gives 32px and
        // 20px.
        int padH = StringUtils.Dp2Px(mContainer.getContext(), 16);
        int padV = StringUtils.Dp2Px(mContainer.getContext(), 10);
        textView.setPadding(padH, padV, padH, padV);
        GradientDrawable background = new GradientDrawable();
        background.setColor(mBackColor);
        background.setCornerRadius(mRadius);
        textView.setBackground(background);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mWidth, FrameLayout.LayoutParams.WRAP_CONTENT, mGravity);
        params.setMargins(mMarginLeft, mMarginTop, mMarginRight, mMarginBottom);
        ViewGroup.LayoutParams containerParams = mContainer.getLayoutParams();
        // Only a FrameLayout parent gives the container params with gravity, so other parents keep
        // their layout.
        if (containerParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) containerParams).gravity = mGravity;
            mContainer.setLayoutParams(containerParams);
        }
        mContainer.addView(textView, params);

        // A final local copy, so the delayed removal acts on this container even if Custom later
        // replaces mContainer.
        final FrameLayout container = mContainer;
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                container.removeView(textView);
                // The container itself is also removed, so it should be made for this popup alone.
                // A negative duration is clamped to 0, which queues the removal with no delay.
                if (container.getParent() instanceof ViewGroup) {
                    ((ViewGroup) container.getParent()).removeView(container);
                }
            }
        }, Math.max(mDuration, 0));
    }
}
