/*
 * Builds, in code, a centred notice card and the frame layout params that place it; a popup adds
 * the card from build to itself using centerParams, as PeachFlowerPopup does. All sizes are given
 * in dp and turned into pixels with the display density, while text sizes are in sp.
 */
package cn.torvalor.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Content of the small notice popups that have no layout of their own: a title, a message and
 * one button, on a rounded white card.
 */
final class NoticePopupContent {

    /**
     * Private constructor, so only the static helpers are used.
     */
    private NoticePopupContent() {
    }

    /**
     * Stacks title, message and button vertically, centred across the card. onButton runs on each
     * click of the button and must not be null, because the listener calls it without a check.
     */
    static LinearLayout build(Context context, String title, String message, String button, Runnable onButton) {
        float density = context.getResources().getDisplayMetrics().density;
        // 20 dp of padding on every side; at a density of 2.0 this is 40 px, and the cast drops
        // any fractional pixel.
        int pad = (int) (20 * density);

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        card.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        // GradientDrawable takes pixels, so the 12 dp radius is scaled by density.
        bg.setCornerRadius(12 * density);
        card.setBackground(bg);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.parseColor("#1A1B1C"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        card.addView(titleView);

        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextColor(Color.parseColor("#666C7E"));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setGravity(Gravity.CENTER);
        // The message wraps its content and sits 12 dp below the title.
        LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mlp.topMargin = (int) (12 * density);
        card.addView(messageView, mlp);

        TextView buttonView = new TextView(context);
        buttonView.setText(button);
        buttonView.setTextColor(Color.WHITE);
        buttonView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        buttonView.setGravity(Gravity.CENTER);
        GradientDrawable btnBg = new GradientDrawable();
        btnBg.setColor(Color.parseColor("#FF48F0"));
        // A 20 dp radius is half of the 40 dp button height, so the short ends are fully round.
        btnBg.setCornerRadius(20 * density);
        buttonView.setBackground(btnBg);
        buttonView.setOnClickListener(v -> onButton.run());
        // Fixed 180 by 40 dp button, placed 20 dp below the message.
        LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams((int) (180 * density), (int) (40 * density));
        blp.topMargin = (int) (20 * density);
        card.addView(buttonView, blp);
        return card;
    }

    /**
     * Params for a FrameLayout parent: 280 dp wide, as tall as the content, centred in both
     * directions.
     */
    static FrameLayout.LayoutParams centerParams(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (280 * density),
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        return lp;
    }
}
