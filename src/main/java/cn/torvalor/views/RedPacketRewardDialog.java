/*
 * Shows a full-screen cash red-packet reward notice with the plan name and the formatted amount.
 * setDataAndEvent shows the dialog and inflates its layout. It then fills in the texts, loads two
 * background images, wires the close and claim buttons and stretches the window to the screen
 * size.
 */
package cn.torvalor.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cl.app.utils.StringUtils;

import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

/**
 * 开奖提示dialog
 *
 */

public class RedPacketRewardDialog extends AlertDialog {
    private Context mContext;

    public RedPacketRewardDialog(Context context) {
        super(context);
        init(context);
    }

    public RedPacketRewardDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    @SuppressLint("InflateParams")
    public void setDataAndEvent(String planName, int price, OnClickEvent mOnClickEvent) {
        // Outside taps are blocked, but setCancelable is not called, so the back key can still
        // close the dialog.
        setCanceledOnTouchOutside(false);
        // Shown before setContentView so the dialog exists; the inflated view then replaces its
        // built-in content.
        show();
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_red_packet_reward, null);
        View layout_reward = view.findViewById(R.id.layout_reward);
        TextView lotteryTitle  = view.findViewById(R.id.tv_reward_title);
        TextView lotteryMoney = view.findViewById(R.id.tv_reward_count);
        ImageView imgClose = view.findViewById(R.id.iv_reward_close);
        ImageView imgGet = view.findViewById(R.id.iv_reward_get);
        // A null listener makes the reward panel clickable, so taps on it are consumed.
        layout_reward.setOnClickListener(null);
        // Only the two text views are null-checked; the close and claim images are used directly,
        // so the layout must contain them.
        if (lotteryTitle != null) {
            lotteryTitle.setText(String.format("恭喜您在%s开奖中获得现金红包", planName));
        }
        if (lotteryMoney != null) {
            // The amount text is just the formatted price; the %s template adds nothing around it.
            lotteryMoney.setText(String.format("%s", StringUtils.formatMoney(price,"",false)));
        }
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        imgGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes first, then passes the fixed value "share" to the caller.
                dismiss();
                mOnClickEvent.onConfirm("share");
            }
        });

        ImageView iv_reward_bg = view.findViewById(R.id.iv_reward_bg);
        ImageView iv_reward_bg2 = view.findViewById(R.id.iv_reward_bg2);

        // Both backgrounds are loaded by file name from the CND_BG base path.
        ImageUtils.showImg(mContext, AppConfig.CND_BG+"xq_caishen_shine.png", iv_reward_bg,false);
        ImageUtils.showImg(mContext, AppConfig.CND_BG+"xq_caishen_reaPack.png", iv_reward_bg2,false);

        setMargin();


        setContentView(view);

    }

    /**
     * Uses the default display's pixel size; a missing manager, display, window or window
     * attributes leaves the window unchanged.
     */
    private void setMargin() {
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (manager != null && manager.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            manager.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = dm.widthPixels;
            lp.height = dm.heightPixels;
            getWindow().setAttributes(lp);
        }
    }

    public interface OnClickEvent {
        void onConfirm(Object obj);
    }
}
