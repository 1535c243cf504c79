/*
 * Shows a non-cancelable, full-screen confirmation dialog from a fixed layout. Its confirm button
 * calls the caller's OnClickEvent and then closes, while cancel only closes. setDataAndEvent shows
 * the dialog first, then inflates the layout, wires the buttons, sizes the window and sets the
 * content.
 */
package cn.torvalor.views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.ixvafen.qianshou.R;

public class SimpleConfirmDialog extends AlertDialog {
    private Context mContext;
    private static final int MARGIN_DEFAULT = 55;

    public SimpleConfirmDialog(Context context) {
        super(context);
        init(context);
    }

    public SimpleConfirmDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * show() comes before setContentView because AlertDialog installs its own layout when first
     * shown. onClickEvent must be non-null, since it is read when confirm is tapped.
     */
    public void setDataAndEvent(final OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_zgpz2q, null);
        // Passing null still makes the root clickable, so taps on its empty areas stop there.
        rootView.setOnClickListener(null);

        View item_cancel = rootView.findViewById(R.id.item_cancel);
        View item_confirm = rootView.findViewById(R.id.item_confirm);

        // 取消
        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 确定
        item_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the callback throws, dismiss is never reached and the dialog stays open.
                onClickEvent.onConfirm();
                dismiss();
            }
        });

        setMargin();
        setContentView(rootView);
    }

    public interface OnClickEvent {
        void onConfirm();
    }

    /**
     * Sets the window to the full display width and height in pixels, e.g. 1080 by 2340. Nothing
     * changes if the window manager, display, window or attributes is null.
     */
    private void setMargin() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (windowManager != null && windowManager.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = displayMetrics.widthPixels;
            lp.height = displayMetrics.heightPixels;
            getWindow().setAttributes(lp);
        }
    }
}
