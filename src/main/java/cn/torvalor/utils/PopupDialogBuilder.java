package cn.torvalor.utils;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Bottom sheet that shows an ordinary Fragment (for example a private chat) as a popup of a set
 * height over the current screen. Build it with Builder, show it with showFragmentStateLoss; the
 * hosted fragment closes it with dismiss(this).
 */
public class PopupDialogBuilder extends DialogFragment {

    private static final String TAG = "PopupDialogBuilder";

    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private Fragment content;

    public static class Builder {
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        /**
         * Height of the sheet in pixels.
         */
        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public PopupDialogBuilder build() {
            PopupDialogBuilder dialog = new PopupDialogBuilder();
            dialog.height = height;
            return dialog;
        }
    }

    /**
     * Shows the sheet with fragment inside; allowed after the activity saved its state. Does
     * nothing without a FragmentManager or a fragment.
     */
    public void showFragmentStateLoss(FragmentManager manager, Fragment fragment) {
        if (manager == null || fragment == null) {
            return;
        }
        content = fragment;
        manager.beginTransaction().add(this, TAG).commitAllowingStateLoss();
    }

    /**
     * Closes the sheet that hosts child; nothing happens when child is not shown in one.
     */
    public static void dismiss(Fragment child) {
        if (child == null) {
            return;
        }
        Fragment parent = child.getParentFragment();
        if (parent instanceof PopupDialogBuilder) {
            ((PopupDialogBuilder) parent).dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setId(View.generateViewId());
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (content == null) {
            // recreated by the system without its content: nothing to show
            dismissAllowingStateLoss();
            return;
        }
        getChildFragmentManager().beginTransaction().replace(view.getId(), content).commitAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = height;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }
}
