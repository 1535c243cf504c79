/*
 * Shows a centered, full-width confirmation dialog whose title, message, button labels and close
 * icon come from the fragment arguments. onCreate picks the full-screen dialog style, onStart
 * sizes the window, and onViewCreated binds the texts and wires the clicks. Clicks reach the
 * optional OnButtonClickListener set through setOnButtonClickListener. Cancel reports to the
 * listener and then dismisses, confirm only reports, and the close icon only dismisses.
 */
package cn.torvalor.module.part2.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixvafen.qianshou.R;

public class ConfirmDialog extends DialogFragment {
    private static final String TAG = "BJI";
    /**
     * Optional, and every click handler checks it for null, so with no listener cancel and close
     * still dismiss while confirm does nothing.
     */
    private OnButtonClickListener onButtonClickListener;

    public interface OnButtonClickListener {
        void onConfirm();

        void onCancel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_gy6iq4, container);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is built, which is why it is called in onCreate
        // and not later.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog's window exists by onStart, so it is sized here; the check skips sizing when
        // there is no dialog or the fragment is detached.
        if (getDialog() != null && getContext() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);

            // Lets the content lay out behind the status bar while keeping the reported insets
            // stable.
            getDialog().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments nothing is bound and no click listener is set, so no view reacts.
        if (getArguments() != null) {
            String title = getArguments().getString("title");
            String content = getArguments().getString("content");
            String block = getArguments().getString("cancel_content");
            String confirm = getArguments().getString("confirm_content");
            // getBoolean gives false for a missing key, so the icon keeps its layout visibility
            // unless show_close is true.
            Boolean closeable = getArguments().getBoolean("show_close");

            TextView tv_title = view.findViewById(com.push.R.id.tv_title);
            TextView tv_content = view.findViewById(com.push.R.id.tv_content);
            TextView tv_cancel = view.findViewById(com.push.R.id.tv_cancel);
            TextView tv_confirm = view.findViewById(com.push.R.id.tv_confirm);
            ImageView iv_close = view.findViewById(com.push.R.id.iv_close);


            // This only ever makes the icon visible; it never hides it.
            if (closeable) {
                iv_close.setVisibility(View.VISIBLE);
            }

            tv_title.setText(title);
            tv_content.setText(content);
            tv_cancel.setText(block);
            tv_confirm.setText(confirm);

            // Confirm leaves the dialog open; it stays up until something else dismisses it.
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onButtonClickListener != null) {
                        onButtonClickListener.onConfirm();
                    }

                }
            });

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onButtonClickListener != null) {
                        onButtonClickListener.onCancel();
                    }

                    // Runs after the listener is told; the state-loss variant lets the dismiss go
                    // through even after the host has saved its state.
                    dismissAllowingStateLoss();

                }
            });

            // Close dismisses without calling either listener method.
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllowingStateLoss();
                }
            });
        }

    }


    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

}
