/*
 * Shows a modal confirmation view that fills the screen and closes itself when its confirm item is
 * tapped. Callers create it with a context and then call setDataAndEvent, which shows the window,
 * inflates the layout, wires the confirm item to dismiss, sizes the window to the display and
 * installs the view.
 */
package cn.torvalor.views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.ixvafen.qianshou.R;

public class ConfirmDialog extends AlertDialog {
    private static final int MARGIN_DEFAULT = 55;
    private Context mContext;

    public ConfirmDialog(Context context) {
        super(context);
        init(context);
    }

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    public void setDataAndEvent(OnClickEvent onClickEvent) {
        // Outside touches are disabled, so the confirm item or the back key closes the dialog.
        setCanceledOnTouchOutside(false);
        // show() comes first because an alert dialog builds its own content when it is created, so
        // setting the content view afterwards keeps this layout from being overwritten.
        show();
        View headView = LayoutInflater.from(mContext).inflate(R.layout.layout_8sl71i, null);
        headView.findViewById(R.id.item_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setMargin();
        setContentView(headView);
    }

    /**
     * Sets the window's layout width and height to the default display's pixel size, for example
     * 1080 by 2340 on such a screen, and does nothing if the window manager, display, window or
     * its attributes are missing.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(outMetrics);
            android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = outMetrics.widthPixels;
            lp.height = outMetrics.heightPixels;
            getWindow().setAttributes(lp);
        }
    }

    public interface OnClickEvent {
        void onConfirm(int type);
    }
}
