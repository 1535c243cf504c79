/*
 * Supplies a base dialog fragment that inflates a subclass's layout, hands the inflated view to
 * the subclass for wiring, and then styles the dialog window once the fragment starts. Subclasses
 * give only the layout id and the widget setup. Every other hook has a default: width from
 * ScreenManager.screenWidth, wrap-content height, centred gravity, an animation style, a
 * transparent background, and no cancelling by back press or outside touch.
 */
package com.github.elvodex.ui;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.github.elvodex.R;
import com.github.elvodex.util.ScreenManager;

public abstract class BDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Arguments are unmarshalled with this subclass's class loader, so Parcelable values
            // from the app's own classes can be read back.
            bundle.setClassLoader(getClass().getClassLoader());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment attaches the returned view itself.
        return inflater.inflate(getLayoutRes(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initWidget runs only after the view exists, so subclasses can look up their child views
        // there.
        initWidget(view);
    }

    public abstract int getLayoutRes();

    protected abstract void initWidget(View view);

    @Override
    public void onStart() {
        super.onStart();
        // Styling waits for onStart because it needs the dialog and its window; if either is still
        // null, the method returns without styling.
        initDefaultStyle();
    }

    /**
     * 设置默认的样式 透明
     */
    protected void initDefaultStyle() {
        if (getDialog() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }

        int windowAnimations = getWindowAnimations();
        // The animation style is applied before the background and layout, so subclasses can swap
        // it by overriding getWindowAnimations.
        window.setWindowAnimations(windowAnimations);
        //设置我们自己的透明背景
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(getDialogWidth(), getDialogHeight());
        }

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = getGravity();
        getDialog().getWindow().setAttributes(params);

        getDialog().setCanceledOnTouchOutside(isCanceledOnTouchOutside());

        // The fragment flag and the current dialog's flag both take the value of cancelable(),
        // which is false by default.
        setCancelable(cancelable());

        getDialog().setCancelable(cancelable());
    }

    protected int getDialogWidth() {
        return ScreenManager.screenWidth;
    }

    protected int getDialogHeight() {
        return RelativeLayout.LayoutParams.WRAP_CONTENT;
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    protected int getWindowAnimations() {
        return R.style.per_ios_alert;
    }

    public boolean isShow() {
        return getDialog() != null && getDialog().isShowing();
    }

    protected boolean isCanceledOnTouchOutside() {
        return false;
    }

    protected boolean cancelable() {
        return false;
    }

}
