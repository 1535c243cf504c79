/*
 * Shows a full-screen, non-cancellable dialog with fixed HTML rule text and a close icon.
 * Construction only stores the context. setDataAndEvent does the work: it shows the dialog,
 * inflates the content, fills the text, sizes the window to the screen, and only then sets the
 * content view.
 */
package cn.torvalor.views;

import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixvafen.qianshou.R;

public class FragmentRuleDialog extends AlertDialog {
    private static final String TAG = "TypeRZDialog";
    private Context mContext;

    private static final int MARGIN_DEFAULT = 55;


    public FragmentRuleDialog(Context context) {
        super(context);
        init(context);
    }

    public FragmentRuleDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;

    }

    /**
     * Call once after construction. The close icon is the only way out, since touches outside and
     * the back key are both disabled.
     */
    public void setDataAndEvent() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_cxucde,
                null);

        // Setting a null listener still marks the root view clickable, so taps on it are consumed
        // rather than passed on.
        view.setOnClickListener(null);


        TextView tvContent = view.findViewById(com.push.R.id.content);
        ImageView ivCancel = view.findViewById(R.id.item_cancel);

        // Each double br tag gives a blank line between rules. The newline characters are
        // collapsed by Html.fromHtml and add no spacing.
        tvContent.setText(Html.fromHtml("1.集齐9个不同碎片即可获得Iphone11手机一部；<br><br>\n" +
                "2.相同碎片可以累计，未使用碎片活动期内永久有效，用作下次集齐使用；<br><br>\n" +
                "3.集齐9个不同碎片后获得的手机平台将于15个工作日内发货，邮寄到您填写的地址；<br><br>\n" +
                "4.地址在我的-我的地址填写；<br><br>\n" +
                "5.本活动最终解释权归示例应用所有。"));
        ivCancel.setOnClickListener(v -> {
            dismiss();
        });
        setMargin();
        setContentView(view);
    }


    /**
     * 设置弹窗宽高为屏幕大小
     */
    private void setMargin() {
        //获取窗体管理类
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        //设置弹窗的位置大小
        DisplayMetrics outMetrics = new DisplayMetrics();
        // If the window manager, display, window or its attributes are missing, the dialog keeps
        // its default size.
        if (wm == null || wm.getDefaultDisplay() == null || getWindow() == null || getWindow().getAttributes() == null) {
            return;
        }
        wm.getDefaultDisplay().getMetrics(outMetrics);
        WindowManager.LayoutParams params = getWindow().getAttributes();

        // Width and height take the full display size in pixels, so no margin is left around the
        // dialog.
        params.width = outMetrics.widthPixels;
        params.height = outMetrics.heightPixels;

        getWindow().setAttributes(params);
    }


    public interface OnClickEvent {
        void onConfirm();
    }

}
