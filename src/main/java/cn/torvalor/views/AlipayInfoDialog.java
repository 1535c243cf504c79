/*
 * Shows a full-screen confirmation dialog that cannot be cancelled by back press or outside taps,
 * with a caller-supplied text and two buttons. Callers construct it, then call setDataAndEvent to
 * show it, fill in the layout, wire the buttons and size the window to the display; only the
 * confirm button reports back, through OnClickEvent.
 */
package cn.torvalor.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.ixvafen.qianshou.R;

public class AlipayInfoDialog extends AlertDialog {
    private static final String TAG = "BVN";
    private Context mContext;

    public AlipayInfoDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public AlipayInfoDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    @SuppressLint("SetTextI18n")
    public void setDataAndEvent(String info,OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_cl4rad, null);
        // Passing null still marks the root view clickable, so taps on it are consumed and do
        // nothing.
        contentView.setOnClickListener(null);
        TextView account = contentView.findViewById(R.id.dialog_zfb_info_tx);
        account.setText(info);
        TextView close = contentView.findViewById(R.id.item_cancel);
        TextView enter = contentView.findViewById(R.id.item_enter);
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss and has no null check, so onClickEvent must be
                // non-null when the confirm button can be tapped.
                onClickEvent.onConfirm();
                dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setMargin();
        setContentView(contentView);
    }

    /**
     * @description 让窗口铺满屏幕宽高
     */
    private void setMargin() {
        // Copies the display's pixel size into the window, e.g. a 1080x2340 display gives width
        // 1080 and height 2340; a null manager, display, window or attributes leaves the size
        // unchanged.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm == null || wm.getDefaultDisplay() == null || getWindow() == null || getWindow().getAttributes() == null) {
            return;
        }
        wm.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = dm.widthPixels;
        layoutParams.height = dm.heightPixels;
        getWindow().setAttributes(layoutParams);
    }

    public interface OnClickEvent {
        void onConfirm();
    }
}
