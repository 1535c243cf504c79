/*
 * Shows a full-screen prompt about phone binding that cannot be cancelled by back press or outside
 * taps. Its confirm button posts an EventMessage with EVENT_CLOSE_LOGIN_MOBILE on the default
 * EventBus and closes. setDataAndEvent shows the dialog, inflates the layout, wires the tap
 * handlers and stretches the window to the display size.
 */
package cn.torvalor.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import cn.torvalor.utils.EventMessage;

import com.ixvafen.qianshou.R;

import org.greenrobot.eventbus.EventBus;

public class BindPhoneDialog extends AlertDialog {
    private Context mContext;
    private static final int MARGIN_DEFAULT = 55;

    public BindPhoneDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BindPhoneDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    @SuppressLint("SetTextI18n")
    public void setDataAndEvent() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_g1bg09, null);
        // Tapping anywhere on the root closes the dialog without posting any event.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A null listener makes layout_tag clickable, so taps inside it are consumed and never
        // reach the root's dismiss handler.
        contentView.findViewById(R.id.layout_tag).setOnClickListener(null);

        TextView tag2 = contentView.findViewById(R.id.tag2);
        // The font tag colors only the word 跳过 ("skip") inside the hint, rendered through
        // Html.fromHtml.
        tag2.setText(Html.fromHtml("绑定手机号遇到问题，可点击<font color='#FF5E87'>跳过</font>进行下一步"));
        contentView.findViewById(R.id.item_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is posted before dismiss, so subscribers receive it while the dialog
                // is still showing.
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_CLOSE_LOGIN_MOBILE));
                dismiss();
            }
        });
        setMargin();
        setContentView(contentView);
    }

    /**
     * @description 让窗口铺满屏幕宽高
     */
    private void setMargin() {
        // Sets window width and height to the display's pixel size; returns without change when
        // any lookup is null.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm == null || wm.getDefaultDisplay() == null || getWindow() == null || getWindow().getAttributes() == null) {
            return;
        }
        wm.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = dm.widthPixels;
        layoutParams.height = dm.heightPixels;
        getWindow().setAttributes(layoutParams);
    }

    public interface OnClickEvent {
        void onConfirm(int type);
    }
}
