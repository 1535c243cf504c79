/*
 * Makes a BottomSheetDialog open fully expanded and not hideable by dragging. setContentView finds
 * the sheet's BottomSheetBehavior through the content view's parent, turns hiding off and
 * registers a state callback. show() then forces STATE_EXPANDED, and dismissal removes the
 * callback and resets the behavior to collapsed. setContentView(View) must run before show(),
 * which uses behavior without a null check.
 */
package cn.torvalor.views;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ixvafen.qianshou.R;

/**
 * 改良BottomSheetDialog 弹出时直接完全展开
 */
public class FixedBottomSheetDialog extends BottomSheetDialog {

    /**
     * Null until setContentView runs, and stays null when the parent's params carry no behavior.
     */
    private BottomSheetBehavior behavior;

    private BottomSheetBehavior.BottomSheetCallback callback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {

            // On the hidden state the dialog dismisses and the behavior is reset to collapsed, so
            // the next show starts from that state.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
                if (null != behavior) {
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };

    public FixedBottomSheetDialog(@NonNull Context context) {
        super(context, R.style.BottomSheetEdit);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initialize(view);

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (null != behavior) {
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });
    }

    @Override
    public void show() {
        try {
            // Exceptions from showing are swallowed; the finally block still expands the sheet.
            super.show();
        }catch (Exception e){

        }finally {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    private void initialize(View view) {
        // The parent's layout params must be CoordinatorLayout.LayoutParams, otherwise this cast
        // throws.
        ViewGroup parent = (ViewGroup) view.getParent();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        behavior = (BottomSheetBehavior) params.getBehavior();

        if(behavior == null){
            return;
        }
        // 控制用户是否可以手动拖动关闭BottomSheet
        behavior.setHideable(false);
        behavior.addBottomSheetCallback(callback);

    }

    @Override
    public void dismiss() {
        if(null != behavior){
            // The callback is removed before dismissing, so a repeated dismiss only repeats the
            // removal.
            behavior.removeBottomSheetCallback(callback);
        }
        try {
            super.dismiss();
        }catch (Exception e){

        }
    }
}
