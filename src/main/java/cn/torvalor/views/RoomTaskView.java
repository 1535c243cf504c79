package cn.torvalor.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Ring for the room's task countdown: a full ring that empties clockwise over the countdown time,
 * then tells its listener. The minute count beside it is the caller's own text.
 */
public class RoomTaskView extends View {

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    /** Countdown length in seconds. */
    private int mCountdownTime;
    /** Part of the ring still shown, from 1 (full) to 0. */
    private float mRemaining = 1f;
    private ValueAnimator mAnimator;
    private OnCountDownFinishListener mListener;

    public RoomTaskView(Context context) {
        this(context, null);
    }

    public RoomTaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomTaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(Color.parseColor("#33FFFFFF"));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.parseColor("#FFD24A"));
    }

    /**
     * Seconds the next startCountDown runs for.
     */
    public void setCountdownTime(int seconds) {
        mCountdownTime = Math.max(seconds, 0);
    }

    /**
     * Sets the listener told when a countdown runs out. A later call replaces the earlier
     * listener, so a caller that re-adds it every round is told once per round.
     */
    public void addCountDownListener(OnCountDownFinishListener listener) {
        mListener = listener;
    }

    /**
     * Starts emptying a full ring over the countdown time. A countdown already running is dropped
     * without telling the listener.
     */
    public void startCountDown() {
        cancelAnimator();
        mRemaining = 1f;
        mAnimator = ValueAnimator.ofFloat(1f, 0f);
        mAnimator.setDuration(mCountdownTime * 1000L);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRemaining = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCancelled && mListener != null) {
                    mListener.countDownFinished();
                }
            }
        });
        mAnimator.start();
    }

    /**
     * Stops the countdown without telling the listener and shows a full ring again.
     */
    public void resetCountDown() {
        cancelAnimator();
        mRemaining = 1f;
        invalidate();
    }

    private void cancelAnimator() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimator();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = mProgressPaint.getStrokeWidth() / 2;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        float left = getPaddingLeft() + (width - size) / 2;
        float top = getPaddingTop() + (height - size) / 2;
        mRect.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawOval(mRect, mTrackPaint);
        // The arc starts at 12 o'clock; the emptied part is the part already counted down.
        canvas.drawArc(mRect, -90 + 360 * (1 - mRemaining), 360 * mRemaining, false, mProgressPaint);
    }

    public interface OnCountDownFinishListener {
        void countDownFinished();
    }
}
