/*
 * Shows a non-cancelable, full-screen dialog from a fixed layout with cancel and confirm buttons
 * and no caller-supplied text. Confirming posts an avatar-tip confirm event on the default
 * EventBus and closes the dialog; cancelling only closes it. setDataAndEvent shows the dialog
 * before inflating and setting the content, and sizes the window in between.
 */
package cn.torvalor.views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import cn.torvalor.utils.EventMessage;

import com.ixvafen.qianshou.R;

import org.greenrobot.eventbus.EventBus;

public class EventConfirmDialog extends AlertDialog {
    private Context mContext;
    private static final String TAG = "TypeRZDialog";

    private static final int MARGIN_DEFAULT = 55;

    public EventConfirmDialog(Context context) {
        super(context);
        init(context);
    }

    public EventConfirmDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * show() comes before setContentView because AlertDialog installs its own layout when first
     * shown, and that layout would replace a view set earlier.
     */
    public void setDataAndEvent() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_83m822, null);
        // Passing null still makes the root clickable, so taps on its empty areas stop there.
        rootView.setOnClickListener(null);

        View item_cancel = rootView.findViewById(R.id.item_cancel);
        View item_confirm = rootView.findViewById(R.id.item_confirm);


        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        item_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event is posted before dismiss. EventMessage subscribers receive it, and the
                // dialog holds no callback of its own.
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_AVATAR_TIP_CONFIRM));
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
     * Sets the window to the display's full pixel width and height. This is skipped when the
     * window manager, display, window or attributes is null.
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
