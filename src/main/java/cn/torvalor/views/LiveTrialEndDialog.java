/*
 * Shows a full-screen prompt that the user cannot cancel, saying broadcasting has ended and a card
 * must be bought to continue, with a close button and a button that opens the purchase screen. The
 * caller constructs the dialog and then calls setDataAndEvent. That method shows the window,
 * inflates and wires the layout, stretches the window to the display size, and finally installs
 * the content view.
 */
package cn.torvalor.views;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.torvalor.module.part4.activity.RoomCardBuyDialog;

import com.ixvafen.qianshou.R;

public class LiveTrialEndDialog extends Dialog {

    private static final int MARGIN_DEFAULT = 55;
    private Context mContext;


    public LiveTrialEndDialog(Context context) {
        super(context);
        init(context);
    }


    public LiveTrialEndDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }


    private void init(Context mContext) {
        this.mContext = mContext;

    }

    /**
     * The flag picks one of two fixed prompt texts: true gives the plain broadcast-ended message,
     * false the trial-ended one.
     */
    public void setDataAndEvent(boolean is) {
        // Touching outside and the back key are both disabled, so the two buttons are the only way
        // out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();

        View adView = LayoutInflater.from(mContext).inflate(R.layout.layout_jm0srx, null);
        adView.setOnClickListener(null);

        TextView iv_tip = adView.findViewById(R.id.iv_tip);
        if (is){
            iv_tip.setText("开播结束，继续开播需要购买开播卡");
        }else {
            iv_tip.setText("开播体验结束，继续开播需要购买开播卡");
        }
        View item_cancel = adView.findViewById(R.id.item_cancel);
        View item_confirm = adView.findViewById(R.id.item_confirm);

        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        // Confirm opens the card purchase screen with the stored context and then dismisses, so
        // the dialog does not stay behind it.
        item_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转
                RoomCardBuyDialog.startActivity(mContext);
                dismiss();
            }
        });

        // Sizing runs after show(), so the window already exists when its attributes are read, and
        // before setContentView installs the inflated view.
        setMargin();
        setContentView(adView);
    }

    /**
     * Sets the dialog window's width and height to the default display's full pixel size. Nothing
     * changes if the window manager, display, window or its attributes is null.
     */
    private void setMargin() {
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (manager != null && manager.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            manager.getDefaultDisplay().getMetrics(outMetrics);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = outMetrics.widthPixels;
            params.height = outMetrics.heightPixels;
            getWindow().setAttributes(params);
        }
    }

    public interface OnClickEvent {
        void onConfirm(String amoutStr, String labelName, String agreementUrl);
    }
}
