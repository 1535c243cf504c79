/*
 * Shows short messages over the tracked top activity, or over a given activity, as a custom
 * centred toast or an in-layout popup, and suppresses repeats. All three show methods share the
 * static message and timestamp, so text shown less than 3000 ms earlier by any of them is dropped.
 * onActivityDestroyed reuses that state to show a just-shown message again on the new top
 * activity.
 */
package cl.app.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cl.base.ActivityTrackingApp;

import com.fenrora.commonlibrary.R;

final class TopActivityToast {

    /**
     * The time the last message was actually displayed; it stays 0 until the first one, so the
     * duplicate check and onActivityDestroyed treat that state as nothing shown yet.
     */
    private static long showCurrentTimeMillis;
    private static String toastMessage;

    public static void show(String message) {
        if (StringUtils.isEmpty(message)) {
            return;
        }
        // With no tracked top activity nothing is shown, and the message is not recorded for the
        // duplicate check.
        if (ActivityTrackingApp.getTopActivity() != null) {
            Activity activity = ActivityTrackingApp.getTopActivity();
            // Example: the same text at 10,000 ms and again at 12,500 ms is dropped, since 2,500 <
            // 3000. The timestamp changes only when a message is shown, so a third try at 13,100
            // ms goes through.
            if (message.equals(toastMessage) && showCurrentTimeMillis != 0L && System.currentTimeMillis() - showCurrentTimeMillis < 3000L) {
                return;
            }
            showCurrentTimeMillis = System.currentTimeMillis();
            toastMessage = message;
            tryShowSnackBar(activity, message);
        }
    }

    public static void show(String message, int duration) {
        if (StringUtils.isEmpty(message)) {
            return;
        }
        if (ActivityTrackingApp.getTopActivity() != null) {
            Activity activity = ActivityTrackingApp.getTopActivity();
            if (message.equals(toastMessage) && showCurrentTimeMillis != 0L && System.currentTimeMillis() - showCurrentTimeMillis < 3000L) {
                return;
            }
            showCurrentTimeMillis = System.currentTimeMillis();
            toastMessage = message;
            tryShowSnackBarWithTime(activity, message, duration);
        }
    }

    public static void showAtActivity(String message, Activity activity) {
        if (StringUtils.isEmpty(message)) {
            return;
        }
        // Unlike show, this uses the caller's activity and skips one that is destroyed or
        // finishing.
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            if (message.equals(toastMessage) && showCurrentTimeMillis != 0L && System.currentTimeMillis() - showCurrentTimeMillis < 3000L) {
                return;
            }
            showCurrentTimeMillis = System.currentTimeMillis();
            toastMessage = message;
            tryShowSnackBar(activity, message);
        }
    }

    private static void tryShowSnackBarWithTime(final Activity activity, final String message, final int duration) {
        View decorView = activity.getWindow().getDecorView();
        // Posting to the decor view runs the view work on the main thread, so this can be called
        // from other threads.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                // Without floating windows the message goes into the content view; otherwise fall back to a toast
                if (FloatWindowManager.INSTANCE.getFloatWindowViewByToken(activity).isEmpty()) {
                    final FrameLayout contentView = decorView.findViewById(android.R.id.content);
                    FrameLayout frameLayout = new FrameLayout(activity);
                    // The popup is hosted in a new wrap-content FrameLayout added to the
                    // activity's content view.
                    contentView.addView(frameLayout, new FrameLayout.LayoutParams(-2, -2));
                    new PopupBuilder().Custom(frameLayout, message, duration).backColor(activity.getResources().getColor(R.color.color_black_50)).radius(ScreenUtils.dp2px(activity, 24.0f)).messageCenter().widthFrameLayout(-2).maxWidth(ScreenUtils.dp2px(activity, 330.0f)).gravityFrameLayout(17).margins(ScreenUtils.dp2px(activity, 16.0f), 0, ScreenUtils.dp2px(activity, 16.0f), 0).show();
                } else {
                    TopActivityToast.tryShowToast(activity, message, duration);
                }
            }
        });
    }

    private static void tryShowSnackBar(Activity activity, String message) {
        // Every show without an explicit duration ends here, as the custom toast with 1500 passed
        // as its duration.
        tryShowToast(activity, message, 1500);
    }

    /**
     * Inflates the app's toast layout, puts message into its tv_toast text view and shows it
     * centred with no offset.
     */
    public static void tryShowToast(Activity activity, String message, int duration) {
        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.CENTER, 0, 0);
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_bzdn0m, null);
        ((TextView) view.findViewById(R.id.tv_toast)).setText(message);
        toast.setView(view);
        toast.setDuration(duration);
        toast.show();
    }

    /**
     * If the last message was shown less than 1000 ms ago, shows it again on the current top
     * activity for what remains of 1500 ms: shown 400 ms ago gives 1100. With nothing shown yet
     * the timestamp is 0, so the gap is huge and nothing happens.
     */
    public static void onActivityDestroyed() {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - showCurrentTimeMillis < 1000L) {
            Activity activity = ActivityTrackingApp.getTopActivity();
            if (activity != null) {
                TopActivityToast.tryShowToast(activity, toastMessage, (int) (1500L - (currentTimeMillis - showCurrentTimeMillis)));
            }
        }
    }
}
