/*
 * Full-screen AlertDialog showing a fixed image, a close control and a tappable second image that
 * reports a confirm to the caller. setDataAndEvent shows the dialog, inflates its layout, loads
 * the picture through ImageUtils, wires both taps and then sizes the window via setMargin.
 */
package cn.torvalor.views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

public class ImageConfirmDialog extends AlertDialog {
    public interface OnClickEvent {
        /**
         * Called only from the confirm image, always with type 1.
         */
        void onConfirm(int type);
    }

    private Context mContext;
    private static final int MARGIN_DEFAULT = 55;

    public ImageConfirmDialog(Context context) {
        super(context);
        init(context);
    }

    public ImageConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }


    private void init(Context context) {
        this.mContext = context;
    }

    public void setDataAndEvent(final OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        show();
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_x3xc9x, null);
        //关闭
        View item_cancel = view.findViewById(R.id.item_cancel);
        ImageView iv_avatar= view.findViewById(R.id.item_icon);
        ImageView btn_confirm = view.findViewById(R.id.item_icon2);
        // The picture is a fixed mipmap resource, not caller data.
        ImageUtils.showImg(mContext, R.mipmap.res_jq7bkbet,iv_avatar,false);
        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm reports type 1 but leaves the dialog open; only the close view dismisses
                // it.
                onClickEvent.onConfirm(1);
            }
        });
        setMargin();
        setContentView(view);
    }

    /**
     * Sets both window width and height to the screen's pixel size so the dialog covers the
     * display; skipped when any of the window manager, display, window or attributes is null.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            android.view.WindowManager.LayoutParams p = getWindow().getAttributes();
            p.width = dm.widthPixels;
            p.height = dm.heightPixels;
            getWindow().setAttributes(p);
        }
    }
}
