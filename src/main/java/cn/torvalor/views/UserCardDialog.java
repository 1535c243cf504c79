/*
 * Shows a full-screen user card only for InviteBean actions whose room type is "2"; any other
 * action is shown and then dismissed at once. The card fills name, sex icon, age, height, location
 * and avatar from the invite. The sex icon, the badge background and the fallback avatar depend on
 * whether the invite's gender is 2, and an extra text line appears only when the stored user
 * gender is 1. Cancel and confirm both pass the action to OnClickEvent.onConfirm and close; cancel
 * sets the invite's cancel flag first.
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

import cn.torvalor.bean.InviteBean;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

/**
 *  通话邀请 dialog
 */
public class UserCardDialog extends AlertDialog {

    private Context mContext;

    public UserCardDialog(Context context) {
        super(context);
        init(context);
    }

    public UserCardDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    public void setDataAndEvent(final Object action, final OnClickEvent clickEvent) {
        // Touches outside do not close the card, but setCancelable is not called, so the back key
        // still can, without calling clickEvent.
        setCanceledOnTouchOutside(false);
        show();
        // The dialog is already showing, so the dismiss calls in the else branches close it right
        // away.
        if (action instanceof InviteBean)  {
            final InviteBean bdt = (InviteBean) action;
            if ("2".equals(bdt.getRoomType())) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.layout_woym3r, null);
                view.setOnClickListener(null);

                View cancelBtn = view.findViewById(R.id.item_cancel);
                View confirmBtn = view.findViewById(R.id.item_confirm);

                ImageView ivIcon = view.findViewById(R.id.item_icon);
                View layout_age = view.findViewById(R.id.layout_age);
                ImageView ivSex = view.findViewById(R.id.item_sex);
                TextView tvName = view.findViewById(R.id.item_title);
                TextView tvAge = view.findViewById(R.id.item_age);
                TextView tvLocation = view.findViewById(R.id.item_location);
                TextView tvHeight = view.findViewById(R.id.item_height);
                TextView tvContent2 = view.findViewById(R.id.item_content2);
                //获取用户登陆性别
                int gender = SpUtils.getInt(mContext, "userGender");
                if(gender == 1) {
                    tvContent2.setVisibility(View.VISIBLE);
                } else {
                    tvContent2.setVisibility(View.GONE);
                }

                tvName.setText(bdt.getNickName());
                // Gender 2 selects one sex icon and age-badge background; every other value
                // selects the other pair.
                if (bdt.getGender() == 2) {
                    ImageUtils.showImg(mContext, R.mipmap.res_jvrgmcxs, ivSex, false);
                    layout_age.setBackgroundResource(R.drawable.res_805xqect);
                } else {
                    ImageUtils.showImg(mContext, R.mipmap.res_jnauqx80, ivSex, false);
                    layout_age.setBackgroundResource(R.drawable.res_4wsvuufg);
                }
                // Each optional field is set to VISIBLE or GONE explicitly, so the result does not
                // depend on the layout's default visibility.
                if (StringUtils.isNotEmpty(bdt.getAge())) {
                    tvAge.setVisibility(View.VISIBLE);
                    tvAge.setText(bdt.getAge());
                } else {
                    tvAge.setVisibility(View.GONE);
                }
                String height = bdt.getHeight();
                if (StringUtils.isNotEmpty(height)) {
                    tvHeight.setVisibility(View.VISIBLE);
                    tvHeight.setText(height);
                } else {
                    tvHeight.setVisibility(View.GONE);
                }
                String location = bdt.getLocation();
                if (StringUtils.isNotEmpty(location)) {
                    tvLocation.setVisibility(View.VISIBLE);
                    tvLocation.setText(location);
                } else {
                    tvLocation.setVisibility(View.GONE);
                }

                // 头像
                String avatar = bdt.getAvatar();
                if (StringUtils.isNotEmpty(avatar)) {
                    // A value starting with http is loaded as is; any other value is appended to
                    // CND_AVATAR_MID.
                    if (avatar.startsWith("http")) {
                        ImageUtils.showImg(mContext, avatar, ivIcon, true);
                    } else {
                        ImageUtils.showImg(mContext, AppConfig.CND_AVATAR_MID + avatar, ivIcon, true);
                    }
                } else {
                    // With no avatar, a default image is chosen by the same gender-2 test as the
                    // sex icon.
                    if (bdt.getGender() == 2) {
                        ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, ivIcon, true);
                    } else {
                        ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, ivIcon, true);
                    }
                }

                // Cancel flags the invite as cancelled and reports it through onConfirm, just like
                // confirm; clickEvent must be non-null.
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((InviteBean) action).setCancel(true);
                        clickEvent.onConfirm(action);

                        dismiss();
                    }
                });

                confirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickEvent.onConfirm(action);

                        dismiss();
                    }
                });

                // The window is sized to the full display before the content is set.
                setMargin();
                setContentView(view);
            } else {
                dismiss();
            }
        } else {
            dismiss();
        }
    }

    /**
     * Copies the default display's pixel width and height into the window attributes; if any of
     * the window manager, display, window or attributes is null, the size is left unchanged.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outmetrics = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(outmetrics);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = outmetrics.widthPixels;
            params.height = outmetrics.heightPixels;
            getWindow().setAttributes(params);
        }
    }


    /**
     * onclick interface
     */
    public interface OnClickEvent {
        public void onConfirm(Object event);
    }
}
