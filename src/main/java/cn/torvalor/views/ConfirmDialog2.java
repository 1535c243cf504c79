/*
 * A modal confirmation dialog. setDataAndEvent makes it non-cancelable, shows it, inflates a
 * layout holding cancel and confirm text views, and wires their clicks. It then stretches the
 * window to the display size and installs the layout as content. The caller gets a callback only
 * on confirm.
 */
package cn.torvalor.views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixvafen.qianshou.R;

public class ConfirmDialog2 extends AlertDialog {
    private static final String TAG = "BWH";
    private Context mContext;

    public ConfirmDialog2(Context context) {
        super(context);
        init(context);
    }

    public ConfirmDialog2(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    public void setDataAndEvent(final OnClickEvent onClickEvent) {
        // Touching outside the dialog and pressing back both leave it open, so it closes only
        // through one of the two buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // The dialog is shown before its window is sized and its content set, so setMargin and
        // setContentView act on the window of the dialog already on screen.
        show();
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_htiy8r, null);
        rootView.setOnClickListener(null);
        // A transparent window background lets only the inflated layout's own drawing show around
        // its content.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView tvCancel = rootView.findViewById(R.id.item_cancel);
        TextView tvEnter = rootView.findViewById(R.id.item_enter);
        tvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before dismiss, so if onConfirm throws, the dialog stays open.
                onClickEvent.onConfirm();
                ConfirmDialog2.this.dismiss();
            }

        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfirmDialog2.this.dismiss();
            }
        });
        setMargin();
        setContentView(rootView);
    }


    /**
     * Sizes the window to the full display in pixels; for example, a 1080 by 2340 display gives
     * lp.width 1080 and lp.height 2340. It returns without change if the window manager, display,
     * window or its attributes is null.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if(wm == null || wm.getDefaultDisplay() == null || getWindow() == null || getWindow().getAttributes() == null){
            return;
        }
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = displayMetrics.widthPixels;
        lp.height = displayMetrics.heightPixels;
        getWindow().setAttributes(lp);
    }

    /**
     * Only confirmation is reported; cancel just dismisses the dialog without calling back.
     */
    public interface OnClickEvent {
        void onConfirm();
    }
}
