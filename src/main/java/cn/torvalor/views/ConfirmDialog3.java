/*
 * Shows a non-cancelable, full-screen confirmation dialog built from an inflated layout, with
 * either a title and a message or a message alone. Each setDataAndEvent call shows the dialog
 * first. It then inflates and binds the layout, wires the two buttons, sizes the window through
 * setMargin and finally installs the view as content. The confirm button runs the caller's
 * OnClickEvent and then dismisses, while the cancel button only dismisses.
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

public class ConfirmDialog3 extends AlertDialog {
    private static final String TAG = "BWH";
    /**
     * Context used to inflate the layout and to look up the window service; both constructors set
     * it once through init.
     */
    private Context mContext;

    public ConfirmDialog3(Context context) {
        super(context);
        init(context);
    }

    public ConfirmDialog3(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Outside taps and the back key are both turned off, so only the two buttons close the dialog.
     * show() runs before setContentView because AlertDialog installs its own layout when it is
     * first shown, and that layout would replace a view set earlier. onClickEvent must be
     * non-null, since it is read when confirm is tapped.
     */
    public void setDataAndEvent(String title,String msg,final OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_5lo6of, null);
        // Passing null still marks the root clickable, so taps on its empty areas are consumed
        // there.
        rootView.setOnClickListener(null);
        // 去掉dialog四周的白色背景
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView tv_title = rootView.findViewById(com.push.R.id.tv_title);
        TextView tv_content = rootView.findViewById(com.push.R.id.tv_content);
        TextView item_cancel = rootView.findViewById(R.id.item_cancel);
        TextView item_enter = rootView.findViewById(R.id.item_enter);

        tv_title.setText(title);
        tv_content.setText(msg);

        // 确认
        item_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so if it throws, the dialog stays open.
                onClickEvent.onConfirm();
                dismiss();
            }
        });
        // 取消
        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setMargin();
        setContentView(rootView);
    }

    /**
     * Follows the same flow as the titled variant, but the title view is hidden and the window
     * background is not made transparent.
     */
    public void setDataAndEvent(String msg,final OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_5lo6of, null);
        rootView.setOnClickListener(null);

        TextView tv_title = rootView.findViewById(com.push.R.id.tv_title);
        TextView tv_content = rootView.findViewById(com.push.R.id.tv_content);
        TextView item_cancel = rootView.findViewById(R.id.item_cancel);
        TextView item_enter = rootView.findViewById(R.id.item_enter);

        tv_content.setText(msg);
        tv_title.setVisibility(View.GONE);


        // 确认
        item_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEvent.onConfirm();
                dismiss();
            }
        });
        // 取消
        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * Stretches the window to the full display width and height in pixels, e.g. 1080 by 2340 on
     * such a screen. If the window manager, display, window or attributes is null, the size is
     * left unchanged.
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
