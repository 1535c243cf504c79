// Stand-in for FaceUnity Nama 8.x (com.faceunity.wrapper.faceunity): the native face library is not loaded here;
// it reports what the app's own set-up did (the renderer made through FURenderKit.getInstance).
package com.faceunity.wrapper;

import com.faceunity.core.faceunity.FURenderKit;

public class faceunity {

    /** 1 once the app has set the renderer up (FURenderKit made), else 0. */
    public static int fuIsLibraryInit() {
        return FURenderKit.isSetUp() ? 1 : 0;
    }
}
