/*
 * Shows a profile card for an InviteBean with cancel and confirm buttons, and reports the user's
 * choice through an OnClickEvent callback. setDataAndEvent shows the dialog first, then fills an
 * inflated layout with the bean's data. It does this only when the bean's room type is "1"; any
 * other input is dismissed at once without calling the callback. Before the content is set,
 * setMargin stretches the window to the display size.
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

import cl.app.utils.StringUtils;

import cn.torvalor.bean.InviteBean;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

public class UserInfoDialog extends AlertDialog {

    /**
     * Kept from the constructor because the dialog needs it to inflate the layout, load images and
     * get the window service.
     */
    private Context mContext;

    public UserInfoDialog(Context context) {
        super(context);
        init(context);
    }

    public UserInfoDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * Both constructors route through here, so mContext is set before setDataAndEvent can be
     * called.
     */
    private void init(Context context) {
        this.mContext = context;
    }

    public void setDataAndEvent(Object action, OnClickEvent eventListener) {
        // Only outside touches are blocked. The back key can still cancel the dialog, and then
        // eventListener is never called.
        setCanceledOnTouchOutside(false);
        // The content view and window size are applied after show(), so they act on the window
        // that already exists rather than being replaced when AlertDialog builds its own layout on
        // first show.
        show();
        if (action instanceof InviteBean) {
            InviteBean inviteBean = (InviteBean) action;
            if ("1".equals(inviteBean.getRoomType())) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.layout_qjkc5q, null);
                view.setOnClickListener(null);

                View cancel = view.findViewById(R.id.item_cancel);
                View confirm = view.findViewById(R.id.item_confirm);
                ImageView item_icon = view.findViewById(R.id.item_icon);
                TextView item_title = view.findViewById(R.id.item_title);
                ImageView item_sex = view.findViewById(R.id.item_sex);
                View layout_age = view.findViewById(R.id.layout_age);
                TextView item_age = view.findViewById(R.id.item_age);
                TextView item_location = view.findViewById(R.id.item_location);
                TextView item_height = view.findViewById(R.id.item_height);

                item_title.setText(inviteBean.getNickName());
                // A gender of 2 selects one icon and age-badge pair; every other value, including
                // 0 or unknown, falls to the else branch.
                if (inviteBean.getGender() == 2) {
                    ImageUtils.showImg(mContext, R.mipmap.res_jvrgmcxs, item_sex, false);
                    layout_age.setBackgroundResource(R.drawable.res_805xqect);
                } else {
                    ImageUtils.showImg(mContext, R.mipmap.res_jnauqx80, item_sex, false);
                    layout_age.setBackgroundResource(R.drawable.res_4wsvuufg);
                }

                String age = inviteBean.getAge();
                // Age, height and location each hide their view when empty rather than leaving a
                // blank label.
                if (StringUtils.isNotEmpty(age)) {
                    item_age.setVisibility(View.VISIBLE);
                    item_age.setText(age);
                } else {
                    item_age.setVisibility(View.GONE);
                }

                String height = inviteBean.getHeight();
                if (StringUtils.isNotEmpty(height)) {
                    item_height.setVisibility(View.VISIBLE);
                    item_height.setText(height);
                } else {
                    item_height.setVisibility(View.GONE);
                }

                String location = inviteBean.getLocation();
                if (StringUtils.isNotEmpty(location)) {
                    item_location.setVisibility(View.VISIBLE);
                    item_location.setText(location);
                } else {
                    item_location.setVisibility(View.GONE);
                }

                String avatar = inviteBean.getAvatar();
                if (StringUtils.isNotEmpty(avatar)) {
                    // Values that start with "http" are used as full URLs; anything else is
                    // treated as a path. For example, "a.jpg" becomes AppConfig.CND_AVATAR_MID +
                    // "a.jpg".
                    if (avatar.startsWith("http")) {
                        ImageUtils.showImg(mContext, avatar, item_icon, true);
                    } else {
                        ImageUtils.showImg(mContext, AppConfig.CND_AVATAR_MID + avatar, item_icon, true);
                    }
                } else {
                    // Without an avatar, a placeholder is chosen using the same gender test as the
                    // icon above.
                    if (inviteBean.getGender() == 2) {
                        ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, item_icon, true);
                    } else {
                        ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, item_icon, true);
                    }
                }

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((InviteBean) action).setCancel(true);
                        eventListener.onConfirm(action);
                        dismiss();
                    }
                });
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        eventListener.onConfirm(action);
                        dismiss();
                    }
                });
                // The window is sized before setContentView.
                setMargin();
                setContentView(view);
            } else {
                dismiss();
            }
        } else {
            dismiss();
        }
    }

    //窗口铺满屏幕
    private void setMargin() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // If any of these are null, the size is left unchanged and the window keeps its default
        // dimensions.
        if (windowManager != null && windowManager.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // The window is set to the full pixel size of the display; for example, a 1080×2340
            // display gives a 1080×2340 window.
            layoutParams.width = outMetrics.widthPixels;
            layoutParams.height = outMetrics.heightPixels;
            getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Callback used by both buttons. It receives the original action object, which has been marked
     * cancelled when the cancel button was pressed.
     */
    public interface OnClickEvent {
        void onConfirm(Object action);
    }
}
