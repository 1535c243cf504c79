// Stand-in for JPush (cn.jpush.android.api.JPushInterface): push is not available here, so binding
// an alias sends nothing and no alias answer ever arrives.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void setAlias(Context context, int sequence, String alias) {
    }
}
