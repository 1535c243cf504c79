/*
 * Records a voice message while a RecordButton is held, acting on that button's start, cancel,
 * success and delete-zone callbacks. onRecordStart prepares the shared AudioRecorder and shows the
 * panel; a 100 ms Runnable then polls the voice level and redraws. Every end path calls finish,
 * which hides the panel and stops the polling, and then either cancels the recorder or releases it
 * and passes the file path to the listener. mRecording guards every callback, so a second start or
 * a late cancel or success does nothing.
 */
package cn.torvalor.views;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import cl.base.AudioRecorder;

/**
 * Recording panel shown over a room while its RecordButton is held: it records through
 * AudioRecorder, shows the voice level and the seconds recorded, switches to a cross while the
 * finger is in the cancel zone, and on release hands the file and its length to the OnVoiceListener.
 * Recordings shorter than one second are dropped.
 */
public class RecordVoiceView extends View implements RecordButton.RecordStateCallback {

    /**
     * Number of level bars drawn; it is also the top value requested from getVoiceLevel.
     */
    private static final int MAX_LEVEL = 7;
    private static final long LEVEL_INTERVAL = 100L;
    /**
     * Recordings shorter than this many milliseconds are cancelled and never reported.
     */
    private static final long MIN_TIME = 1000L;

    private final Paint mPanelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    private OnVoiceListener mListener;
    private boolean mRecording;
    private boolean mInCancelZone;
    private long mStartTime;
    /**
     * How many bars are lit; it is reset to 1 at each start, so one bar shows before the first
     * poll.
     */
    private int mLevel = 1;

    private final Runnable mLevelRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops the loop once finish has cleared mRecording, even if a post was still queued.
            if (!mRecording) {
                return;
            }
            mLevel = AudioRecorder.Companion.getInstance().getVoiceLevel(MAX_LEVEL);
            invalidate();
            // Each run re-posts itself; this also redraws the seconds counter about ten times a
            // second.
            postDelayed(this, LEVEL_INTERVAL);
        }
    };

    public RecordVoiceView(Context context) {
        this(context, null);
    }

    public RecordVoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPanelPaint.setColor(Color.parseColor("#B3000000"));
        mBarPaint.setColor(Color.WHITE);
        mBarPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
        setVisibility(View.GONE);
    }

    public void setOnVoiceListener(OnVoiceListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onRecordStart() {
        // The recorder is prepared with an Activity, so the context chain is searched for one;
        // without an Activity, or while a recording is already running, the start is refused with
        // false.
        Activity activity = findActivity(getContext());
        if (activity == null || mRecording) {
            return false;
        }
        final AudioRecorder recorder = AudioRecorder.Companion.getInstance();
        // An array so the anonymous listener can set it. If onError fires inside prepareAudio,
        // mRecording is still false, so nothing is finished there, and the check after
        // prepareAudio returns false instead.
        final boolean[] failed = {false};
        recorder.setOnAudioStateListener(new AudioRecorder.AudioStateListener() {
            @Override
            public void wellPrepared(String filePath) {
            }

            @Override
            public void onError() {
                failed[0] = true;
                // For errors after a successful start, the panel is closed and the partial
                // recording is discarded.
                if (mRecording) {
                    finish();
                    recorder.cancel();
                }
            }
        });
        recorder.prepareAudio(activity);
        if (failed[0]) {
            return false;
        }
        mRecording = true;
        mInCancelZone = false;
        mLevel = 1;
        // elapsedRealtime is used because it is not affected by wall-clock changes while
        // recording.
        mStartTime = SystemClock.elapsedRealtime();
        setVisibility(View.VISIBLE);
        post(mLevelRunnable);
        return true;
    }

    @Override
    public void onRecordCancel() {
        if (!mRecording) {
            return;
        }
        finish();
        AudioRecorder.Companion.getInstance().cancel();
    }

    @Override
    public void onRecordSuccess() {
        if (!mRecording) {
            return;
        }
        // Measured before finish so the length covers the whole hold.
        long time = SystemClock.elapsedRealtime() - mStartTime;
        finish();
        AudioRecorder recorder = AudioRecorder.Companion.getInstance();
        // For example, a 900 ms hold is cancelled, while a 2500 ms hold is reported as 2 seconds
        // because the division truncates.
        if (time < MIN_TIME) {
            recorder.cancel();
            return;
        }
        // The recorder is released before reading the path, so the file is complete when the
        // listener gets it.
        recorder.release();
        String path = recorder.getVoicePath();
        if (path != null && mListener != null) {
            mListener.onVoice(path, (int) (time / 1000));
        }
    }

    @Override
    public void onRecordDelete(boolean isDelete) {
        // Only the drawing changes here; whether the recording is kept is decided by whichever of
        // cancel or success follows.
        mInCancelZone = isDelete;
        invalidate();
    }

    /**
     * Does not touch the recorder; each caller cancels or releases it afterwards, depending on the
     * outcome.
     */
    private void finish() {
        mRecording = false;
        removeCallbacks(mLevelRunnable);
        setVisibility(View.GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A recording still running when the view leaves the window is discarded, so the recorder
        // is not left active.
        if (mRecording) {
            finish();
            AudioRecorder.Companion.getInstance().cancel();
        }
        super.onDetachedFromWindow();
    }

    private static Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers such as themed contexts; returns null if the chain reaches
        // a base context that is not a wrapper and no Activity was found.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        if (size <= 0) {
            return;
        }
        // Centres a square panel of side size within the padded area.
        float left = getPaddingLeft() + (width - size) / 2;
        float top = getPaddingTop() + (height - size) / 2;
        mRect.set(left, top, left + size, top + size);
        canvas.drawRoundRect(mRect, size * 0.1f, size * 0.1f, mPanelPaint);

        float cx = mRect.centerX();
        float stroke = size * 0.05f;
        mBarPaint.setStrokeWidth(stroke);
        if (mInCancelZone) {
            // A cross: releasing now throws the recording away.
            float arm = size * 0.18f;
            float cy = mRect.top + size * 0.42f;
            canvas.drawLine(cx - arm, cy - arm, cx + arm, cy + arm, mBarPaint);
            canvas.drawLine(cx - arm, cy + arm, cx + arm, cy - arm, mBarPaint);
        } else {
            // One bar per voice level, growing from left to right.
            float gap = size * 0.08f;
            // Centres the bars: with 7 bars, the first sits 3 gaps left of the centre and the last
            // 3 gaps right.
            float barsLeft = cx - gap * (MAX_LEVEL - 1) / 2f;
            float baseline = mRect.top + size * 0.6f;
            for (int i = 0; i < MAX_LEVEL; i++) {
                // Heights step up from 0.06 to 0.42 of the panel size, so the bars form a rising
                // staircase.
                float barHeight = size * 0.06f * (i + 1);
                // Bars below mLevel are opaque and the rest are dimmed; the alpha is reset after
                // the loop because the cross path shares this paint.
                mBarPaint.setAlpha(i < mLevel ? 255 : 80);
                float x = barsLeft + gap * i;
                canvas.drawLine(x, baseline, x, baseline - barHeight, mBarPaint);
            }
            mBarPaint.setAlpha(255);
        }
        // Shows 0 once recording has stopped, so the counter never counts from a stale start time.
        long seconds = mRecording ? (SystemClock.elapsedRealtime() - mStartTime) / 1000 : 0;
        canvas.drawText(seconds + "\"", cx, mRect.top + size * 0.85f, mTextPaint);
    }

    public interface OnVoiceListener {
        /**
         * A recording finished: the file it was written to and its length in seconds.
         */
        void onVoice(String path, int time);
    }
}
