/*
 * Shows a room-entry banner for one ChatMessage2. initView inflates the banner into this layout
 * and keeps the screen width. updateView sets the avatar and the entry text, then starts two
 * animators. slideAnimator moves the layout_part row in from the right, pauses and moves it out to
 * the left. shineSlideAnimator sweeps iv_sp1 across during the pause. clearAnimator cancels both
 * animators and any view Animation.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cl.app.utils.StringUtils;

import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

public class RoomEnterView extends RelativeLayout {
    private static final String TAG = "BX";
    private Context mContext;
    private View partLayout;
    private View layout_part;
    private ImageView iv_sp1;
    private ImageView item_icon;
    private TextView item_title;
    private int windowWidth;
    /**
     * Both references are replaced on every updateView call, so clearAnimator reaches only the
     * latest pair.
     */
    private ObjectAnimator slideAnimator;
    private ObjectAnimator shineSlideAnimator;

    public RoomEnterView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public RoomEnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public RoomEnterView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // With attachToRoot true, inflate adds the views to this layout and returns this view
        // itself, so partLayout is the RoomEnterView.
        partLayout = LayoutInflater.from(mContext).inflate(R.layout.layout_ivuvib, this, true);
        layout_part = partLayout.findViewById(R.id.layout_part);
        item_icon = partLayout.findViewById(R.id.item_icon);
        item_title = partLayout.findViewById(R.id.item_title);
        iv_sp1 = partLayout.findViewById(R.id.iv_sp1);
    }

    public int updateView(ChatMessage2 msg) {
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
        item_title.setText(String.format("%s进入了房间～", StringUtils.subString(msg.getNickName(), 4)));
        // Only layout_part slides, not the whole view. The 12 values give 11 keyframe intervals of
        // about 455 ms (5000 / 11). The row holds at 0 from about 1364 ms to 3636 ms.
        slideAnimator = ObjectAnimator.ofFloat(layout_part, "translationX",
                windowWidth, StringUtils.Dp2Px(mContext, 20), StringUtils.Dp2Px(mContext, 10), 0, 0, 0, 0, 0, 0,
                0 - StringUtils.Dp2Px(mContext, 10),
                0 - StringUtils.Dp2Px(mContext, 20),
                0 - windowWidth);
        // iv_sp1 moves from 0 to the 210 offset. With the 2000 ms delay and 500 ms duration set
        // below, it runs from 2000 to 2500 ms, inside the slide's still period.
        shineSlideAnimator = ObjectAnimator.ofFloat(iv_sp1, "translationX",
                0, StringUtils.Dp2Px(mContext, 210));
        if (slideAnimator == null) return 0;
        slideAnimator.setDuration(5000);
        slideAnimator.setInterpolator(new LinearInterpolator());
        slideAnimator.start();

        // iv_sp1 is shown when the sweep starts and set to GONE when it ends. A cancelled
        // ObjectAnimator also calls onAnimationEnd, so clearAnimator hides it too.
        shineSlideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                iv_sp1.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                iv_sp1.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });


        shineSlideAnimator.setDuration(500);
        // The delay is measured from start(), which is called just after the slide starts, so the
        // two timelines line up.
        shineSlideAnimator.setStartDelay(2000);
        shineSlideAnimator.setInterpolator(new LinearInterpolator());
        shineSlideAnimator.start();


        setVisibility(View.VISIBLE);
        // Must equal slideAnimator's duration. shineSlideAnimator ends at 2500 ms, before this.
        return 5000;
    }

    public void clearAnimator() {
        // The animators are cancelled outside the try, so they stop even when the view Animation
        // calls below throw.
        if (slideAnimator != null) slideAnimator.cancel();
        if (shineSlideAnimator != null) shineSlideAnimator.cancel();
        try {
            layout_part.getAnimation().cancel();
            getAnimation().cancel();
            clearAnimation();
        } catch (Exception ignored) {
        }
    }
}
