// Stand-in for FaceUnity Nama 8.x (com.faceunity.core.faceunity.FURenderKit): the renderer's entry point; it only holds
// the prop container, since the native renderer can't run here.
package com.faceunity.core.faceunity;

import com.faceunity.core.model.prop.PropContainer;

public class FURenderKit {
    private static volatile FURenderKit sInstance;

    private final PropContainer propContainer = new PropContainer();

    private FURenderKit() {
    }

    public static FURenderKit getInstance() {
        if (sInstance == null) {
            synchronized (FURenderKit.class) {
                if (sInstance == null) sInstance = new FURenderKit();
            }
        }
        return sInstance;
    }

    /** Whether the app has made the renderer (what faceunity.fuIsLibraryInit reports). */
    public static boolean isSetUp() {
        return sInstance != null;
    }

    public PropContainer getPropContainer() {
        return propContainer;
    }
}
