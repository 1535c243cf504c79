package cl.base;

/**
 * Decides whether camera frames go through the FaceUnity beauty renderer before they are sent:
 * rooms turn rendering on while the local camera is live and off when they close.
 */
public class VideoFrameObserver {

    private static volatile VideoFrameObserver sInstance;

    private volatile boolean mRenderEnable;

    private VideoFrameObserver() {
    }

    public static VideoFrameObserver getInstance() {
        if (sInstance == null) {
            synchronized (VideoFrameObserver.class) {
                if (sInstance == null) {
                    sInstance = new VideoFrameObserver();
                }
            }
        }
        return sInstance;
    }

    public void setRenderEnable(boolean renderEnable) {
        mRenderEnable = renderEnable;
    }

    public boolean isRenderEnable() {
        return mRenderEnable;
    }
}
