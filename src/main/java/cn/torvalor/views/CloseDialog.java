/*
 * Shows a fixed full-screen dialog that back presses and outside taps cannot close; its
 * item_cancel view is the only way to dismiss it. setDataAndEvent does all the work. It shows the
 * dialog, inflates the layout and wires the close view. It then stretches the window to the
 * display size through setMargin, and only after that installs the view as content.
 */
package cn.torvalor.views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.ixvafen.qianshou.R;

public class CloseDialog extends AlertDialog {
    private Context mContext;

    public CloseDialog(Context context) {
        super(context);
        init(context);
    }

    public CloseDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    /**
     * Call once to display the dialog. show() runs first so that AlertDialog's own content setup
     * has already happened, and the later setContentView then replaces that content with the
     * inflated view.
     */
    public void setDataAndEvent() {

        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();

        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_ougit9, null);
        // Registering even a null listener marks the root clickable, so taps on the background are
        // consumed with no action.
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

    private void setMargin() {

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(outMetrics);

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // width/height是以像素为单位的
            lp.width = outMetrics.widthPixels;
            lp.height = outMetrics.heightPixels;
            getWindow().setAttributes(lp);
        }
    }

    public interface OnClickEvent {
        void onConfirm();
    }
}
