/*
 * Slides a greeting strip with a user's shortened nickname from right to left across the screen,
 * styled by the user's spoof level. initView inflates the layout once and records the screen
 * width. updateView picks the text, colour, background and icon for levels 1 and 2, then starts a
 * 6000 ms linear translationX animation of the whole view. It keeps that animator for
 * clearAnimator, makes the view visible and returns the duration, or returns 0 for level 0.
 */
package cn.torvalor.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cl.app.utils.StringUtils;

import cn.torvalor.bean.UserLevelInfo;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

public class GreetingBroadcastView extends RelativeLayout {
    private Context mContext;
    private View partLayout;
    /**
     * Screen width in pixels; it stays 0 if no WindowManager is returned, and then the animation
     * moves from 0 to 0.
     */
    private int windowWidth;
    private TextView tvNickName;
    private TextView tvGreeting;
    private ImageView iv_maozi;
    /**
     * Only the most recent animator from updateView; clearAnimator cancels it.
     */
    private ObjectAnimator mAnimator;

    public GreetingBroadcastView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public GreetingBroadcastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public GreetingBroadcastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            windowWidth = dm.widthPixels;
        }
        partLayout = LayoutInflater.from(mContext).inflate(R.layout.layout_4fce2f, null);
        iv_maozi = partLayout.findViewById(R.id.iv_maozi);
        tvNickName = partLayout.findViewById(R.id.tv1);
        tvGreeting = partLayout.findViewById(R.id.tv2);
        addView(partLayout);
    }


    public int updateView(UserLevelInfo levelInfo) {
        // Level 0 returns 0 without changing any view or visibility.
        if (levelInfo.getSpoofLevel() == 0)
            return 0;
        // Only levels 1 and 2 are styled; any other non-zero level keeps the text, colour,
        // background and icon the views last had, yet it still animates and returns 6000.
        switch (levelInfo.getSpoofLevel()) {
            case 1:
                tvGreeting.setText("“祝你平安”");
                tvGreeting.setTextColor(Color.parseColor("#3FEE86"));
                partLayout.setBackgroundResource(R.drawable.res_pdxv4tct);
                ImageUtils.showImg(mContext, R.mipmap.res_jmy04bk0, iv_maozi, false);
                break;
            case 2:
                tvGreeting.setText("“桃花朵朵开”");
                tvGreeting.setTextColor(Color.parseColor("#FF5E87"));
                partLayout.setBackgroundResource(R.drawable.res_fn1gmwwn);
                ImageUtils.showImg(mContext, R.mipmap.res_wmk81re3, iv_maozi, false);
                break;
        }

        // The nickname goes through StringUtils.subString with a limit of 3.
        tvNickName.setText(StringUtils.subString(levelInfo.getNickName(), 3));
        // Moves this view from +windowWidth to -windowWidth; on a 1080 px screen that is 2160 px
        // in 6000 ms, or 0.36 px per ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX", windowWidth, 0 - windowWidth);
        int duration = 6000;
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        // Started immediately, and each call builds a new animator; mAnimator then holds this
        // latest one.
        animator.start();
        mAnimator = animator;
        this.setVisibility(View.VISIBLE);
        return duration;
    }

    public void clearAnimator() {
        try {
            // Cancels the slide animator, then any view Animation set on this view. Any exception is swallowed.
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            getAnimation().cancel();
            clearAnimation();
        } catch (Exception e) {
        }
    }
}
