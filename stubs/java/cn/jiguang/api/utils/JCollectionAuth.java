// Stand-in for JCore (cn.jiguang.api.utils.JCollectionAuth): whether the user allowed the push SDK to collect data; the
// stand-in only records the answer (there is no push SDK to tell).
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    private static volatile boolean sAuth;

    public static void setAuth(Context context, boolean auth) {
        sAuth = auth;
    }
}
