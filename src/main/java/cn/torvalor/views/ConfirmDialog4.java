/*
 * Shows a non-cancellable, full-screen dialog with a fixed layout. Its cancel item only dismisses
 * the dialog. setDataAndEvent shows the dialog first and then resizes the window to the display
 * before it sets the content view.
 */
package cn.torvalor.views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.ixvafen.qianshou.R;

public class ConfirmDialog4 extends AlertDialog {
    private Context mContext;

    public ConfirmDialog4(Context context) {
        super(context);
        init(context);
    }

    public ConfirmDialog4(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }
    /**
     * Tapping outside and the back key are both disabled, so the cancel item is the only way to
     * close the dialog.
     */
    public void setDataAndEvent() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_jl5oq3, null);
        // Calling setOnClickListener with null still makes the root view clickable, so taps on
        // empty parts of the layout are consumed there.
        view.setOnClickListener(null);
        view.findViewById(R.id.item_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setMargin();
        setContentView(view);
    }
    /**
     * Fills the window to the default display's pixel size. It can only take effect after show(),
     * once the window's attributes exist.
     */
    private void setMargin() {
        WindowManager displayWindows = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (displayWindows != null && displayWindows.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            displayWindows.getDefaultDisplay().getMetrics(displayMetrics);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = displayMetrics.widthPixels;
            layoutParams.height = displayMetrics.heightPixels;
            getWindow().setAttributes(layoutParams);
        }
    }
    public interface OnClickEvent {
        void onConfirm();
    }
}
