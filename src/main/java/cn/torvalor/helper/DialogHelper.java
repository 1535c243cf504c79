/*
 * Shows one AlertDialog at a time for a lifecycle owner and dismisses it when that owner is
 * destroyed. Each show method first dismisses any dialog it still holds, then inflates a layout,
 * wires its buttons and stores the new dialog in mAlertDialog. That one field is shared by both
 * show methods, the button handlers and the destroy callback. The constructor registers with the
 * owner's lifecycle.
 */
package cn.torvalor.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import cl.app.utils.DetachableClickListener;

import com.ixvafen.qianshou.R;

import app.withdraw2.WithDrawActivity;

public class DialogHelper implements LifecycleObserver {

    private final LifecycleOwner lifecycleOwner;
    /**
     * Holds at most one dialog; each show call replaces it and the destroy callback clears it.
     */
    private AlertDialog mAlertDialog;
    private DetachableClickListener mDetachableClickListener;

    /**
     * A null owner is accepted, but then no observer is registered and onDestroy is never called,
     * so the caller has to dismiss the dialog itself.
     */
    public DialogHelper(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
        addObserver();
    }

    private void addObserver() {
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().addObserver(this);
        }
    }

    public void showCommonDialog(Context context,String title, String message, OnDialogCustomListener dialogCustomListener) {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        // Inflated with a null parent because setView on the dialog supplies the container.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_login_out, null);
        ((TextView) view.findViewById(R.id.tv_dialogLoginOut_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_dialogLoginOut_content)).setText(message);
        // The first button only closes the dialog; the check covers a dialog that was already
        // cleared or closed.
        view.findViewById(R.id.tv_dialogLoginOut_know).setOnClickListener(v -> {
            if (mAlertDialog != null && mAlertDialog.isShowing()) {
                mAlertDialog.dismiss();
            }
        });
        // The second button hands control to the listener and leaves the dialog open; with a null
        // listener a tap does nothing.
        view.findViewById(R.id.tv_dialogLoginOut_fq).setOnClickListener(v -> {
            if (dialogCustomListener != null) {
                dialogCustomListener.onClick();
            }
        });
        mAlertDialog = new AlertDialog.Builder(context)
                .setView(view)
                .create();
        // Outside touches do not close the dialog, so it is closed through its buttons.
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.show();
    }

    public void showBankCardInfo(Context context,String name,String cardNo,String bankName, boolean isChange) {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_bank_info, null);
        ((TextView) view.findViewById(R.id.tv_dialogBankInfo_name)).setText(name);
        ((TextView) view.findViewById(R.id.tv_dialogBankInfo_cardNo)).setText(cardNo);
        view.findViewById(R.id.tv_dialogBankInfo_know).setOnClickListener(v -> {
            if (mAlertDialog != null && mAlertDialog.isShowing()) {
                mAlertDialog.dismiss();
            }
        });
        TextView tvChange = view.findViewById(R.id.tv_dialogBankInfo_change);
        // isChange picks both the label and the mode passed to startToBindBankCard: true gives
        // "change", false gives "contract".
        tvChange.setText(isChange ? "更换银行卡" : "去续约");
        tvChange.setOnClickListener(v -> {
            // Navigation happens only when the context is a WithDrawActivity; from any other
            // context the button just closes the dialog.
            if (context instanceof WithDrawActivity) {
                ((WithDrawActivity) context).startToBindBankCard(isChange ? "change" : "contract");
            }
            if (mAlertDialog != null && mAlertDialog.isShowing()) {
                mAlertDialog.dismiss();
            }
        });

        mAlertDialog = new AlertDialog.Builder(context)
                .setView(view)
                .create();
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.show();
    }

    /**
     * lifecycleOwner is non-null here, since the observer is only registered when it is. The
     * dialog is dismissed if showing and its reference is dropped.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        if (mDetachableClickListener != null) {
            mDetachableClickListener.clearOnDetach(mAlertDialog);
        }
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        mAlertDialog = null;
        // Unregistering stops further lifecycle callbacks from this owner.
        lifecycleOwner.getLifecycle().removeObserver(this);
    }

    public interface OnDialogCustomListener {
        void onClick();
    }
}
