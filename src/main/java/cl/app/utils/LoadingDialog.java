/*
 * Builds its whole view in code in the constructor: a vertical card holding a ProgressBar above a
 * message TextView, on a transparent window so only the rounded card shows. get creates a new
 * dialog on every call, and setMessage changes the text of one already built, including while it
 * is showing.
 */
package cl.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small blocking "please wait" dialog: a spinner over a message, on a dark rounded card. It
 * can't be cancelled by the user; the screen dismisses it when its work ends.
 */
public class LoadingDialog extends Dialog {

    /**
     * Kept so setMessage can change the text after construction.
     */
    private final TextView mMessageView;

    private LoadingDialog(Context context, String message) {
        super(context);
        // The window feature has to be requested before setContentView, and the order of this
        // constructor keeps that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = StringUtils.Dp2Px(context, 20);
        layout.setPadding(padding, padding, padding, padding);
        layout.setMinimumWidth(StringUtils.Dp2Px(context, 120));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(StringUtils.Dp2Px(context, 10));
        layout.setBackground(background);

        layout.addView(new ProgressBar(context));
        mMessageView = new TextView(context);
        mMessageView.setTextColor(Color.WHITE);
        // A bare float here is read as sp.
        mMessageView.setTextSize(14);
        mMessageView.setGravity(Gravity.CENTER);
        mMessageView.setPadding(0, StringUtils.Dp2Px(context, 10), 0, 0);
        mMessageView.setText(message);
        layout.addView(mMessageView);
        setContentView(layout);

        Window window = getWindow();
        if (window != null) {
            // Clears the window's own background so only the rounded card is visible; the dim of
            // 0.2 lightly darkens the screen behind it.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0.2f);
        }
    }

    public static LoadingDialog get(Context context, String message) {
        return new LoadingDialog(context, message);
    }

    public void setMessage(String message) {
        mMessageView.setText(message);
    }
}
