// Replacement for Toaster (com.hjq.toast), written from its callers: shows texts as android.widget.Toast in the view of the style given to init, on the main thread, one at a time.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.toast.style.IToastStyle;

public final class Toaster {
    private static Application sApplication;
    private static IToastStyle<?> sStyle;
    private static Toast sToast;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private Toaster() {
    }

    public static void init(Application application, IToastStyle<?> style) {
        if (application == null || style == null) {
            throw new IllegalArgumentException("application and style must not be null");
        }
        sApplication = application;
        sStyle = style;
    }

    public static boolean isInit() {
        return sApplication != null && sStyle != null;
    }

    public static void show(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(final CharSequence text, final int duration) {
        if (!isInit()) {
            throw new IllegalStateException("Toaster has not been initialized");
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    show(text, duration);
                }
            });
            return;
        }
        if (sToast != null) {
            sToast.cancel();
        }
        View view = sStyle.createView(sApplication);
        TextView messageView = view.findViewById(android.R.id.message);
        if (messageView != null) {
            messageView.setText(text);
        }
        Toast toast = new Toast(sApplication);
        toast.setView(view);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        sToast = toast;
    }
}
