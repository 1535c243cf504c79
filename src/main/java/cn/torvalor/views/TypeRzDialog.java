/*
 * Displays a fixed full-screen notice dialog that back presses and outside taps cannot close; its
 * item_cancel image is the only way out. setDataAndEvent shows the dialog, inflates the layout and
 * wires that image to dismiss. It then stretches the window to the display through setMargin and
 * sets the view as content.
 */
package cn.torvalor.views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.ixvafen.qianshou.R;

public class TypeRzDialog extends AlertDialog {

    private static final String TAG = "TypeRZDialog";
    private static final int MARGIN_DEFAULT = 55;
    private Context mContext;

    public TypeRzDialog(Context context) {
        super(context);
        init(context);
    }

    public TypeRzDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    /**
     * Call once to display the dialog. show() comes first so that the later setContentView
     * replaces AlertDialog's own content.
     */
    public void setDataAndEvent() {

        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();

        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_x88ooz, null);
        // A null listener still marks the root clickable, so background taps are swallowed.
        view.setOnClickListener(null);
        ImageView cancel = view.findViewById(R.id.item_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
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
        // If the window manager, display, window or attributes is null, the window keeps its
        // default size. Otherwise its width and height become the display's pixel size, for
        // example 1080 by 2340.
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
