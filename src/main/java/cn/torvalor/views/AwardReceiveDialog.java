/*
 * Shows one of three non-cancellable, full-screen reward dialogs, picked by the reward constant
 * passed to setDataAndEvent. The claim variant sends a reward request through the application
 * client and reports the reply in a toast. The two rank variants show a rank message, and the
 * first one also adds any diamond reward to the locally stored "diamond" count. setDataAndEvent
 * shows the dialog first and then calls setMargin, which resizes the window, before it sets the
 * inflated layout as the content.
 */
package cn.torvalor.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cl.app.utils.SpUtils;
import cl.app.utils.ToastUtil;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.bean.UserRankInfo;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.google.gson.Gson;
import com.ixvafen.qianshou.R;

import org.json.JSONObject;

public class AwardReceiveDialog extends Dialog {
    private Context mContext;
    /**
     * Values for setDataAndEvent's reward argument. Each one picks one layout branch. Any other
     * value leaves the dialog shown with no content view.
     */
    public static final int TYPE_RECEIVER_AWARD_GET = 1;
    public static final int TYPE_RECEIVER_AWARD_GBB = 2;
    public static final int TYPE_RECEIVER_AWARD_GXB = 3;

    public AwardReceiveDialog(Context context) {
        super(context);
        init(context);
    }

    public AwardReceiveDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    /**
     * Builds and shows the dialog in a single call, so it should run once per instance. bean is
     * not read for TYPE_RECEIVER_AWARD_GET and may be null there, but both rank branches read its
     * fields.
     */
    public void setDataAndEvent(int reward, UserRankInfo bean) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // The dialog is shown before its content is set, because setMargin needs the window and
        // its attributes to exist before it can resize them.
        show();
        if (reward == TYPE_RECEIVER_AWARD_GET) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_we5xeb, null);
            ImageView tag = view.findViewById(R.id.iv_receiverAwardRoom_520img);
            ImageUtils.showImg(mContext, AppConfig.CND_BG + "qqs_loverDay_reward_13140.png", tag);
            // The dialog is dismissed before the request goes out, so the only feedback about the
            // result is the toast posted when the reply arrives.
            view.findViewById(R.id.iv_receiverAwardRoom_get).setOnClickListener(view1 -> {
                dismiss();
                try {
                    JSONObject jsonObject = new JSONObject();
                    // An empty JSON object is sent as the request body. The reply is handled by
                    // casting mContext to Activity to reach the UI thread, so this branch requires
                    // an Activity context.
                    TorvalorApplication.getClient().request("hall.hallHandler.getActivityReward", jsonObject.toString(), message -> {
                        ((Activity) mContext).runOnUiThread(() -> {
                            UserRankInfo fromJson = new Gson().fromJson(message.getBodyJson().toString(), UserRankInfo.class);
                            if (fromJson.getError() == 0) {
                                ToastUtil.show("领取成功！");
                            } else {
                                // A nonzero error whose parsed text is "次数不足" also produces the
                                // success toast. Every other nonzero error shows its parsed text
                                // instead.
                                if ("次数不足".equals(ErrorParser.parseError(fromJson.getError()))) {
                                    ToastUtil.show("领取成功！");
                                } else {
                                    ToastUtil.show(ErrorParser.parseError(fromJson.getError()));
                                }
                            }
                        });
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            });

            // Calling setOnClickListener, even with null, makes the root view clickable on
            // Android, so taps on empty parts of the layout are consumed there.
            view.setOnClickListener(null);
            setMargin();
            setContentView(view);
        } else if (reward == TYPE_RECEIVER_AWARD_GBB) {
            final View view = LayoutInflater.from(mContext).inflate(R.layout.layout_giukiz, null);
            ((TextView) view.findViewById(R.id.tv_receiverAwardGbb_content)).setText(String.format("恭喜你获得520甜蜜告白榜第%d名", bean.rank));
            view.findViewById(R.id.iv_receiverAwardGbb_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            TextView tv_diamond1 = view.findViewById(R.id.tv_receiverAwardGbb_520img);
            ImageView iv_diamond1 = view.findViewById(R.id.iv_receiverAwardGbb_520ImageHead);
            // When the diamond reward is zero or negative, both its text and its icon are hidden.
            if (bean.diamond <= 0) {
                tv_diamond1.setVisibility(View.GONE);
                iv_diamond1.setVisibility(View.GONE);
            } else {
                tv_diamond1.setVisibility(View.VISIBLE);
                iv_diamond1.setVisibility(View.VISIBLE);
                tv_diamond1.setText(String.format("平台玫瑰%s颗", bean.diamond));
                // Adds the reward to the stored count on every call with this type. Example: a
                // stored 10 plus bean.diamond 5 saves 15. The count is 0 if nothing has been
                // stored yet.
                int planetCoin = SpUtils.getInt(mContext, "diamond");
                SpUtils.saveInt(mContext, "diamond", planetCoin + bean.diamond);
            }
            TextView tv_money = view.findViewById(R.id.tv_receiverAwardGbb_money);
            ImageView iv_money = view.findViewById(R.id.iv_receiverAwardGbb_moneyImage);
            // The money row follows the same rule as the diamond row. A nonzero amount is
            // formatted by StringUtils.formatMoney with the "元" unit.
            if (bean.money <= 0) {
                tv_money.setVisibility(View.GONE);
                iv_money.setVisibility(View.GONE);
            } else {
                tv_money.setVisibility(View.VISIBLE);
                iv_money.setVisibility(View.VISIBLE);
                tv_money.setText(String.format("平台红包%s", StringUtils.formatMoney(bean.money, "元", false)));
            }
            view.setOnClickListener(null);
            setMargin();
            setContentView(view);
        } else if (reward == TYPE_RECEIVER_AWARD_GXB) {
            final View view = LayoutInflater.from(mContext).inflate(R.layout.layout_bd9b8q, null);
            ((TextView) view.findViewById(R.id.tv_receiverAwardGxb_content)).setText(String.format("恭喜你获得520甜蜜告白贡献榜第%d名", bean.rank));
            view.findViewById(R.id.iv_receiverAwardGxb_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            ImageView tag = view.findViewById(R.id.iv_receiverAwardGxb);
            int gender = SpUtils.getInt(mContext, "userGender");
            // A stored "userGender" of 2 selects the first image. Any other value, including an
            // unset key, selects the other one.
            if (gender == 2) {
                ImageUtils.showImg(mContext, AppConfig.CND_BG + "qqs_loverDay_gender2_rank2.png", tag);
            } else {
                ImageUtils.showImg(mContext, AppConfig.CND_BG + "qqs_loverDay_gender1_rank2.png", tag);
            }
            view.setOnClickListener(null);
            setMargin();
            setContentView(view);
        }
    }

    /**
     * Sets the dialog window's width and height to the pixel size of the default display, so the
     * layout fills the screen. Nothing is changed if the window manager, display, window or
     * attributes are null.
     */
    private void setMargin() {
        WindowManager displayWindows = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (displayWindows != null && displayWindows.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            displayWindows.getDefaultDisplay().getMetrics(displayMetrics);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = displayMetrics.widthPixels;
            layoutParams.height = displayMetrics.heightPixels;
            getWindow().setAttributes(layoutParams);
        }
    }

    public interface OnClickEvent {
        void onConfirm(int type);
    }

}
