package cn.torvalor.views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cl.app.utils.StringUtils;

import cn.torvalor.ads.EffectPagPlayer;
import cn.torvalor.bean.TaskInfo;
import cn.torvalor.mvp.UserPresenter;

import com.ixvafen.qianshou.R;

/**
 * 每日任务分享弹窗: the card a daily task drew, with its title, description and share progress
 * (count of total). Share reports to the caller, which shares the card; close only dismisses.
 */
public class TaskShareDialog extends AlertDialog {

    private Context mContext;

    public TaskShareDialog(Context context) {
        super(context);
        init(context);
    }

    public TaskShareDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    /**
     * @param effectPlayer the screen's effect player and presenter, passed along with the task;
     * @param presenter    the dialog itself plays nothing and sends nothing
     * @param info         the task whose card is shown
     * @param finish       true right after the card was drawn: the card pops in
     * @param event        called when share is tapped, before the dialog closes
     */
    public void setDataAndEvent(EffectPagPlayer effectPlayer, UserPresenter presenter, TaskInfo info,
                                boolean finish, final OnClickEvent event) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // show() comes before setContentView, or AlertDialog's own layout replaces this one.
        show();

        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_task_share, null);
        view.setOnClickListener(null);
        TextView title = view.findViewById(R.id.tv_taskShare_title);
        TextView desc = view.findViewById(R.id.tv_taskShare_desc);
        TextView progress = view.findViewById(R.id.tv_taskShare_progress);
        View card = view.findViewById(R.id.cl_taskShare_card);
        title.setText(info.title);
        desc.setText(info.desc);
        // total and count are strings from the server; missing ones show as 0.
        String count = StringUtils.isNotEmpty(info.count) ? info.count : "0";
        String total = StringUtils.isNotEmpty(info.total) ? info.total : "0";
        progress.setText(String.format("%s/%s", count, total));

        if (finish) {
            card.setScaleX(0.3f);
            card.setScaleY(0.3f);
            card.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
        }

        view.findViewById(R.id.tv_taskShare_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                event.onConfirm();
                dismiss();
            }
        });
        view.findViewById(R.id.iv_taskShare_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setMargin();
        setContentView(view);
    }

    /**
     * Stretches the window to the display's pixel size. Nothing changes if any lookup is null.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(outMetrics);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = outMetrics.widthPixels;
            lp.height = outMetrics.heightPixels;
            getWindow().setAttributes(lp);
        }
    }

    public interface OnClickEvent {
        void onConfirm();
    }
}
