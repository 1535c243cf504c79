/*
 * Shows a bottom-anchored avatar dialog for one user with two actions. setDataAndEvent expects a
 * Bundle holding "uid" and "avatar", and anything else dismisses the dialog it has just shown. The
 * avatar loads from a full http URL or from the CND_AVATAR prefix, falling back to
 * AppConfig.DEFAULT_AVATAR when empty. Each action view reports the uid with type 0 or 1 through
 * OnClickEvent and then closes the dialog. setMargin runs after show() and before setContentView.
 */
package cn.torvalor.views;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import cl.app.utils.StringUtils;

import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

/**
 * 用户头像弹窗，提供两个操作
 */
public class UserCardDialog2 extends AlertDialog {

    public interface OnClickEvent {
        /**
         * type is 0 for item_fun1 and 1 for item_fun2.
         */
        void onConfirm(String userId, int type);
    }

    private Context mContext;

    public UserCardDialog2(Context context) {
        this(context, 0);
    }

    /**
     * themeResId is not passed on; every instance uses R.style.UserPreferDialogStyle.
     */
    public UserCardDialog2(Context context, int themeResId) {
        super(context, R.style.UserPreferDialogStyle);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    public void setDataAndEvent(Object object, final OnClickEvent onClickEvent) {
        // Only outside taps are blocked. Cancelable keeps the Dialog default of true, so the back
        // key can still close the dialog.
        setCanceledOnTouchOutside(false);
        show();
        if (object instanceof Bundle) {
            Bundle bundle = (Bundle) object;
            final String uid = bundle.getString("uid");
            String avatar = bundle.getString("avatar");

            View contextView = LayoutInflater.from(mContext).inflate(R.layout.layout_e28ip3, null);

            ImageView item_avatar = contextView.findViewById(R.id.item_avatar);
            View item_fun1 = contextView.findViewById(R.id.item_fun1);
            View item_fun2 = contextView.findViewById(R.id.item_fun2);

            contextView.findViewById(R.id.item_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // An empty or missing avatar falls back to the configured default before loading.
            if (StringUtils.isEmpty(avatar)) {
                avatar = AppConfig.DEFAULT_AVATAR;
            }

            if (StringUtils.isNotEmpty(avatar)) {
                // Values starting with "http" are used as full URLs, and anything else is treated
                // as a path under CND_AVATAR.
                if (avatar.startsWith("http")) {
                    ImageUtils.showImg(mContext, avatar, item_avatar, true);
                } else {
                    ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + avatar, item_avatar, true);
                }
            }

            item_fun1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // uid may be null if the Bundle lacks it, and it is passed through as is.
                    onClickEvent.onConfirm(uid, 0);
                    dismiss();
                }
            });

            item_fun2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickEvent.onConfirm(uid, 1);
                    dismiss();
                }
            });

            setMargin();
            setContentView(contextView);
        } else {
            dismiss();
        }
    }

    /**
     * Fills the window to the default display's full pixel size and pins it to the bottom. A
     * missing manager, display, window or attributes returns early, leaving both size and gravity
     * at their defaults.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm == null || wm.getDefaultDisplay() == null) {
            return;
        }
        if (getWindow() == null) {
            return;
        }
        if (getWindow().getAttributes() == null) {
            return;
        }
        // 在底部，宽度撑满
        wm.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = dm.widthPixels;
        lp.height = dm.heightPixels;
        getWindow().setAttributes(lp);
        getWindow().setGravity(Gravity.BOTTOM);
    }
}
