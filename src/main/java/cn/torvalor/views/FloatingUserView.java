/*
 * Shows a floating banner for one ChatMessage2. initView inflates the row, reads the screen width
 * once and adds the row to this layout. Each updateView call fills in the spoof-level styling,
 * avatar and nickname. It then starts a 4-second translationX animation on the whole view that
 * enters from the right edge, pauses, and leaves past the left edge. clearAnimator cancels the
 * stored animator and any view Animation.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cl.app.utils.StringUtils;

import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

public class FloatingUserView extends RelativeLayout {
    private Context mContext;
    private View partLayout;

    private ImageView iv_maozi;
    private ImageView item_icon;
    private TextView tvNickName;
    /**
     * Screen width in pixels, read once in initView. It is the start and end distance of the
     * slide, and stays 0 when no WindowManager is returned.
     */
    private int windowWidth;
    /**
     * Animator from the latest updateView call. Each call replaces it, so clearAnimator can cancel
     * only the most recent one.
     */
    private ObjectAnimator mAnimator;

    public FloatingUserView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public FloatingUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public FloatingUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
            windowWidth = metrics.widthPixels;
        }
        // Inflated with a null root, so the layout_ attributes on the row's root are not applied.
        // addView below attaches the row with this RelativeLayout's default params.
        partLayout = LayoutInflater.from(mContext).inflate(R.layout.layout_8ou6ow, null);
        iv_maozi = partLayout.findViewById(R.id.iv_maozi);
        item_icon = partLayout.findViewById(R.id.item_icon);
        tvNickName = partLayout.findViewById(R.id.tv1);
        addView(partLayout);
    }

    public int updateView(ChatMessage2 msg) {
        // Only levels 1 and 2 set iv_maozi and the background. Any other level leaves both as an
        // earlier call left them.
        switch (msg.getSpoofLevel()) {
            case 1:
                ImageUtils.showImg(mContext, R.mipmap.res_jmy04bk0, iv_maozi, false);
                partLayout.setBackgroundResource(R.drawable.res_pdxv4tct);
                break;
            case 2:
                ImageUtils.showImg(mContext, R.mipmap.res_wmk81re3, iv_maozi, false);
                partLayout.setBackgroundResource(R.drawable.res_fn1gmwwn);
                break;
        }
        // A non-empty avatar starting with "http" is loaded as given; otherwise
        // AppConfig.CND_AVATAR is prefixed to it. With no avatar, gender 2 gets one bundled image
        // and every other value gets the other.
        if (StringUtils.isNotEmpty(msg.getAvatar())) {
            if (msg.getAvatar().startsWith("http")) {
                ImageUtils.showImg(mContext, msg.getAvatar(), item_icon, true);
            } else {
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + msg.getAvatar(), item_icon, true);
            }
        } else {
            if (msg.getGender() == 2)
                ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, item_icon, true);
            else
                ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, item_icon, true);
        }
        tvNickName.setText(String.format("%s", StringUtils.subString(msg.getNickName(), 4)));
        // The 12 values become 11 evenly spaced keyframes of about 364 ms each (4000 / 11). The
        // first interval covers nearly the full screen width. The six zeros hold the view still
        // for five intervals, about 1818 ms. The last interval runs from the -20 offset to
        // off-screen left.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "translationX",
                windowWidth, StringUtils.Dp2Px(mContext, 20), StringUtils.Dp2Px(mContext, 10), 0, 0, 0, 0, 0, 0,
                0 - StringUtils.Dp2Px(mContext, 10),
                0 - StringUtils.Dp2Px(mContext, 20),
                0 - windowWidth);
        objectAnimator.setDuration(4000);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.start();
        mAnimator = objectAnimator;
        setVisibility(View.VISIBLE);
        // Matches the duration set above, so change the two together.
        return 4000;
    }

    public void clearAnimator() {
        try {
            // Cancels the property animator first, then any view Animation. Any exception is
            // swallowed.
            if (mAnimator != null) mAnimator.cancel();
            getAnimation().cancel();
            clearAnimation();
        } catch (Exception e) {
        }
    }
}
