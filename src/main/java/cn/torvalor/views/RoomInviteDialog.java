/*
 * Shows a call-invite dialog only for InviteBean actions whose room type is "1"; any other action
 * is shown and then dismissed at once. isInRoom picks the layout, and the guest's name, age,
 * location and avatar fill it, with an empty age or location hidden. Both buttons pass the same
 * action object to OnClickEvent.onConfirm and then close. Cancel first sets the invite's cancel
 * flag, so the listener tells the two apart by that flag.
 */
package cn.torvalor.views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cl.app.utils.StringUtils;

import cn.torvalor.bean.UserInfoBean;
import cn.torvalor.bean.InviteBean;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

/**
 *  通话邀请 dialog
 */
public class RoomInviteDialog extends AlertDialog {

    private static final int MARGIN_DEFAULT = 55;
    private Context mContext;

    public RoomInviteDialog(Context context) {
        super(context);
        init(context);
    }

    public RoomInviteDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    public void setDataAndEvent (final Object action, final OnClickEvent clickEvent) {
        setCanceledOnTouchOutside(false);
        // Only touches outside are blocked; setCancelable is not called, so the back key can still
        // cancel without notifying clickEvent.
        show();
        // show() has already run, so the mismatch branches below close a dialog that was just
        // shown.
        if (action instanceof InviteBean) {
            final InviteBean bdt = (InviteBean) action;
            if ("1".equals(bdt.getRoomType())) {
                View view = null;
                // A guest already in a room gets a different layout; both layouts must contain
                // every id looked up below.
                if (bdt.isInRoom()) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.layout_ykgiqp, null);
                } else {
                    view = LayoutInflater.from(mContext).inflate(R.layout.layout_fl5yo5, null);
                }

                View cancelBtn = view.findViewById(R.id.item_cancel);
                View confirmBtn = view.findViewById(R.id.item_confirm);
                confirmBtn.setBackgroundResource(R.drawable.res_5kxcgp73);

                ImageView iconSui = view.findViewById(R.id.item_icon);
                TextView tvName = view.findViewById(R.id.item_title);
                TextView tvAge = view.findViewById(R.id.item_age);
                TextView tvLocation = view.findViewById(R.id.item_location);

                tvName.setText(bdt.getGuestNickName());
                // Age and location are hidden rather than left blank when empty.
                if (StringUtils.isNotEmpty(bdt.getGuestAge())) {
                    tvAge.setText(bdt.getGuestAge());
                } else {
                    tvAge.setVisibility(View.GONE);
                }
                if (StringUtils.isNotEmpty(bdt.getGuestLocation())) {
                    tvLocation.setText(bdt.getGuestLocation());
                } else {
                    tvLocation.setVisibility(View.GONE);
                }
                // 头像
                if (StringUtils.isNotEmpty(bdt.getGuestAvatar())) {
                    // Values starting with http are used as full URLs; any other value, such as
                    // "a.jpg", is loaded as CND_AVATAR_MID + "a.jpg".
                    if (bdt.getGuestAvatar().startsWith("http")) {
                        ImageUtils.showImg(mContext, bdt.getGuestAvatar(), iconSui, true);
                    } else {
                        ImageUtils.showImg(mContext, AppConfig.CND_AVATAR_MID + bdt.getGuestAvatar(), iconSui, true);
                    }
                } else {
                    // Without a guest avatar, the second speaker's avatar is used, but only when
                    // the speaker list has exactly two entries and that entry is non-null;
                    // otherwise the image keeps the layout's default.
                    if (bdt.getSpeaker() != null && bdt.getSpeaker().size() == 2 && bdt.getSpeaker().get(1) != null) {
                        UserInfoBean bau = bdt.getSpeaker().get(1);
                        if (StringUtils.isNotEmpty(bau.getAvatar())) {
                            if (bau.getAvatar().startsWith("http")) {
                                ImageUtils.showImg(mContext, bau.getAvatar(), iconSui, true);
                            } else {
                                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR_MID + bau.getAvatar(), iconSui, true);
                            }
                        }
                    }
                }

                // Cancel marks the invite cancelled, then reports it through the same onConfirm
                // callback as confirm; clickEvent must be non-null.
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
                        // Confirm passes the action with its cancel flag untouched.
                        clickEvent.onConfirm(action);

                        dismiss();
                    }
                });

                setContentView(view);
            } else {
                dismiss();
            }
        } else {
            dismiss();
        }
    }

    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outmetrics = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(outmetrics);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = outmetrics.widthPixels - StringUtils.Dp2Px(mContext, MARGIN_DEFAULT);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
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
