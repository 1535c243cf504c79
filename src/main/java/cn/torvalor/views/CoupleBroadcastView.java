/*
 * Shows a one-off overlay that pairs a sender with a receiver: each gets an avatar image and a
 * shortened name, and the whole view slides from right to left across the screen. initView
 * inflates the layout once and records the screen width. updateView fills the views, builds a
 * linear translationX animator and returns its length in milliseconds, or 0 when neither avatar is
 * set. The animator is not started here; initAnimation hands it to the BroadcastOverlayView host
 * along with fixed sizing and type values, and clearAnimator, also run on detach, cancels it.
 */
package cn.torvalor.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import cl.app.utils.ScreenUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.bean.QrItem;
import cn.torvalor.module.broadcast.BroadcastOverlayView;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import org.libpag.PAGView;

public class CoupleBroadcastView extends BroadcastOverlayView {
    /**
     * Kept for image loading and dp conversions in updateView.
     */
    private Context mContext;
    private View partLayout;
    /**
     * Screen width in pixels from the default display; it stays 0 if no WindowManager is returned,
     * and then the slide starts at translationX 0.
     */
    private int windowWidth;
    private ImageView ivSenderAvatar;
    private ImageView ivReceiverAvatar;
    private TextView tvSenderName;
    private TextView tvReceiverName;
    /**
     * Built by updateView and shared with initAnimation and clearAnimator; it is null until
     * updateView first gets past its early return.
     */
    private ObjectAnimator animator;

    public CoupleBroadcastView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CoupleBroadcastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public CoupleBroadcastView(Context context, AttributeSet attrs, int defStyleAttr) {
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

        // Inflated with a null parent, so the layout's own root layout params are ignored and
        // addView applies default ones.
        partLayout = LayoutInflater.from(mContext).inflate(R.layout.layout_hq9cjj, null);
        ivSenderAvatar = partLayout.findViewById(R.id.iv1);
        ivReceiverAvatar = partLayout.findViewById(R.id.iv2);
        tvSenderName = partLayout.findViewById(R.id.tv1);
        tvReceiverName = partLayout.findViewById(R.id.tv2);
        addView(partLayout);
        // Lets the inflated content draw beyond this view's bounds.
        setClipChildren(false);
        // Swallow all touches on the overlay
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }


    public int updateView(QrItem qrItem) {
        // When both avatars are empty, returns 0 and leaves visibility untouched; if only one is
        // missing, that side falls back to a placeholder below.
        if (StringUtils.isEmpty(qrItem.getAvatar()) && StringUtils.isEmpty(qrItem.getReceiverAvatar())) {
            return 0;
        }
        if (StringUtils.isNotEmpty(qrItem.getAvatar())) {
            // Values starting with http are loaded as full URLs; anything else is prefixed with
            // AppConfig.CND_AVATAR.
            if (qrItem.getAvatar().startsWith("http")) {
                ImageUtils.showImg(mContext, qrItem.getAvatar(), ivSenderAvatar, true);
            } else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + qrItem.getAvatar(), ivSenderAvatar, true);
            }
        } else {
            // With no sender avatar, gender 2 picks one bundled placeholder and any other value
            // picks the other.
            if (qrItem.getGender() == 2) {
                ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, ivSenderAvatar, true);
            } else {
                ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, ivSenderAvatar, true);
            }
        }

        if (StringUtils.isNotEmpty(qrItem.getReceiverAvatar())) {
            if (qrItem.getReceiverAvatar().startsWith("http")) {
                ImageUtils.showImg(mContext, qrItem.getReceiverAvatar(), ivReceiverAvatar, true);
            } else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + qrItem.getReceiverAvatar(), ivReceiverAvatar, true);
            }
        } else {
            // Same placeholder choice, keyed on the receiver's gender.
            if (qrItem.getReceiverGender() == 2) {
                ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, ivReceiverAvatar, true);
            } else {
                ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, ivReceiverAvatar, true);
            }
        }

        // Both names go through StringUtils.subString with a limit of 4.
        tvSenderName.setText(StringUtils.subString(qrItem.getNickName(), 4));
        tvReceiverName.setText(StringUtils.subString(qrItem.getReceiverName(), 4));
        int duration = 10000;
        // Starts one screen width right of its place and ends one width plus 300dp left of it.
        // Example: a 1080 px width, with 300dp at 900 px on a density-3 screen, runs from 1080 to
        // -1980, so it covers 3060 px in 10000 ms at about 0.31 px per ms and constant speed.
        animator = ObjectAnimator.ofFloat(this, "translationX", windowWidth, -windowWidth - StringUtils.Dp2Px(mContext, 300.0F));
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        this.setVisibility(View.VISIBLE);
        // Returns the same 10000 ms that was set on the animator.
        return duration;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearAnimator();
    }

    /**
     * The null checks let this run before updateView has built anything; any exception is
     * swallowed.
     */
    public void clearAnimator() {
        try {
            if (getAnimation() != null)
                getAnimation().cancel();
            clearAnimation();
            if (animator != null)
                animator.cancel();
        } catch (Exception e) {
        }
    }

    @Override
    public Animator initAnimation() {
        // Null if updateView has not yet built an animator, including after it returned 0.
        return animator;
    }

    @Override
    public int initAnimatorType() {
        // Fixed value reported to the host.
        return 0;
    }

    @Override
    public String initAnimVoice() {
        // Returns null.
        return null;
    }

    @Override
    public int initHeight() {
        // Overlay height is 50dp converted to pixels.
        return ScreenUtils.dp2px(getContext(), 50.0F);
    }

    @Override
    public int initMarginTop() {
        // Places the overlay 15dp below the status bar.
        return ScreenUtils.dp2px(getContext(), 15f) + ScreenUtils.getStatusHeight(getContext());
    }

    @Override
    public int initScreenType() {
        // Fixed value reported to the host.
        return 2;
    }

    @Override
    public PAGView initPagView() {
        // Returns null.
        return null;
    }
}
