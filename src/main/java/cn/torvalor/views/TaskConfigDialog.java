/*
 * Shows a read-only card describing one task configuration, which the user cannot cancel, with a
 * single button that closes it. setDataAndEvent shows the dialog, fills eight text fields from the
 * given TaskListResult.TaskConfigs, sizes the window to the display and then installs the layout.
 */
package cn.torvalor.views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cl.app.utils.StringUtils;

import cn.torvalor.bean.TaskListResult;

import com.ixvafen.qianshou.R;

public class TaskConfigDialog extends AlertDialog {

    private Context mContext;


    public TaskConfigDialog(Context context) {
        super(context);
        init(context);
    }


    public TaskConfigDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }


    private void init(Context mContext) {
        this.mContext = mContext;

    }

    /**
     * info must be non-null, since every field is read from it without a check. Outside touches
     * and the back key are disabled, so only the cancel view closes the dialog.
     */
    public void setDataAndEvent(TaskListResult.TaskConfigs info) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();

        View adView = LayoutInflater.from(mContext).inflate(R.layout.layout_fqo64p, null);
        adView.setOnClickListener(null);

        View cancel = adView.findViewById(R.id.item_cancel);//取消

        TextView item_title = adView.findViewById(R.id.item_title);//名字
        TextView tv_info1 = adView.findViewById(R.id.tv_info1);//名字
        TextView tv_info2 = adView.findViewById(R.id.tv_info2);
        TextView tv_info3 = adView.findViewById(R.id.tv_info3);
        TextView tv_info4 = adView.findViewById(R.id.tv_info4);
        TextView tv_info5 = adView.findViewById(R.id.tv_info5);
        TextView tv_info6 = adView.findViewById(R.id.tv_info6);
        TextView tv_info7 = adView.findViewById(R.id.tv_info7);

        // The name appears both as the title and in the first info row. Each value goes through
        // %s, so a null getter result shows as the text null.
        item_title.setText(String.format("%s", info.getName()));
        tv_info1.setText(String.format("%s", info.getName()));
        // Bean amounts are formatted with formatWithDot4 and the active score with formatWithDot2
        // from the shared string helpers. The amount is printed as returned.
        tv_info2.setText(String.format("%s", StringUtils.formatWithDot4(info.getCostBeans())));
        tv_info3.setText(String.format("%s", StringUtils.formatWithDot4(info.getRewardBeans())));
        tv_info4.setText(String.format("%s", StringUtils.formatWithDot2(info.getActiveScore())));
        tv_info5.setText(String.format("%s", info.getAmount()));
        // Both day counts get the 天 (day) unit appended, e.g. a task day of 7 shows as 7天.
        tv_info6.setText(String.format("%s天", info.getTaskDay()));
        tv_info7.setText(String.format("%s天", info.getActiveDay()));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        // Window sizing runs after show() so the dialog window exists, and before setContentView
        // installs the inflated view.
        setMargin();
        setContentView(adView);
    }

    /**
     * Sets the window width and height to the default display's pixel size. Nothing changes if the
     * window manager, display, window or attributes are null.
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
        void onConfirm();
    }
}
