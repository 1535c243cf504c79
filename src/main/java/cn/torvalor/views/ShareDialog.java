/*
 * Shows a full-screen share dialog whose image and three text lines come from stored preferences.
 * setDataAndEvent reads the stored share values, fills the views and wires three buttons. Cancel
 * only dismisses. The first confirm opens SharePosterActivity and then reports 0. The second
 * confirm reports 1. Both confirms dismiss after reporting.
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

import cn.torvalor.module.part3.activity.SharePosterActivity;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

/**
 * 分享弹框
 */
@Deprecated
public class ShareDialog extends AlertDialog {

    private static final int MARGIN_DEFAULT = 55;

    /**
     * Every field below is read again from preferences each time setDataAndEvent runs, so stored
     * changes show the next time the dialog opens.
     */
    private String bgImg;
    private String content1;
    private String content2;
    private String content3;
    private String posterBgImg;
    private String shareConten;
    private String shareImg;
    private String shareId;

    private Context mContext;

    public interface OnClickEvent{
        /**
         * type is 0 for the poster button and 1 for the second button.
         */
        void onConfirm(int type);
    }

    public ShareDialog(Context context){
        super(context);
        init(context);
    }

    public ShareDialog(Context context, int themeResId){
        super(context, themeResId);
        init(context);
    }

    private void init(Context ctx){
        this.mContext = ctx;
    }

    public void setDataAndEvent(OnClickEvent onClickEvent){
        // A tap outside does not close the dialog; the buttons close it.
        setCanceledOnTouchOutside(false);
        show();
        View dialog = LayoutInflater.from(mContext).inflate(R.layout.layout_rx2h8h,null);

        bgImg = SpUtils.getString(mContext, "key_tag_share_bg");
        content1 = SpUtils.getString(mContext, "key_tag_share_content1");
        content2 = SpUtils.getString(mContext, "key_tag_share_content2");
        content3 = SpUtils.getString(mContext, "key_tag_share_content3");

        posterBgImg = SpUtils.getString(mContext, "key_tag_share_poster_bg");
        shareConten = SpUtils.getString(mContext, "key_tag_share_content");
        shareImg = SpUtils.getString(mContext, "key_tag_share_img");
        shareId = SpUtils.getString(mContext, "key_tag_share_id");

        View itemCancel = dialog.findViewById(R.id.item_cancel);
        View itemConfirm1 = dialog.findViewById(R.id.item_confirm1);
        View itemConfirm2 = dialog.findViewById(R.id.item_confirm2);

        ImageView ivT1 = dialog.findViewById(R.id.iv_t1);
        TextView tvT51 = dialog.findViewById(R.id.tv_t51);
        TextView tvT52 = dialog.findViewById(R.id.tv_t52);
        TextView tvT6 = dialog.findViewById(R.id.tv_t6);

        // The image URL is AppConfig.CND_BG joined to the stored key. The last argument is
        // StringUtils.Dp2Px of 16 for this context.
        ImageUtils.showImg(mContext, AppConfig.CND_BG + bgImg, ivT1, false, StringUtils.Dp2Px(mContext, 16.0F));
        tvT51.setText(content1);
        tvT52.setText(content2);
        tvT6.setText(content3);

        itemCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        itemConfirm1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The poster screen is started before the caller hears 0, and the dialog closes
                // after both.
                SharePosterActivity.startActivity(mContext, true);
                onClickEvent.onConfirm(0);
                dismiss();
            }
        });

        itemConfirm2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEvent.onConfirm(1);
                dismiss();
            }
        });

        setMargin();
        setContentView(dialog);
    }

    /**
     * Makes the window as wide and as tall as the screen metrics report.
     */
    private void setMargin(){
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = dm.widthPixels;
            layoutParams.height = dm.heightPixels;
            getWindow().setAttributes(layoutParams);
        }
    }
}
