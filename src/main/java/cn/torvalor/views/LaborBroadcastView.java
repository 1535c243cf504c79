/*
 * Shows one of three labour-level banners with the user's shortened nickname and slides it from
 * right to left across the screen. The layout holds three parts, each with its own title.
 * updateView shows only the part for level 1, 2 or 3, hides the other two, and starts a 6000 ms
 * linear translationX animation on the inflated content rather than on this view. It then makes
 * this view visible and returns 6000, or returns 0 when the level is 0. clearAnimator cancels the
 * last animator kept in mAnimator.
 */
package cn.torvalor.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cl.app.utils.StringUtils;

import cn.torvalor.bean.UserLevelInfo;

import com.ixvafen.qianshou.R;

public class LaborBroadcastView extends RelativeLayout {
    private Context mContext;
    private View partLayout;
    /**
     * Screen width in pixels; it stays 0 if no WindowManager is returned, which leaves the content
     * with no travel.
     */
    private int windowWidth;
    /**
     * Three sibling parts; updateView keeps at most one visible, and each has its own title view.
     */
    private View layout_part1;
    private TextView tv_title11;
    private View layout_part2;
    private TextView tv_title21;
    private View layout_part3;
    private TextView tv_title31;
    /**
     * The last animator started by updateView; null until a call with level 1 to 3.
     */
    private ObjectAnimator mAnimator;

    public LaborBroadcastView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public LaborBroadcastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public LaborBroadcastView(Context context, AttributeSet attrs, int defStyleAttr) {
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

        partLayout = LayoutInflater.from(mContext).inflate(R.layout.layout_lyf58y, null);
        layout_part1 = partLayout.findViewById(R.id.layout_part1);
        layout_part2 = partLayout.findViewById(R.id.layout_part2);
        layout_part3 = partLayout.findViewById(R.id.layout_part3);
        tv_title11 = partLayout.findViewById(R.id.tv_title11);
        tv_title21 = partLayout.findViewById(R.id.tv_title21);
        tv_title31 = partLayout.findViewById(R.id.tv_title31);
        addView(partLayout);
    }


    public int updateView(UserLevelInfo levelInfo) {
        // Level 0 returns 0 without touching parts, animation or visibility.
        if (levelInfo.getLaborLevel() == 0)
            return 0;
        // A non-zero level outside 1 to 3 changes no part and starts no animation, yet it still
        // makes the view visible and returns 6000 below.
        switch (levelInfo.getLaborLevel()) {
            case 1: {
                layout_part1.setVisibility(View.VISIBLE);
                layout_part2.setVisibility(View.GONE);
                layout_part3.setVisibility(View.GONE);
                // The nickname goes through StringUtils.subString with a limit of 4.
                tv_title11.setText(StringUtils.subString(levelInfo.getNickName(), 4));
                // Animates partLayout, not this view, so the view's frame stays put while its
                // content moves from +windowWidth to -windowWidth; on a 1080 px screen that is
                // 2160 px over 6000 ms. The chained assignment stores the same animator in
                // mAnimator.
                ObjectAnimator animator = mAnimator = ObjectAnimator.ofFloat(partLayout, "translationX", windowWidth, 0 - windowWidth);
                animator.setDuration(6000);
                animator.setInterpolator(new LinearInterpolator());
                animator.start();
                break;
            }
            case 2: {
                layout_part1.setVisibility(View.GONE);
                layout_part2.setVisibility(View.VISIBLE);
                layout_part3.setVisibility(View.GONE);
                tv_title21.setText(StringUtils.subString(levelInfo.getNickName(), 4));
                // Same slide as level 1; only the visible part differs.
                ObjectAnimator animator = mAnimator = ObjectAnimator.ofFloat(partLayout, "translationX", windowWidth, 0 - windowWidth);
                animator.setDuration(6000);
                animator.setInterpolator(new LinearInterpolator());
                animator.start();
                break;
            }
            case 3: {
                layout_part1.setVisibility(View.GONE);
                layout_part2.setVisibility(View.GONE);
                layout_part3.setVisibility(View.VISIBLE);
                tv_title31.setText(StringUtils.subString(levelInfo.getNickName(), 4));
                // Same slide again, for the third part.
                ObjectAnimator animator = mAnimator = ObjectAnimator.ofFloat(partLayout, "translationX", windowWidth, 0 - windowWidth);
                animator.setDuration(6000);
                animator.setInterpolator(new LinearInterpolator());
                animator.start();
                break;
            }
        }
        // Mirrors the 6000 ms written into each case; changing one without the others makes the
        // returned value disagree with the actual animation.
        int duration = 6000;
        this.setVisibility(View.VISIBLE);
        return duration;
    }

    public void clearAnimator() {
        try {
            // Cancels the ObjectAnimator started on partLayout and any view Animation set on
            // this view. Any exception is swallowed.
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            if (getAnimation() != null) {
                getAnimation().cancel();
            }
            clearAnimation();
        } catch (Exception e) {
        }
    }
}
