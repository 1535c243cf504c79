/*
 * Broadcast overlay that announces a treasure entrance opened in a named room, scrolling across
 * the full screen width for eight seconds. updateView fills the text and shows a submit icon that
 * passes the message to the given listener, except for room type 2. It also builds and starts a
 * new animator on each call. The init overrides give the BroadcastOverlayView parent its height,
 * top margin, animator and screen type. initAnimation returns null until updateView has run once.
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
import android.widget.ImageView;
import android.widget.TextView;

import cl.app.utils.ScreenUtils;

import cn.torvalor.bean.BroadcastMessage;
import cn.torvalor.module.broadcast.BroadcastOverlayView;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import org.libpag.PAGView;

public class WorldTreasureView extends BroadcastOverlayView {

    private ImageView iv_wb;
    private TextView tv_wb;
    private ImageView mIvWbSubmit;
    private ObjectAnimator animator;
    private Context mContext;
    private int windowWidth;

    public WorldTreasureView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public WorldTreasureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public WorldTreasureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // Skipped in layout editor previews, so none of the setup below runs there.
        if (isInEditMode()) {
            return;
        }
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            // windowWidth stays 0 when no window manager is available, and the slide then has no
            // travel distance.
            windowWidth = dm.widthPixels;
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_a35m18, this);
        iv_wb = view.findViewById(R.id.iv_wb);
        ImageUtils.showImg(mContext, R.mipmap.res_l8xie3ry, iv_wb, false);
        tv_wb = view.findViewById(R.id.tv_wb);
        mIvWbSubmit = view.findViewById(R.id.iv_wb_submit);
    }

    public int updateView(BroadcastMessage bean, OnWorldMsgClickListener boxClickListener) {
        tv_wb.setText(String.format("%s开启宝藏入口，大量稀世珍宝出现", bean.roomName));
        // Room type 2 hides the submit icon, and the click handler checks the same value, so taps
        // do nothing for that type either.
        if (bean.roomType == 2) {
            mIvWbSubmit.setVisibility(GONE);
        } else {
            mIvWbSubmit.setVisibility(VISIBLE);
        }
        mIvWbSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bean.roomType == 2) {
                    return;
                }
                boxClickListener.onClick(bean);
            }
        });
        // Thirteen keyframes under a linear interpolator over 8000 ms give about 667 ms per step.
        // The view enters from the right edge in the first step, holds at 0 until about 7333 ms,
        // then leaves to the left in the last step.
        animator = ObjectAnimator.ofFloat(WorldTreasureView.this, "translationX", new float[]{windowWidth, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 - windowWidth});
        animator.setDuration(8000);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Visibility follows the animator: shown when it starts and hidden when it ends.
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
        // Returns the animation duration in ms.
        return 8000;
    }

    @Override
    public int initHeight() {
        // The overlay height and top margin are fixed dp values converted to pixels.
        return ScreenUtils.dp2px(getContext(), 72);
    }

    @Override
    public int initMarginTop() {
        return ScreenUtils.dp2px(getContext(), 40);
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

    public void clearAnimator() {
        if (animator != null) {
            // Cancelling an Animator also calls onAnimationEnd, so this also hides the view.
            animator.cancel();
        }
        try {
            // The view Animation is cancelled here too, and a null getAnimation() is swallowed.
            this.getAnimation().cancel();
            this.clearAnimation();
        } catch (Exception e) {

        }
    }

    public interface OnWorldMsgClickListener {
        void onClick(BroadcastMessage serverMessage);
    }
}
