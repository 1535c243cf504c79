/*
 * Shows a full-screen safety warning whose confirm button unlocks only after a countdown.
 * showWarnDialog shows the dialog, picks the warning image and starts a one-second RxJava interval
 * that rewrites the button text on the main thread. The button closes the dialog only once its
 * text reads the plain confirm message. onDetachedFromWindow disposes the interval when the dialog
 * goes away.
 */
package cn.torvalor.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cl.app.utils.SpUtils;

import cn.torvalor.utils.DeviceUtils;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 安全提示倒计时dialog
 */

public class WarnCountdownDialog extends AlertDialog {
    private Context mContext;
    private static final String WARN_I_KNOW_MSG = "我知道了";
    /**
     * Number of interval ticks; the button stays locked for TOTAL_TIME - 1 seconds.
     */
    private static final int TOTAL_TIME = 15;
    /**
     * Held so that onDetachedFromWindow can stop the countdown.
     */
    private Disposable mCountdownDisposable;

    public WarnCountdownDialog(Context context) {
        this(context, R.style.UserPreferDialogStyle);
    }

    public WarnCountdownDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    @SuppressLint({"InflateParams", "CheckResult"})
    public void showWarnDialog() {
        // Neither the back key nor outside taps can close it, so the countdown button is the only
        // way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        show();
        String version = DeviceUtils.getAppVersionName(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_warn_countdown, null);
        String warnPicName = SpUtils.getString(mContext, "key_warn_pic");
        ImageView imageView = view.findViewById(R.id.iv_dialogWarn_pic);
        // When the app version name equals one fixed value, a fixed image file is used; otherwise
        // the file name stored under key_warn_pic in preferences is used.
        ImageUtils.showImg(mContext, AppConfig.CND_BG + (version.equals("0.0.57") ? "xq_bg_dangerTip_v3.png" : warnPicName),imageView);
        TextView tvWarnConfirm = view.findViewById(R.id.tv_dialogWarn_confirm);
        // The gray text marks the button as locked until the countdown ends.
        tvWarnConfirm.setTextColor(Color.parseColor("#CCCCCC"));
        //倒计时
        mCountdownDisposable = Observable.intervalRange(0, TOTAL_TIME, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    // intervalRange emits 0 through 14, the first value at once and then one per
                    // second; remaining time is 15 - n - 1, so 0 shows 14s, 13 shows 1s, and 14
                    // gives 0, which switches the background and shows the plain message.
                    int surplusTime = (int) (TOTAL_TIME - aLong - 1);
                    if (surplusTime > 0) {
                        tvWarnConfirm.setText(surplusTime + "s " + WARN_I_KNOW_MSG);
                    } else {
                        tvWarnConfirm.setBackgroundResource(R.drawable.bg_warn_confirm);
                        tvWarnConfirm.setText(WARN_I_KNOW_MSG);
                    }
                });
        tvWarnConfirm.setOnClickListener(v -> {
            // Dismisses only when the trimmed text equals the plain message, which is set only on
            // the last tick; earlier taps do nothing.
            if (WARN_I_KNOW_MSG.equals(tvWarnConfirm.getText().toString().trim())) {
                dismiss();
            }
        });
        // The null listener makes the root clickable, so background taps are consumed.
        view.setOnClickListener(null);
        setMargin();

        setContentView(view);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing stops the interval so it no longer updates the button after the dialog is
        // gone; setting the field to null marks it as stopped.
        if (mCountdownDisposable != null) {
            mCountdownDisposable.dispose();
            mCountdownDisposable = null;
        }
    }

    private void setMargin() {
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (manager != null && manager.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            manager.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // The window is stretched with MATCH_PARENT in both directions.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(lp);
        }
    }

    public interface OnClickEvent {
        void onConfirm(int mSure);
    }
}
