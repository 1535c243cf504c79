/*
 * Shows an invitation dialog built from an InviteBean: avatar, nickname, a gender badge and
 * optional age, height and location, with refuse and accept buttons. setDataAndEvent shows the
 * dialog first, fills a freshly inflated view, widens the window, then sets that view as content.
 * Refuse only dismisses, while accept hands the same action object to OnClickEvent.onConfirm
 * before dismissing. Any action that is not an InviteBean, null included, makes the dialog show
 * and close at once.
 */
package cn.torvalor.views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cl.app.utils.StringUtils;

import cn.torvalor.bean.InviteBean;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

public class InviteAuctionDialog extends AlertDialog {

    private static final String TAG = "BWD";
    /**
     * Margin in dp, passed to StringUtils.Dp2Px and subtracted from the screen width in setMargin.
     */
    private static final int MARGIN_DEFAULT = 55;
    private Context mContext;


    public InviteAuctionDialog(Context context) {
        super(context);
        init(context);
    }


    public InviteAuctionDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }


    private void init(Context context) {
        mContext = context;
    }

    public void setDataAndEvent(Object action, OnClickEvent onClickEvent) {
        // Touches outside do not close it, but the back key still can, since setCancelable is not
        // called here.
        setCanceledOnTouchOutside(false);
        show();

        if (action instanceof InviteBean) {

            InviteBean bean = (InviteBean) action;
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_1yrht3, null);
            ImageView iv_inviteAuction_head = view.findViewById(R.id.iv_inviteAuction_head);
            ImageUtils.showCircleImage(mContext, iv_inviteAuction_head, bean.getAvatar(), bean.getGender());

            TextView tv_inviteAuction_name = view.findViewById(R.id.tv_inviteAuction_name);
            tv_inviteAuction_name.setText(bean.getNickName());

            LinearLayout layout_age = view.findViewById(R.id.layout_age);
            ImageView item_sex = view.findViewById(R.id.item_sex);
            TextView item_age = view.findViewById(R.id.item_age);

            // Gender 2 selects one sex icon and age background pair; any other value selects the
            // other pair.
            if (bean.getGender() == 2) {
                ImageUtils.showImg(mContext, R.mipmap.res_jvrgmcxs, item_sex, false);
                layout_age.setBackgroundResource(R.drawable.res_805xqect);
            } else {
                ImageUtils.showImg(mContext, R.mipmap.res_jnauqx80, item_sex, false);
                layout_age.setBackgroundResource(R.drawable.res_4wsvuufg);
            }

            // Age, height and location each show only when non-empty; otherwise the view is GONE
            // so it takes no space.
            if (StringUtils.isNotEmpty(bean.getAge())) {
                item_age.setVisibility(View.VISIBLE);
                item_age.setText(bean.getAge());
            } else {
                item_age.setVisibility(View.GONE);
            }

            TextView item_height = view.findViewById(R.id.item_height);
            String height = bean.getHeight();
            if (StringUtils.isNotEmpty(height)) {
                item_height.setVisibility(View.VISIBLE);
                item_height.setText(height);
            } else {
                item_height.setVisibility(View.GONE);
            }

            TextView item_location = view.findViewById(R.id.item_location);
            String location = bean.getLocation();
            if (StringUtils.isNotEmpty(location)) {
                item_location.setVisibility(View.VISIBLE);
                item_location.setText(location);
            } else {
                item_location.setVisibility(View.GONE);
            }

            view.findViewById(R.id.dialog_refuse_icon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            view.findViewById(R.id.dialog_accept_icon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Receives the original action object, so the caller can cast it back to
                    // InviteBean.
                    onClickEvent.onConfirm(action);
                    dismiss();
                }
            });


            setMargin();

            setContentView(view);

        } else {
            dismiss();
        }

    }


    /**
     * Sets the window width to the display width minus the Dp2Px result for MARGIN_DEFAULT, so
     * 1080 px minus a 165 px result gives 915 px, and lets the height wrap content. Nothing
     * changes if the window manager, display, window or its attributes is null.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null) {
            if (getWindow() != null && getWindow().getAttributes() != null) {
                wm.getDefaultDisplay().getMetrics(dm);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.width = dm.widthPixels - StringUtils.Dp2Px(mContext, MARGIN_DEFAULT);
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                getWindow().setAttributes(lp);
            }
        }


    }

    /**
     * Callback for the accept button; onConfirm gets the object passed to setDataAndEvent.
     */
    public interface OnClickEvent {
        void onConfirm(Object action);
    }

}
