/*
 * Runs a two-step exchange form in a non-cancelable, full-screen dialog: step one asks for a ratio
 * in edit_input1 and step two for a quantity in edit_input2. Only one of the two content panels is
 * visible at a time. btn_next moves forward once step one's field is non-empty, item_pre goes
 * back, and btn_next2 shows a toast and closes. The panels and inputs are kept as fields so the
 * listeners can switch panels and read text, and the entered values reach nothing but that toast.
 */
package cn.torvalor.views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import com.ixvafen.qianshou.R;

public class ExchangeDialog extends AlertDialog {
    private Context mContext;
    View layout_content1;
    View layout_content2;
    EditText edit_input1;
    EditText edit_input2;

    public ExchangeDialog(Context context) {
        super(context);
        init(context);
    }

    public ExchangeDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * show() must come before setContentView, since AlertDialog installs its own layout when it is
     * first shown.
     */
    public void setDataAndEvent() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_s40xyj, null);
        rootView.setOnClickListener(null);

        layout_content1 = rootView.findViewById(R.id.layout_content1);
        layout_content2 = rootView.findViewById(R.id.layout_content2);
        edit_input1 = rootView.findViewById(R.id.edit_input1);
        edit_input2 = rootView.findViewById(R.id.edit_input2);

        // Every call starts on step one.
        layout_content1.setVisibility(View.VISIBLE);
        layout_content2.setVisibility(View.GONE);

        View btn_next = rootView.findViewById(com.rallera.xindong.R.id.btn_next);
        View btn_next2 = rootView.findViewById(R.id.btn_next2);

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked, so any non-empty text advances, including text that
                // is not numeric.
                if (StringUtils.isNotEmpty(edit_input1.getText().toString())) {
                    layout_content1.setVisibility(View.GONE);
                    layout_content2.setVisibility(View.VISIBLE);
                } else {
                    ToastUtil.show("请输入兑换比例");
                }
            }
        });

        btn_next2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bili is not checked here; it was checked non-empty when the user left step one.
                String bili = edit_input1.getText().toString();
                String num = edit_input2.getText().toString();
                if (StringUtils.isNotEmpty(num)) {
                    // The quantity fills the first placeholder and bili fills the second.
                    ToastUtil.show(String.format("%s趣豆兑换%s个趣宝", num, bili));
                    dismiss();
                } else {
                    ToastUtil.show("请输入兑换数量");
                }
            }
        });


        View item_cancel = rootView.findViewById(R.id.item_cancel);
        View item_pre = rootView.findViewById(R.id.item_pre);

        item_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back only swaps visibility, so both inputs keep their text.
                layout_content1.setVisibility(View.VISIBLE);
                layout_content2.setVisibility(View.GONE);

            }
        });

        // 取消
        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setMargin();
        setContentView(rootView);
    }

    public interface OnClickEvent {
        void onConfirm();
    }

    /**
     * Sizes the window to the display's full pixel width and height. The size is left unchanged
     * when the window manager, display, window or attributes is null.
     */
    private void setMargin() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (windowManager != null && windowManager.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = displayMetrics.widthPixels;
            lp.height = displayMetrics.heightPixels;
            getWindow().setAttributes(lp);
        }
    }
}
