/*
 * Shows a sliding banner with two avatars and two names taken from a QrItem, as an overlay built
 * on BroadcastOverlayView. The constructors inflate the child layout and record the screen width
 * once. updateView then fills the views and builds a linear translationX animator, which
 * initAnimation hands back, so that method returns null until updateView has run. clearAnimator
 * and onDetachedFromWindow cancel whatever animation is pending. The init* overrides supply fixed
 * placement values: a top margin below the status bar, a 50dp height and constant type codes.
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
import android.view.animation.Animation;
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

public class MarqueeNoticeView extends BroadcastOverlayView {


    private Context mContext;
    private View partLayout;
    private ImageView senderAvatar, receiverAvatar;
    private TextView senderName, receiverName;
    private ObjectAnimator slideAnimator;
    /**
     * Screen width in pixels, read once in initView; it stays 0 if no WindowManager is returned,
     * and the slide then starts at x = 0.
     */
    private int windowWidth;

    public MarqueeNoticeView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public MarqueeNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public MarqueeNoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();

    }

    private void initView(){

        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(metrics);
            windowWidth = metrics.widthPixels;
        }

        LayoutInflater from = LayoutInflater.from(mContext);

        // Inflated with a null root, so layout attributes on the layout's root element are not
        // applied before addView attaches it.
        partLayout =  from.inflate(R.layout.layout_scv53r, null);
        senderAvatar = partLayout.findViewById(R.id.iv1);
        receiverAvatar = partLayout.findViewById(R.id.iv2);
        senderName = partLayout.findViewById(R.id.tv1);
        receiverName = partLayout.findViewById(R.id.tv2);
        addView(partLayout);

        // Lets the inflated children draw outside this view's bounds while it is being translated.
        setClipChildren(false);
        // Consume all touches so they do not reach views underneath
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    /**
     * Returns 10000, the same number of milliseconds set as the animator duration, so a caller can
     * treat it as the display time.
     */
    public int updateView(QrItem entry) {

        // A non-empty value starting with "http" is loaded as is; any other non-empty value is
        // appended to AppConfig.CND_AVATAR. An empty value falls back to a bundled image chosen by
        // whether gender equals 2.
        if (StringUtils.isNotEmpty(entry.getAvatar())) {
            if (entry.getAvatar().startsWith("http")){
                ImageUtils.showImg(mContext, entry.getAvatar(), senderAvatar, true);
            }else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + entry.getAvatar(), senderAvatar, true);
            }
        }else {
            if (entry.getGender() == 2) {
                ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, senderAvatar, true);
            } else {
                ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, senderAvatar, true);
            }
        }

        // Same rule as the sender avatar, applied to the receiver's fields.
        if (StringUtils.isNotEmpty(entry.getReceiverAvatar())) {
            if (entry.getReceiverAvatar().startsWith("http")){
                ImageUtils.showImg(mContext, entry.getReceiverAvatar(), receiverAvatar, true);
            }else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + entry.getReceiverAvatar(), receiverAvatar, true);
            }
        }else {
            if (entry.getReceiverGender() == 2) {
                ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, receiverAvatar, true);
            } else {
                ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, receiverAvatar, true);
            }
        }

        // Both names pass through StringUtils.subString with 4 before display.
        senderName.setText(StringUtils.subString(entry.getNickName(), 4));
        receiverName.setText(StringUtils.subString(entry.getReceiverName(), 4));

        setVisibility(VISIBLE);

        // Scroll from the right screen edge until fully past the left edge
        slideAnimator = ObjectAnimator.ofFloat(MarqueeNoticeView.this, "translationX", windowWidth, -windowWidth-StringUtils.Dp2Px(mContext, 300.0F));
        slideAnimator.setDuration(10000);
        slideAnimator.setInterpolator(new LinearInterpolator());

        return 10000;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels pending animation when the view leaves the window, so the animator no longer
        // drives a detached view.
        super.onDetachedFromWindow();
        clearAnimator();
    }

    /**
     * Callable before updateView, since slideAnimator may be null. Any exception while
     * cancelling is swallowed.
     */
    public void clearAnimator(){
        try {
            // Cancels both the legacy view Animation and the ObjectAnimator, since either may be
            // attached.
            Animation animation = getAnimation();
            if (animation != null) animation.cancel();
            clearAnimation();
            if (slideAnimator != null) slideAnimator.cancel();
        } catch (Exception e) {
        }
    }

    @Override
    public int initMarginTop() {
        // Places the banner 15dp below the status bar.
        return ScreenUtils.dp2px(getContext(), 15.0F) + ScreenUtils.getStatusHeight(getContext());
    }

    @Override
    public int initHeight() {
        return ScreenUtils.dp2px(getContext(), 50.0F);
    }

    @Override
    public int initAnimatorType() {
        return 0;
    }

    @Override
    public int initScreenType() {
        return 2;
    }

    @Override
    public Animator initAnimation() {
        // Null until updateView has built the animator; each updateView call replaces it.
        return slideAnimator;
    }

    @Override
    public String initAnimVoice() {
        return null;
    }

    @Override
    public PAGView initPagView() {
        return null;
    }
}
