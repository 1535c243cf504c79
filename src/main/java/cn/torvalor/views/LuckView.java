package cn.torvalor.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import cn.torvalor.utils.LuckyGiftUtils;

/**
 * Prize wheel for the talent-show draw: eight segments, one per LuckyGiftUtils result (slot i shows
 * result id i + 1), under a fixed pointer at 12 o'clock. startRolling spins the wheel until
 * setStop(index) eases it to rest with segment index under the pointer.
 */
public class LuckView extends View {

    private static final int SEGMENT_COUNT = 8;
    private static final float SEGMENT_ANGLE = 360f / SEGMENT_COUNT;
    /** Time of one turn while spinning freely. */
    private static final long TURN_TIME = 600L;
    private static final long STOP_TIME = 2400L;
    /** Whole turns added while slowing down, so the stop never looks abrupt. */
    private static final int STOP_TURNS = 3;

    private static final int[] SEGMENT_COLORS = {Color.parseColor("#FF7A9C"), Color.parseColor("#FFC14D")};

    private final Paint mSegmentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mWheelRect = new RectF();
    private final Path mPointerPath = new Path();
    private final String[] mLabels = new String[SEGMENT_COUNT];

    /** Clockwise rotation of the wheel in degrees, 0 to 360. */
    private float mRotation;
    private boolean mRolling;
    private boolean mStopping;
    private ValueAnimator mAnimator;
    private LuckViewListener mListener;

    public LuckView(Context context) {
        this(context, null);
    }

    public LuckView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSegmentPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        mTextPaint.setFakeBoldText(true);
        mPointerPaint.setColor(Color.parseColor("#E8383D"));
        for (int i = 0; i < SEGMENT_COUNT; i++) {
            String label = LuckyGiftUtils.INSTANCE.getLuckResultStr(i + 1);
            mLabels[i] = label == null ? "" : label;
        }
    }

    public void setLuckViewListener(LuckViewListener listener) {
        mListener = listener;
    }

    /**
     * Starts spinning; ignored while the wheel already turns.
     */
    public void startRolling() {
        if (mRolling) {
            return;
        }
        mRolling = true;
        mStopping = false;
        cancelAnimator();
        final float start = mRotation;
        mAnimator = ValueAnimator.ofFloat(0f, 360f);
        mAnimator.setDuration(TURN_TIME);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRotation = (start + (float) animation.getAnimatedValue()) % 360f;
                invalidate();
            }
        });
        mAnimator.start();
        if (mListener != null) {
            mListener.onStart();
        }
    }

    /**
     * Slows the spinning wheel down until segment {@code index} (0 to 7) rests under the pointer,
     * then reports it to the listener. Ignored unless the wheel is spinning.
     */
    public void setStop(final int index) {
        if (!mRolling || mStopping) {
            return;
        }
        mStopping = true;
        cancelAnimator();
        int slot = ((index % SEGMENT_COUNT) + SEGMENT_COUNT) % SEGMENT_COUNT;
        // Segment slot is centred on (slot + 0.5) * SEGMENT_ANGLE degrees clockwise from the top of
        // the wheel, so it is under the pointer when the wheel has turned by minus that angle.
        float rest = 360f - (slot + 0.5f) * SEGMENT_ANGLE;
        float distance = (rest - mRotation + 360f) % 360f + STOP_TURNS * 360f;
        final float start = mRotation;
        final float end = start + distance;
        mAnimator = ValueAnimator.ofFloat(start, end);
        mAnimator.setDuration(STOP_TIME);
        mAnimator.setInterpolator(new DecelerateInterpolator(1.6f));
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRotation = (float) animation.getAnimatedValue() % 360f;
                invalidate();
            }
        });
        final int stopIndex = index;
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mRolling = false;
                mStopping = false;
                if (!mCancelled && mListener != null) {
                    mListener.onStop(stopIndex);
                }
            }
        });
        mAnimator.start();
    }

    private void cancelAnimator() {
        if (mAnimator != null) {
            ValueAnimator animator = mAnimator;
            mAnimator = null;
            animator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimator();
        mRolling = false;
        mStopping = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float pointerHeight = size * 0.08f;
        float radius = size / 2f - pointerHeight / 2f;
        mWheelRect.set(cx - radius, cy - radius, cx + radius, cy + radius);

        canvas.save();
        canvas.rotate(mRotation, cx, cy);
        for (int i = 0; i < SEGMENT_COUNT; i++) {
            mSegmentPaint.setColor(SEGMENT_COLORS[i % SEGMENT_COLORS.length]);
            // drawArc counts from 3 o'clock; -90 moves segment 0 to start at 12 o'clock.
            canvas.drawArc(mWheelRect, -90f + i * SEGMENT_ANGLE, SEGMENT_ANGLE, true, mSegmentPaint);
        }
        for (int i = 0; i < SEGMENT_COUNT; i++) {
            canvas.save();
            canvas.rotate((i + 0.5f) * SEGMENT_ANGLE, cx, cy);
            canvas.drawText(mLabels[i], cx, cy - radius * 0.62f, mTextPaint);
            canvas.restore();
        }
        canvas.restore();

        // Fixed pointer over the top edge, pointing into the wheel.
        float halfWidth = pointerHeight * 0.6f;
        float top = cy - radius - pointerHeight / 2f;
        mPointerPath.reset();
        mPointerPath.moveTo(cx - halfWidth, top);
        mPointerPath.lineTo(cx + halfWidth, top);
        mPointerPath.lineTo(cx, top + pointerHeight * 1.5f);
        mPointerPath.close();
        canvas.drawPath(mPointerPath, mPointerPaint);
    }

    public interface LuckViewListener {
        /** The wheel started spinning. */
        void onStart();

        /** The wheel came to rest on segment {@code index}. */
        void onStop(int index);
    }
}
