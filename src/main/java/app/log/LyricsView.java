package app.log;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

/**
 * Scrolling lyrics of the song being sung: the line playing at the time given to updateTime sits in
 * the middle, highlighted, with the lines before and after it above and below. Dragging the lyrics
 * up or down picks another time, reported to the OnLyricsSeekListener; after the drag the view
 * follows updateTime again. Without lyrics it shows the label, if one is set.
 */
public class LyricsView extends View {

    private final Paint mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCurrentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mLineSpacing;
    private final int mTouchSlop;

    private LrcData mLrcData;
    private String mLabel;
    private long mTotalDuration;
    private long mCurrentTime;
    private int mCurrentLine = -1;
    /** Scroll position in lines: line n is centred when this is n. */
    private float mOffset;
    private ValueAnimator mScrollAnimator;

    private OnLyricsSeekListener mSeekListener;
    private boolean mDragging;
    private float mDownY;
    private float mDownOffset;

    public LyricsView(Context context) {
        this(context, null);
    }

    public LyricsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LyricsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        mNormalPaint.setTextSize(textSize);
        mNormalPaint.setColor(Color.parseColor("#99FFFFFF"));
        mNormalPaint.setTextAlign(Paint.Align.CENTER);
        mCurrentPaint.setTextSize(textSize * 1.15f);
        mCurrentPaint.setColor(Color.parseColor("#FFE04D"));
        mCurrentPaint.setTextAlign(Paint.Align.CENTER);
        mCurrentPaint.setFakeBoldText(true);
        mLineSpacing = textSize * 2.2f;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSeekListener(OnLyricsSeekListener listener) {
        mSeekListener = listener;
    }

    public void setLrcData(LrcData data) {
        mLrcData = data;
        mCurrentLine = -1;
        mOffset = 0;
        updateTime(mCurrentTime);
        invalidate();
    }

    /**
     * Length of the song in ms; a dragged time never goes past it.
     */
    public void setTotalDuration(long totalDuration) {
        mTotalDuration = totalDuration;
    }

    /**
     * Text shown while there are no lyrics, e.g. why the song can't play.
     */
    public void setLabel(String label) {
        mLabel = label;
        invalidate();
    }

    /**
     * Clears lyrics, label, time and duration.
     */
    public void reset() {
        cancelScroll();
        mLrcData = null;
        mLabel = null;
        mTotalDuration = 0;
        mCurrentTime = 0;
        mCurrentLine = -1;
        mOffset = 0;
        invalidate();
    }

    /**
     * Moves the lyrics to the line playing at {@code time} (ms). Ignored while the user drags.
     */
    public void updateTime(long time) {
        mCurrentTime = time;
        if (mDragging || !hasLyrics()) {
            return;
        }
        int line = Math.max(mLrcData.indexAt(time), 0);
        if (line != mCurrentLine) {
            mCurrentLine = line;
            scrollTo(line);
        }
    }

    private boolean hasLyrics() {
        return mLrcData != null && !mLrcData.isEmpty();
    }

    private void scrollTo(int line) {
        cancelScroll();
        mScrollAnimator = ValueAnimator.ofFloat(mOffset, line);
        mScrollAnimator.setDuration(300);
        mScrollAnimator.setInterpolator(new DecelerateInterpolator());
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mScrollAnimator.start();
    }

    private void cancelScroll() {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
            mScrollAnimator = null;
        }
    }

    /** Time of the line nearest the middle while dragging, kept within the song. */
    private long timeAtOffset() {
        int line = Math.round(mOffset);
        line = Math.max(0, Math.min(line, mLrcData.lines.size() - 1));
        long time = mLrcData.lines.get(line).start;
        if (mTotalDuration > 0) {
            time = Math.min(time, mTotalDuration);
        }
        return time;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasLyrics()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mDownOffset = mOffset;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mDownY;
                if (!mDragging && Math.abs(dy) > mTouchSlop) {
                    mDragging = true;
                    cancelScroll();
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (mSeekListener != null) {
                        mSeekListener.onStartTrackingTouch();
                    }
                }
                if (mDragging) {
                    // Dragging down shows earlier lines.
                    float offset = mDownOffset - dy / mLineSpacing;
                    mOffset = Math.max(0, Math.min(offset, mLrcData.lines.size() - 1));
                    invalidate();
                    if (mSeekListener != null) {
                        mSeekListener.onProgressChanged(timeAtOffset());
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mSeekListener != null) {
                        mSeekListener.onStopTrackingTouch();
                    }
                    // Back to the line of the last known play time; updateTime moves on from there.
                    mCurrentLine = Math.max(mLrcData.indexAt(mCurrentTime), 0);
                    scrollTo(mCurrentLine);
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelScroll();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (!hasLyrics()) {
            if (!TextUtils.isEmpty(mLabel)) {
                drawLine(canvas, mLabel, centerX, centerY, maxWidth, mNormalPaint);
            }
            return;
        }
        int highlighted = mDragging ? Math.round(mOffset) : mCurrentLine;
        for (int i = 0; i < mLrcData.lines.size(); i++) {
            float y = centerY + (i - mOffset) * mLineSpacing;
            if (y < -mLineSpacing || y > getHeight() + mLineSpacing) {
                continue;
            }
            Paint paint = i == highlighted ? mCurrentPaint : mNormalPaint;
            drawLine(canvas, mLrcData.lines.get(i).text, centerX, y, maxWidth, paint);
        }
    }

    private void drawLine(Canvas canvas, String text, float x, float centerY, float maxWidth, Paint paint) {
        if (text == null) {
            return;
        }
        // Too long lines are cut to the view's width.
        int count = paint.breakText(text, true, Math.max(maxWidth, 0), null);
        String shown = count < text.length() ? text.substring(0, count) : text;
        float baseline = centerY - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(shown, x, baseline, paint);
    }

    public interface OnLyricsSeekListener {
        /** The user started dragging the lyrics. */
        void onStartTrackingTouch();

        /** The line in the middle changed while dragging; {@code time} is where it starts, in ms. */
        void onProgressChanged(long time);

        /** The user let go of the lyrics. */
        void onStopTrackingTouch();
    }
}
