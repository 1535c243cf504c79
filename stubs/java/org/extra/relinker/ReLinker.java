// Stand-in for ReLinker (org.extra.relinker.ReLinker, a repackaged copy): loads a native library with
// System.loadLibrary; there is no APK to extract it from, so a library that is not on the library path fails (thrown
// as MissingLibraryException, or reported to the listener on ReLinker's own thread).
package org.extra.relinker;

import android.content.Context;

public class ReLinker {

    public interface LoadListener {
        void success();

        void failure(Throwable t);
    }

    public static void loadLibrary(Context context, String library) {
        try {
            System.loadLibrary(library);
        } catch (UnsatisfiedLinkError e) {
            throw new MissingLibraryException(library, e);
        }
    }

    public static void loadLibrary(final Context context, final String library, final LoadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    loadLibrary(context, library);
                } catch (MissingLibraryException e) {
                    if (listener != null) listener.failure(e);
                    return;
                }
                if (listener != null) listener.success();
            }
        }, "ReLinker").start();
    }
}
