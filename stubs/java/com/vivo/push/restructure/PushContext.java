// Stand-in for the vivo push SDK (com.vivo.push.restructure.PushContext): holds the context the push code works in.
package com.vivo.push.restructure;

import android.content.Context;

public class PushContext {
    private static final PushContext INSTANCE = new PushContext();

    private Context mContext;

    private PushContext() {
    }

    public static PushContext getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return mContext;
    }
}
