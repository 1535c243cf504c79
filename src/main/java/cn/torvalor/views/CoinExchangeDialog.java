/*
 * Bottom-anchored dialog that lets the user convert a stored cash balance into a coin amount and
 * hands the chosen amount to a caller callback. setDataAndEvent does all the work: it shows the
 * dialog, inflates the layout, reads the balance from SpUtils under "cash", wires the buttons,
 * then sizes the window through setMargin. The exchangeable maximum is always the balance divided
 * by 10, and the fill-all button and the confirm checks use that same figure.
 */
package cn.torvalor.views;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import com.ixvafen.qianshou.R;

public class CoinExchangeDialog extends Dialog {
    /**
     * Receives the amount the user confirmed, already checked to be no larger than the maximum.
     */
    public interface OnClickEvent {
        void onConfirm(int money);
    }

    private Context mContext;
    EditText  edit_content;
    /**
     * Balance reread from SpUtils on each setDataAndEvent call; the limit is money/10 with integer
     * division, so a balance of 1234 allows 123 and a balance of 9 allows 0.
     */
    int money;
    public CoinExchangeDialog(Context context) {
        this(context,0);
    }

    public CoinExchangeDialog(Context context,  int themeResId) {
        super(context, R.style.UserPreferDialogStyle);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    /**
     * Calls show() itself and inflates a fresh layout each time, so callers need not show the
     * dialog first.
     */
    public void setDataAndEvent(final OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        show();
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_h3gx1z, null);
        //关闭
        View item_cancel = view.findViewById(R.id.dialog_close);
        TextView tv_info=view.findViewById(R.id.tv_info1);
        money = SpUtils.getInt(mContext, "cash");
        tv_info.setText(StringUtils.formatMoney(money,null,false));
        edit_content=view.findViewById(R.id.edit_content);
        edit_content.setHint(String.format("最多可兑换%s趣宝",money/10));
        View btn_confirm1 = view.findViewById(R.id.btn_confirm1);
        View btn_confirm = view.findViewById(com.rallera.xindong.R.id.btn_confirm);
        //全部兑换
        btn_confirm1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fills in the full maximum and moves the cursor to the end of the text so further
                // typing appends.
                edit_content.setText(String.format("%s",money/10));
                edit_content.setSelection(edit_content.getText().toString().length());
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content=edit_content.getText().toString();
                if (StringUtils.isEmpty(content)){
                    ToastUtil.show("请输入要兑换的趣宝数量");
                    return;
                }
                // Comparing lengths first rejects inputs with more digits than the maximum before
                // parseInt runs: with a maximum of 123, the input "5000" (4 digits) fails here. It
                // also keeps very long digit strings away from parseInt's int range.
                if (content.length()>String.format("%s",money/10).length()){
                    ToastUtil.show("余额不足");
                    return;
                }
                if (Integer.parseInt(content)>money/10)
                {
                    ToastUtil.show("余额不足");
                    return;
                }
                // The callback runs before dismiss, and only after both balance checks pass.
                onClickEvent.onConfirm(Integer.parseInt(content));
                dismiss();
            }
        });
        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setMargin();
        setContentView(view);
    }
    /**
     * Stretches the window to the screen's full pixel width, lets its height follow the content,
     * and pins it to the bottom; nothing changes if the window manager, display, window or its
     * attributes is null.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            android.view.WindowManager.LayoutParams p = getWindow().getAttributes();
            p.width = dm.widthPixels;
            p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(p);
            getWindow().setGravity(Gravity.BOTTOM);
        }
    }
}
