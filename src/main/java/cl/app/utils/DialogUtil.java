package cl.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Plain system alert dialogs. One dialog is kept at a time: showing a new one dismisses the one
 * before, and dialogDismiss (called when an activity is destroyed) closes it.
 */
public class DialogUtil {

    private static DialogUtil sInstance;
    private AlertDialog mDialog;

    public static synchronized DialogUtil getInstance() {
        if (sInstance == null) {
            sInstance = new DialogUtil();
        }
        return sInstance;
    }

    private boolean canShow(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    private void showDialog(AlertDialog dialog) {
        dialogDismiss();
        mDialog = dialog;
        dialog.show();
    }

    /**
     * A notice with one "确定" button that just closes it.
     */
    public void show(Context context, String content) {
        if (!canShow(context)) {
            return;
        }
        showDialog(new AlertDialog.Builder(context)
                .setMessage(content)
                .setPositiveButton("确定", (dialog, which) -> dialog.dismiss())
                .create());
    }

    /**
     * A titled notice with one button, which runs {@code listener}.
     */
    public void show(Context context, String title, String content, String positive, boolean cancelable,
                     DialogInterface.OnClickListener listener) {
        if (!canShow(context)) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(cancelable)
                .setPositiveButton(positive, listener)
                .create();
        dialog.setCanceledOnTouchOutside(cancelable);
        showDialog(dialog);
    }

    /**
     * A confirmation: the positive button runs {@code listener}, the negative one closes it.
     */
    public void show(Context context, String title, String content, String positive, String negative,
                     boolean cancelable, DialogInterface.OnClickListener listener) {
        if (!canShow(context)) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(cancelable)
                .setPositiveButton(positive, listener)
                .setNegativeButton(negative, (d, which) -> d.dismiss())
                .create();
        dialog.setCanceledOnTouchOutside(cancelable);
        showDialog(dialog);
    }

    /**
     * The "still there?" prompt of a room: confirming runs {@code listener}, closing it any other
     * way runs {@code cancelListener}.
     */
    public void showTimeOut(Context context, String content, DialogInterface.OnClickListener listener,
                            DialogInterface.OnCancelListener cancelListener) {
        if (!canShow(context)) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("温馨提示")
                .setMessage(content)
                .setPositiveButton("确定", listener)
                .setOnCancelListener(cancelListener)
                .create();
        showDialog(dialog);
    }

    /**
     * A log-in refusal (banned account, device ...): it can't be dismissed by touch or back, and
     * its button ("联系客服") runs {@code listener}.
     */
    public void showLoginError(Activity activity, String message, DialogInterface.OnClickListener listener) {
        if (!canShow(activity)) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("温馨提示")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("联系客服", listener)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        showDialog(dialog);
    }

    public void dialogDismiss() {
        if (mDialog != null) {
            try {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            } catch (Exception ignored) {
                // The window of its activity is already gone.
            }
            mDialog = null;
        }
    }
}
