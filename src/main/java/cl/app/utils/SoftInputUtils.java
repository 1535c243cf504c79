/*
 * Shows, hides and queries the on-screen keyboard through the InputMethodManager system service,
 * returning quietly when the context, activity, view or service is missing.
 */
package cl.app.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftInputUtils {

    /**
     * Takes the window token from whichever view currently has focus in the activity; with nothing
     * focused it does nothing.
     */
    public static void hideSoftInputView(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null && manager != null) {
            manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Requests the keyboard for view with flag 1; showSoftInput below makes the same call with
     * flag 2, so the two differ only in that flag.
     */
    public static void showSoftInputView(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) context.getSystemService("input_method");
        if (manager != null) {
            manager.showSoftInput(view, 1);
        }
    }

    /**
     * Hides the keyboard using view's window token, so view must be attached to a window for this
     * to have any effect.
     */
    public static void hideSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) context.getSystemService("input_method");
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) context.getSystemService("input_method");
        if (manager != null) {
            manager.showSoftInput(view, 2);
        }
    }

    /**
     * isActive reports whether any view is active in the input method, which is not the same as
     * the keyboard being on screen; a null context or service gives false.
     */
    public static boolean getSoftInputState(Context context) {
        if (context == null) {
            return false;
        }
        InputMethodManager manager = (InputMethodManager) context.getSystemService("input_method");
        if (manager != null) {
            return manager.isActive();
        }
        return false;
    }
}
