// Stand-in for Tencent Bugly (crash reporting and upgrade service): the real SDK reports to Tencent's servers,
// which can't be reached here. init does nothing.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {

    public static void init(Context context, String appId, boolean debug, BuglyStrategy strategy) {
    }
}
