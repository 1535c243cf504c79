/*
 * Shows toasts through Toaster once initToasts has succeeded, and otherwise through
 * TopActivityToast. An exception during initialisation is swallowed, which leaves the fallback in
 * use.
 */
package cl.app.utils;

import android.app.Application;

import com.hjq.toast.Toaster;

/**
 *  Toast Tools
 */

public final class ToastUtils {

    /**
     * Default initialization
     */
    public static void initToasts(Application app) {
        try {
            Toaster.init(app, new CustomToastStyle());
        } catch (Exception e){}
    }

    public static void showToast(String content) {
        if (Toaster.isInit()){
            Toaster.show(content);
        } else {
            TopActivityToast.show(content);
        }
    }

    public static void show(String content) {
        showToast(content);
    }

    /**
     * With Toaster initialised, duration is ignored and a long toast is always shown.
     */
    public static void show(String content, int duration){
        if (Toaster.isInit()){
            Toaster.showLong(content);
        } else {
            TopActivityToast.show(content, duration);
        }
    }

    /**
     * Forwarded only in fallback mode, since TopActivityToast is used only then.
     */
    public static void onActivityDestroyed() {
        if (!Toaster.isInit()){
            TopActivityToast.onActivityDestroyed();
        }
    }
}
