// Stand-in for Umeng common SDK (com.umeng.commonsdk.UMConfigure): analytics are not sent from here; pre-init does
// nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static void preInit(Context context, String appKey, String channel) {
    }
}
