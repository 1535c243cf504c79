/*
 * Shows a one-line broadcast banner that slides in from the right, holds, and slides out to the
 * left, as a BroadcastOverlayView. Construction records the screen width and inflates the banner
 * layout. updateView sets the text and optional click-through, then creates and starts the
 * animator. The overridden init methods report that animator along with the banner's height, top
 * margin and type codes. clearAnimator stops a running banner.
 */
package cn.torvalor.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cl.app.utils.ScreenUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.WebPageActivity;
import cn.torvalor.bean.BroadcastMessage;
import cn.torvalor.module.broadcast.BroadcastOverlayView;

import com.ixvafen.qianshou.R;

import org.libpag.PAGView;

public class BroadcastMarqueeView extends BroadcastOverlayView {
    private Context mContext;
    private TextView tv_wb;
    /**
     * Screen width in pixels, used as the off-screen start and end offsets. It stays 0 if no
     * WindowManager is returned, and then the banner does not slide.
     */
    private int windowWidth;

    public BroadcastMarqueeView(@NonNull Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public BroadcastMarqueeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public BroadcastMarqueeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }


    private void initView() {
        // Layout previews skip the window lookup and inflation, so tv_wb stays null there.
        if (isInEditMode()) {
            return;
        }
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            windowWidth = dm.widthPixels;
        }

        // Inflating with this view as root attaches the banner layout directly to it.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_pisl1t, this);
        tv_wb = inflate.findViewById(R.id.tv_wb);
    }

    /**
     * Replaced on each updateView call and null until the first one, so initAnimation returns null
     * before then.
     */
    private ObjectAnimator animator;

    public int updateView(BroadcastMessage bean) {
        String text = bean.content;
        tv_wb.setText(text);

        // A TextView only runs a marquee ellipsize while it is selected or focused, so selecting
        // it lets long text scroll.
        tv_wb.setSelected(true);
        // The listener is set only when the message has an activity URL; otherwise a listener from
        // an earlier message stays attached.
        if (StringUtils.isNotEmpty(bean.getActivityUrl())) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转活动页
                    WebPageActivity.startActivity(getContext(), bean.getActivityUrl());
                }
            });
        }

        // Thirteen values spread evenly over 8000 ms give twelve steps of about 667 ms. The banner
        // moves from windowWidth to 0 in the first step, holds at 0 for ten steps, then leaves to
        // -windowWidth. On a 1080 px screen it rests in place from about 0.67 s to 7.33 s.
        animator = ObjectAnimator.ofFloat(this, "translationX", windowWidth, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 - windowWidth);
        animator.setDuration(8 * 1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
        // Returns the display time, which equals the animator duration set above.
        return 8 * 1000;
    }

    @Override
    public int initHeight() {
        return ScreenUtils.dp2px(getContext(), 48f);
    }

    @Override
    public int initMarginTop() {
        return ScreenUtils.dp2px(getContext(), 40f);
    }

    @Override
    public Animator initAnimation() {
        return animator;
    }

    @Override
    public String initAnimVoice() {
        return null;
    }

    @Override
    public int initAnimatorType() {
        return 0;
    }

    @Override
    public PAGView initPagView() {
        return null;
    }

    @Override
    public int initScreenType() {
        return 2;
    }

    /**
     * Cancelling a running animator also delivers onAnimationEnd, which hides the banner.
     * getAnimation() returns the older view Animation and is null when none is set. The catch
     * absorbs the resulting exception, and clearAnimation is then not reached.
     */
    public void clearAnimator() {
        if (animator != null) {
            animator.cancel();
        }
        try {
            getAnimation().cancel();
            clearAnimation();
        } catch (Exception e) {

        }
    }

    public interface OnWorldMsgClickListener {
        void onClick(BroadcastMessage bean);
    }
}
