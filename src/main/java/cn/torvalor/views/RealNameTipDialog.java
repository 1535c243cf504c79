/*
 * Shows a blocking full-screen notice before an account is bound, with the text chosen by an
 * account type code. Nothing appears until setDataAndEvent is called. That method shows the
 * dialog, inflates the layout, picks the text, wires the two buttons and sizes the window to the
 * screen.
 */
package cn.torvalor.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixvafen.qianshou.R;

/**
 * 实名认证提示dialog
 */

public class RealNameTipDialog extends AlertDialog {
    private Context mContext;
    private static final String TAG = "BWH";

    public RealNameTipDialog(Context context) {
        super(context);
        init(context);
    }

    public RealNameTipDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    @SuppressLint("InflateParams")
    public void setDataAndEvent(int type, OnClickEvent mOnClickEvent) {
        // Neither the back key nor outside taps close it; only the two buttons do.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // show() comes before setContentView so the dialog is created first; the final
        // setContentView then replaces the dialog's built-in content.
        show();
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_real_name_tip, null);
        // A null listener still makes the root clickable, so taps on empty areas are consumed and
        // do nothing.
        view.setOnClickListener(null);
        TextView info_tx = view.findViewById(R.id.dialog_zfb_info_tx);
        // Codes 1, 4, 9 and 11 get the first prompt, codes 3, 6, 7, 8 and 10 get the second, and
        // any other code, e.g. 2 or 5, gets the bank-card prompt.
        switch (type) {
            case 1:
            case 4:
            case 9:
            case 11:
                info_tx.setText("请确保您所绑定的微信账号实名认证与平台实名认证为同一人，不是同一人则绑定后无法提现。");
                break;
            case 3:
            case 6:
            case 7:
            case 8:
            case 10:
                info_tx.setText("请确保您所填写的支付宝账号与平台实名认证为同一人，不是同一人则绑定后无法提现。");
                break;
            default:
                info_tx.setText("请确保您所填写的银行卡号与平台实名认证为同一人，不是同一人则绑定后无法提现。");
                break;
        }
        TextView item_cancel = view.findViewById(R.id.item_cancel);
        TextView item_enter = view.findViewById(R.id.item_enter);
        item_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is invoked without a null check, so the confirm button needs a
                // non-null OnClickEvent; the callback runs before the dialog closes.
                mOnClickEvent.onConfirm();
                dismiss();
            }
        });
        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setMargin();
        setContentView(view);
    }

    private void setMargin() {
        // Sizes the window to the default display's full pixel width and height; if the manager,
        // display, window or window attributes are missing, the window keeps its size.
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (manager != null && manager.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            manager.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = dm.widthPixels;
            lp.height = dm.heightPixels;
            getWindow().setAttributes(lp);
        }
    }

    public interface OnClickEvent {
        void onConfirm();
    }
}
