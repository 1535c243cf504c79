// Stand-in for FaceUnity Nama 8.x (com.faceunity.wrapper.faceunity): the native face library is not loaded here.
package com.faceunity.wrapper;

public class faceunity {

    /** 1 once the native library is set up; the stand-in never sets it up. */
    public static int fuIsLibraryInit() {
        return 0;
    }
}
