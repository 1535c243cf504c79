package cl.base;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the app's dialog fragments. A subclass names its layout (getLayoutRes) and binds it in
 * initView; the window is shaped in onStart from the hooks getGravity, getDialogWidth,
 * getDialogHeight and getDimAmount, on a transparent background so the layout draws its own
 * shape. isCanceledOnTouchOutside and cancelable (or isCancelable) decide how it can be closed.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * The layout inflated as the dialog's content.
     */
    public abstract int getLayoutRes();

    /**
     * Called once the layout is inflated, with its root view.
     */
    public abstract void initView(View view);

    /**
     * Window gravity: the bottom edge, where a sheet spans the screen; a dialog that centres (or sits
     * elsewhere) names its own.
     */
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    /**
     * Window width in px. Dialogs at the top or bottom edge span the screen; others wrap their
     * content.
     */
    public int getDialogWidth() {
        int vertical = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        if (vertical == Gravity.BOTTOM || vertical == Gravity.TOP) {
            return WindowManager.LayoutParams.MATCH_PARENT;
        }
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public int getDialogHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public float getDimAmount() {
        return 0.5f;
    }

    /**
     * Style resource of the window's enter and exit animations; 0 keeps the default.
     */
    public int getWindowAnimations() {
        return 0;
    }

    public boolean isCanceledOnTouchOutside() {
        return true;
    }

    /**
     * Whether back (and touch outside, with isCanceledOnTouchOutside) may close the dialog.
     */
    public boolean cancelable() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(cancelable() && isCancelable());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        int layoutRes = getLayoutRes();
        if (layoutRes == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        return inflater.inflate(layoutRes, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = getGravity();
        params.width = getDialogWidth();
        params.height = getDialogHeight();
        params.dimAmount = getDimAmount();
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(params);
        if (getWindowAnimations() != 0) {
            window.setWindowAnimations(getWindowAnimations());
        }
    }

    /**
     * Subscribes this dialog to EventBus (once, however often it is called); onDestroy
     * unsubscribes it.
     */
    public void registerEvent() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * True while the dialog is on screen.
     */
    public boolean isShow() {
        Dialog dialog = getDialog();
        return dialog != null && dialog.isShowing();
    }
}
