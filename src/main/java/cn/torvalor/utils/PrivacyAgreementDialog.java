/*
 * Shows a consent dialog. Its text contains two or three tappable agreement titles, and its
 * confirm and cancel buttons report to a listener. The constructors only store the context, and
 * setDataAndEvent does all the rest in order: it shows the dialog, inflates the layout, wires the
 * buttons, builds the styled text, resizes the window and sets the content view. The service and
 * privacy links first use URLs read through SpUtils and fall back to H5UrlConfig when those are
 * empty. A non-null DialogData adds a third link with its own name and URL.
 */
package cn.torvalor.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import cl.base.DialogData;
import cl.app.utils.SpUtils;
import cl.app.utils.SpannableBuilder;
import cl.app.utils.ClickableMovementMethod;
import cl.app.utils.StringUtils;

import cn.torvalor.WebPageActivity;

import com.ixvafen.qianshou.R;

/**
 * Desc 隐私弹窗
 */
public class PrivacyAgreementDialog extends AlertDialog {

    public static final int TYPE_SPLASH = 1;
    public static final int TYPE_LOGIN = 2;
    public static final int TYPE_ONE_KEY = 3;

    /**
     * Used to inflate the layout, read stored URLs, open web pages and get the window service in
     * setMargin.
     */
    private Context mContext;

    public PrivacyAgreementDialog(Context context) {
        super(context);
        init(context);
    }

    public PrivacyAgreementDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    /**
     * With a null listener this returns before anything is shown, so no dialog appears at all.
     */
    public void setDataAndEvent(int type, DialogData protocolBean, OnPricacyClickListener listener) {
        if (listener == null) {
            return;
        }

        // An outside touch can't close the dialog. The buttons close it after calling the
        // listener.
        setCanceledOnTouchOutside(false);
        // The dialog is shown before its view exists. setMargin and setContentView at the end then
        // act on the window that is already showing.
        show();
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_3wew0u, null);
        // The listener is called first and dismiss follows, for both buttons.
        view.findViewById(R.id.btn_tip3_confirm).setOnClickListener(v -> {
            listener.onConfim();
            dismiss();
        });
        view.findViewById(R.id.btn_tip3_cancel).setOnClickListener(v -> {
            listener.onCancel();
            dismiss();
        });
        TextView textView = view.findViewById(R.id.tv_tip_new);
        // The TextView needs a movement method that dispatches taps, or the ClickableSpans never
        // receive clicks. It is set before the text.
        textView.setMovementMethod(ClickableMovementMethod.getInstance());
        SpannableBuilder spannableBuilder = new SpannableBuilder();
        // The text alternates grey body segments (#8C91A4) with link titles. Each style call is
        // chained right after the append it styles.
        spannableBuilder
                .append("欢迎使用动心视频APP，请您充分阅读并理解")
                .setForegroundColor(Color.parseColor("#8C91A4"))
                .append(String.format("《%s》", "用户服务协议")).setClickSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The stored service URL is used when it is non-empty. If it is missing or empty,
                // the link opens H5UrlConfig.getAgreement() instead.
                String url = SpUtils.getString(mContext, "key_service");
                if (StringUtils.isNotEmpty(url)) {
                    WebPageActivity.startActivity(mContext, url);
                } else {
                    WebPageActivity.startActivity(mContext, H5UrlConfig.getAgreement());
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Overrides the default span look: the link gets a dark blue colour and no
                // underline.
                ds.setColor(Color.parseColor("#1C3563"));
                ds.setUnderlineText(false);
            }
        })
                .append("和")
                .setForegroundColor(Color.parseColor("#8C91A4"))
                .append(String.format("《%s》", "用户隐私政策"))
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // Same fallback as the service link, but it reads "key_privacy" and falls
                        // back to H5UrlConfig.getPrivacy().
                        String url = SpUtils.getString(mContext, "key_privacy");
                        if (StringUtils.isNotEmpty(url)) {
                            WebPageActivity.startActivity(mContext, url);
                        } else {
                            WebPageActivity.startActivity(mContext, H5UrlConfig.getPrivacy());
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#1C3563"));
                        ds.setUnderlineText(false);
                    }
                });
        // Without protocolBean the sentence ends after the privacy policy link. With it, "以及" and
        // a third title taken from getProtocolName are appended.
        if (protocolBean != null) {
            spannableBuilder.append("以及").setForegroundColor(Color.parseColor("#8C91A4"))
                    .append(String.format("《%s》", protocolBean.getProtocolName()))
                    .setClickSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {

                            // Unlike the other two links there is no fallback. An empty protocol
                            // URL makes the tap do nothing.
                            if (StringUtils.isNotEmpty(protocolBean.getProtocolUrl())) {
                                WebPageActivity.startActivity(mContext,
                                        protocolBean.getProtocolUrl());
                            }
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(Color.parseColor("#1C3563"));
                            ds.setUnderlineText(false);
                        }
                    });
        }
        textView.setText(spannableBuilder.create());
        setMargin();
        setContentView(view);
    }

    /**
     * The same as the full overload with no extra protocol link, so only the two built-in titles
     * appear.
     */
    public void setDataAndEvent(int type, OnPricacyClickListener listener) {
        setDataAndEvent(type, null, listener);
    }

    /**
     * Sizes the dialog window to the full display width and height in pixels. If the window
     * manager, display, window or its attributes are null, it does nothing and the window keeps
     * its default size.
     */
    private void setMargin() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();

        if (windowManager != null && windowManager.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = displayMetrics.widthPixels ;
            layoutParams.height = displayMetrics.heightPixels  ;
            getWindow().setAttributes(layoutParams);
        }

    }

    /**
     * onConfim follows the confirm button and onCancel follows the cancel button. Each is called
     * just before the dialog dismisses.
     */
    public interface OnPricacyClickListener {

        void onConfim();

        void onCancel();
    }

}
