// Stand-in for RxFFmpeg (io.microshow.rxffmpeg.RxFFmpegInvoke): RxFFmpeg runs a native ffmpeg build, which is not
// here; every command ends at once with the error "ffmpeg unavailable", so callers take their no-ffmpeg path.
package io.microshow.rxffmpeg;

import io.reactivex.Flowable;

public class RxFFmpegInvoke {
    private static volatile RxFFmpegInvoke sInstance;

    private boolean mDebug;

    private RxFFmpegInvoke() {
    }

    public static RxFFmpegInvoke getInstance() {
        if (sInstance == null) {
            synchronized (RxFFmpegInvoke.class) {
                if (sInstance == null) sInstance = new RxFFmpegInvoke();
            }
        }
        return sInstance;
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    public Flowable<RxFFmpegProgress> runCommandRxJava(String[] command) {
        return Flowable.error(new IllegalStateException("ffmpeg unavailable"));
    }
}
