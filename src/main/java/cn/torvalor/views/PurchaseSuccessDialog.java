/*
 * Shows a full-screen notice that cannot be cancelled and whose only way out is its confirm text,
 * which dismisses it. The one-argument constructor applies R.style.UserPreferDialogStyle.
 * setDataAndEvent then shows the dialog, inflates the layout, sizes the window and installs the
 * view.
 */
package cn.torvalor.views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixvafen.qianshou.R;

public class PurchaseSuccessDialog extends AlertDialog {

    private Context mContext;

    public PurchaseSuccessDialog(Context context) {
        this(context, R.style.UserPreferDialogStyle);
    }

    public PurchaseSuccessDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context){
        this.mContext = context;
    }

    public void setDataAndEvent(){
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View dialogView = inflater.inflate(R.layout.layout_tbrf7c, null);


        TextView confirm = dialogView.findViewById(R.id.tv_buySuccess_confirm);
        confirm.setOnClickListener(v-> dismiss());

        // setOnClickListener marks the root view clickable even with a null listener, so taps on
        // its background are consumed by it.
        dialogView.setOnClickListener(null);
        setMargin();
        setContentView(dialogView);
    }

    /**
     * Sets the window to MATCH_PARENT in both directions, and skips the change when the window
     * manager, display, window or attributes are null.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams wlp = getWindow().getAttributes();
            wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(wlp);
        }
    }

}
