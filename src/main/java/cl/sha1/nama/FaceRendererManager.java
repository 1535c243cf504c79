package cl.sha1.nama;

import android.content.Context;

import com.faceunity.core.faceunity.FURenderKit;
import com.faceunity.wrapper.faceunity;

/**
 * Sets up the FaceUnity renderer that beautifies the camera picture. setup may be called again
 * (on a later screen) while the native library reports it is not initialised.
 */
public class FaceRendererManager {

    private static volatile FaceRendererManager sInstance;

    private FURenderKit mRenderKit;

    private FaceRendererManager() {
    }

    public static FaceRendererManager getInstance() {
        if (sInstance == null) {
            synchronized (FaceRendererManager.class) {
                if (sInstance == null) {
                    sInstance = new FaceRendererManager();
                }
            }
        }
        return sInstance;
    }

    public synchronized void setup(Context context) {
        if (context == null) {
            return;
        }
        if (mRenderKit == null || faceunity.fuIsLibraryInit() != 1) {
            mRenderKit = FURenderKit.getInstance();
        }
    }
}
