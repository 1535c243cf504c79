/*
 * Shows a modal tip before withdrawal that neither the back key nor an outside touch can close.
 * Only its two buttons close it: cancel just dismisses, while confirm calls OnClickEvent.onConfirm
 * and then dismisses. The message is HTML so that one clause renders in a highlight colour.
 */
package cn.torvalor.views;

import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixvafen.qianshou.R;

public class WithdrawTipDialog extends AlertDialog {

    private static final String TAG = "TypeRZDialog";
    private static final int MARGIN_DEFAULT = 55;
    private Context mContext;


    public WithdrawTipDialog(Context context) {
        super(context);
        init(context);
    }


    public WithdrawTipDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    public void setDataAndEvent(OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_12lv8e, null);
        // Even with a null listener this makes the root clickable, so taps on its empty areas are
        // consumed by the root.
        view.setOnClickListener(null);

        TextView tv_content2 = view.findViewById(R.id.tag2);
        String msg = "提现必需通过本人微信发送现金红包，<font color='#FF5E87'>请务必绑定本人微信号码，</font>验证信息和微信号码不会被任何人包括平台获取和看到，感谢您的理解和支持";

        // Html.fromHtml turns the font tag into a coloured span, and the rest stays plain text.
        tv_content2.setText(Html.fromHtml(msg));


        View cancel_btn = view.findViewById(R.id.item_cancel);
        View confirm_btn = view.findViewById(R.id.item_confirm);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEvent.onConfirm();
                dismiss();
            }
        });


        setMargin();

        setContentView(view);


    }


    /**
     * Sizes the window to the full display width and height from the default display's metrics; it
     * changes nothing if the window manager, display, window or attributes is null.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null) {
            if (getWindow() != null && getWindow().getAttributes() != null) {
                wm.getDefaultDisplay().getMetrics(dm);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.width = dm.widthPixels;
                lp.height = dm.heightPixels;
                getWindow().setAttributes(lp);
            }
        }


    }

    public interface OnClickEvent {
        void onConfirm();
    }

}
