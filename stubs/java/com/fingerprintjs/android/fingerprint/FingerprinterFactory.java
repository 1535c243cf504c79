// Stand-in for fingerprint-android (com.fingerprintjs.android.fingerprint.FingerprinterFactory): makes the Fingerprinter.
package com.fingerprintjs.android.fingerprint;

import android.content.Context;

public class FingerprinterFactory {
    private static Fingerprinter sInstance;

    public static synchronized Fingerprinter create(Context context) {
        if (sInstance == null) sInstance = new Fingerprinter(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        return sInstance;
    }
}
