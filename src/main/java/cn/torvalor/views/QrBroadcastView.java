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

/**
 * Overlay banner for the QR-style world broadcasts (types 0, 1 and 5, and 99999 for a red packet
 * sent in a room): the sender's avatar, nickname and message slide across the top of the screen.
 * updateView builds the animator; initAnimation hands it to the base class, which starts it.
 */
public class QrBroadcastView extends BroadcastOverlayView {
    private static final int DURATION = 10000;

    private Context mContext;
    private int windowWidth;
    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvContent;
    private ObjectAnimator animator;

    public QrBroadcastView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public QrBroadcastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public QrBroadcastView(Context context, AttributeSet attrs, int defStyleAttr) {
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

        View partLayout = LayoutInflater.from(mContext).inflate(R.layout.layout_qr_broadcast, null);
        ivAvatar = partLayout.findViewById(R.id.iv_qrBroadcast_avatar);
        tvName = partLayout.findViewById(R.id.tv_qrBroadcast_name);
        tvContent = partLayout.findViewById(R.id.tv_qrBroadcast_content);
        addView(partLayout);
        setClipChildren(false);
        // The banner passes over the screen; touches on it are swallowed.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Fills the banner from the broadcast and returns the animation length in ms. Type 99999 (a
     * red packet) adds the packet's diamond amount after the message.
     */
    public int updateView(QrItem qrItem, int type) {
        if (StringUtils.isNotEmpty(qrItem.getAvatar())) {
            // A value not starting with "http" is a path under AppConfig.CND_AVATAR.
            if (qrItem.getAvatar().startsWith("http")) {
                ImageUtils.showImg(mContext, qrItem.getAvatar(), ivAvatar, true);
            } else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + qrItem.getAvatar(), ivAvatar, true);
            }
        } else if (qrItem.getGender() == 2) {
            ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, ivAvatar, true);
        } else {
            ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, ivAvatar, true);
        }

        tvName.setText(StringUtils.subString(qrItem.getNickName(), 6));
        String content = qrItem.getContent() == null ? "" : qrItem.getContent();
        if (type == 99999 && StringUtils.isNotEmpty(qrItem.getDiamond())) {
            content = content + " " + qrItem.getDiamond();
        }
        tvContent.setText(content);

        // From just past the right edge to the full width plus 300dp past the left edge.
        animator = ObjectAnimator.ofFloat(this, "translationX", windowWidth,
                -windowWidth - StringUtils.Dp2Px(mContext, 300.0F));
        animator.setDuration(DURATION);
        animator.setInterpolator(new LinearInterpolator());
        this.setVisibility(View.VISIBLE);
        return DURATION;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public Animator initAnimation() {
        return animator;
    }

    @Override
    public int initAnimatorType() {
        return 0;
    }

    @Override
    public String initAnimVoice() {
        return null;
    }

    @Override
    public int initHeight() {
        return ScreenUtils.dp2px(getContext(), 50.0F);
    }

    @Override
    public int initMarginTop() {
        return ScreenUtils.dp2px(getContext(), 15f) + ScreenUtils.getStatusHeight(getContext());
    }

    @Override
    public int initScreenType() {
        return 2;
    }

    @Override
    public PAGView initPagView() {
        return null;
    }
}
