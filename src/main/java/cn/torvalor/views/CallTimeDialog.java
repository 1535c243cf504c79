/*
 * Shows a full-screen dialog with the user's avatar, two numbers passed in by the caller and a
 * third number chosen at random in a band picked by the second. setDataAndEvent does all the work:
 * it shows the dialog, inflates the layout, fills it, wires the two buttons and then sizes the
 * window. Either button reports its choice through OnClickEvent and then dismisses the dialog.
 */
package cn.torvalor.views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.Random;

/**
 * Keeps only the Context it was built with, which is used to inflate the layout, read preferences
 * and load images.
 */
public class CallTimeDialog extends AlertDialog {
    private static final int MARGIN_DEFAULT = 55;
    private Context mContext;

    public CallTimeDialog(Context context) {
        super(context);
        init(context);
    }

    public CallTimeDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Call once per dialog: each call shows the dialog and builds a new content view, and touches
     * outside the window do not close it.
     */
    public void setDataAndEvent(long time, long fist, final OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        show();

        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_te7plx, null);

        View item_cancel = view.findViewById(R.id.item_cancel);
        View item_confirm = view.findViewById(R.id.item_confirm);
        ImageView item_icon = view.findViewById(R.id.item_icon);
        TextView item_title = view.findViewById(R.id.item_title);
        TextView item_title2 = view.findViewById(R.id.item_title2);
        TextView item_title3 = view.findViewById(R.id.item_title3);

        //头像
        String avatar = SpUtils.getString(mContext, "avatar");
        // A stored avatar starting with "http" is loaded as is; any other non-empty value is
        // treated as a path under the mid-size avatar base URL.
        if (StringUtils.isNotEmpty(avatar)) {
            if (avatar.startsWith("http")) {
                ImageUtils.showImg(mContext, avatar, item_icon, true);
            } else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR_MID + avatar, item_icon, true);
            }
        } else {
            // With no stored avatar, a saved gender of 2 selects one bundled default image and
            // every other value, including unset, selects the other.
            if (SpUtils.getInt(mContext, "userGender") == 2) {
                ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, item_icon, true);
            } else {
                ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, item_icon, true);
            }
        }

        // Integer division turns milliseconds into whole minutes and drops the rest, so 150000 ms
        // shows "2".
        item_title.setText(String.format("%s", time / 60 / 1000));
        item_title2.setText(String.format("%s", fist));

        Random random = new Random();
        // The band depends on fist and nextInt(n) adds 0 to n-1, so fist = 120 falls into "< 500"
        // and shows 50 to 79, and fist = 5000 shows 98 or 99.
        if (fist <= 30) {
            item_title3.setText(String.format("%s", 15 + random.nextInt(25)));
        } else if (fist < 100) {
            item_title3.setText(String.format("%s", 35 + random.nextInt(20)));
        } else if (fist < 500) {
            item_title3.setText(String.format("%s", 50 + random.nextInt(30)));
        } else if (fist < 1000) {
            item_title3.setText(String.format("%s", 75 + random.nextInt(15)));
        } else if (fist < 3000) {
            item_title3.setText(String.format("%s", 85 + random.nextInt(12)));
        } else {
            item_title3.setText(String.format("%s", 98 + random.nextInt(2)));
        }
        // Both buttons call the callback before dismissing; a null callback would throw on click.
        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickEvent.onConfirm(0);
                dismiss();
            }
        });
        item_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickEvent.onConfirm(1);
                dismiss();
            }
        });

        // Sizing runs after show(), so it is applied to a window that already exists.
        setMargin();
        setContentView(view);
    }

    /**
     * 设置对话框，宽度
     */
    private void setMargin() {
        // Stretches the window to the full screen width and height from the default display
        // metrics; if any of the window manager, display, window or attributes is null, the window
        // keeps its default size.
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = dm.widthPixels;
            lp.height = dm.heightPixels;
            getWindow().setAttributes(lp);
        }
    }

    /**
     * Callers receive 0 from the cancel button and 1 from the confirm button.
     */
    public interface OnClickEvent {
        void onConfirm(int type);//0取消 1确定
    }
}
