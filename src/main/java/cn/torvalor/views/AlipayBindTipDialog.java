/*
 * Shows a full-screen tip dialog with a transparent background and a highlighted rule hint, plus a
 * close icon and a confirm area. Callers construct it and then call setDataAndEvent, which shows
 * the dialog, swaps in the inflated layout and reports a confirm tap through OnClickEvent.
 */
package cn.torvalor.views;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixvafen.qianshou.R;

public class AlipayBindTipDialog extends AlertDialog
{
    private static final String TAG = "BWH";

    /**
     * Kept from the constructor so setDataAndEvent and setMargin can inflate the layout and reach
     * the window service.
     */
    private Context mContext;

    public AlipayBindTipDialog(Context context)
    {
        super(context);

        init(context);
    }

    public AlipayBindTipDialog(Context context, int theme)
    {
        super(context, theme);

        init(context);
    }

    private void init(Context context)
    {
        this.mContext = context;
    }

    /**
     * Precondition: onClickEvent must be non-null, since the confirm area calls it without a
     * check. Back presses and outside touches do not close the dialog, so only the close icon or
     * the confirm area dismisses it.
     */
    public void setDataAndEvent(OnClickEvent onClickEvent)
    {

        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);


        // show() runs before setContentView, so the window exists for getWindow() and setMargin,
        // and the inflated layout then replaces the alert's built-in content.
        this.show();
        View layout = LayoutInflater.from(mContext).inflate(R.layout.layout_stxfgg, null);
        layout.setOnClickListener(null);
        // A transparent window background leaves only the inflated layout visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ImageView iv_close = layout.findViewById(com.push.R.id.iv_close);
        TextView tv_hint = layout.findViewById(R.id.tv_hint);
        LinearLayout ll_call = layout.findViewById(R.id.ll_call);
        iv_close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismiss();
            }
        });

        // The font tag colours the middle clause red once Html.fromHtml turns it into spans.
        String hintText = "绑定的<font color='#EA272A'>支付宝账号必须与平台实名认证身份证为同一人</font>才可提现成功～";
        Spanned hint = Html.fromHtml(hintText);
        tv_hint.setText(hint);

        ll_call.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The callback runs before dismiss, so it runs while the dialog is still open.
                onClickEvent.onConfirm();
                dismiss();
            }
        });

        setMargin();
        setContentView(layout);

    }


    /**
     * Stretches the window to the full display width and height in pixels, for example 1080 by
     * 2340 on such a screen; it does nothing if the window manager, display, window or attributes
     * are null.
     */
    private void setMargin()
    {

        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics d = new DisplayMetrics();
        if (m != null)
        {
            if (m.getDefaultDisplay() != null && getWindow() != null && getWindow()
                    .getAttributes() != null)
            {
                m.getDefaultDisplay().getMetrics(d);
                android.view.WindowManager.LayoutParams p = getWindow().getAttributes();
                p.width = d.widthPixels;
                p.height = d.heightPixels;
                getWindow().setAttributes(p);
            }
        }
    }

    public interface OnClickEvent
    {
        void onConfirm();
    }

}
