// Replacement for DBFlow 4 (com.raizlabs.android.dbflow), written from its callers: the log tag.
package com.raizlabs.android.dbflow.config;

public class FlowLog {
    public static final String TAG = FlowLog.class.getSimpleName();
}
