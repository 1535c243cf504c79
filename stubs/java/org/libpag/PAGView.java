// Stand-in for libpag (org.libpag.PAGView): libpag renders natively, so this is a plain View that draws nothing. It
// keeps its composition and settings; play() tells the listeners that the animation started and ended (on the main
// looper, as libpag does), so code waiting for the end goes on. duration() is 0.
package org.libpag;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PAGView extends View {

    public interface PAGViewListener {
        void onAnimationStart(PAGView view);

        void onAnimationEnd(PAGView view);

        void onAnimationCancel(PAGView view);

        void onAnimationRepeat(PAGView view);

        void onAnimationUpdate(PAGView view);
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<PAGViewListener> mListeners = new ArrayList<>();
    private PAGFile mComposition;
    private int mScaleMode = PAGScaleMode.LetterBox;
    private int mRepeatCount = 1;
    private boolean mPlaying;
    /** Bumped by play() and stop(), so a stopped run's end is not reported. */
    private int mRun;

    public PAGView(Context context) {
        super(context);
    }

    public PAGView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PAGView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setComposition(PAGFile composition) {
        mComposition = composition;
    }

    public PAGFile getComposition() {
        return mComposition;
    }

    public String getPath() {
        return mComposition != null ? mComposition.path() : null;
    }

    public void setScaleMode(int scaleMode) {
        mScaleMode = scaleMode;
    }

    public void setRepeatCount(int repeatCount) {
        mRepeatCount = repeatCount;
    }

    public void addListener(PAGViewListener listener) {
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    public void removeListener(PAGViewListener listener) {
        mListeners.remove(listener);
    }

    public void play() {
        if (mPlaying) return;
        mPlaying = true;
        final int run = ++mRun;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (run != mRun) return;
                for (PAGViewListener listener : new ArrayList<>(mListeners)) {
                    listener.onAnimationStart(PAGView.this);
                }
                if (run != mRun) return;
                mPlaying = false;
                for (PAGViewListener listener : new ArrayList<>(mListeners)) {
                    listener.onAnimationEnd(PAGView.this);
                }
            }
        });
    }

    public void stop() {
        if (!mPlaying) return;
        mPlaying = false;
        mRun++;
        for (PAGViewListener listener : new ArrayList<>(mListeners)) {
            listener.onAnimationCancel(this);
        }
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    /** Microseconds; the stand-in has no frames. */
    public long duration() {
        return 0;
    }

    public boolean flush() {
        return false;
    }

    public void freeCache() {
    }
}
