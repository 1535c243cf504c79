// Stand-in for Tencent Bugly's crash reporter (see com.tencent.bugly.Bugly): a reported exception goes to the
// log instead of Tencent's servers.
package com.tencent.bugly.crashreport;

import android.util.Log;

public class CrashReport {

    public static void postCatchedException(Throwable throwable) {
        Log.w("CrashReport", "caught exception", throwable);
    }
}
