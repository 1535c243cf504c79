/*
 * Shows a room-entry banner with an avatar, the entrant's nickname and a light sweep. Construction
 * inflates the layout and loads the fixed decoration images once. Each updateView call fills in
 * the message data, creates and starts three fresh property animators and returns the banner's run
 * time, and clearAnimator cancels the latest three when the view is detached.
 */
package cn.torvalor.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cl.app.utils.StringUtils;

import cn.torvalor.bean.ChatMessage2;
import cn.torvalor.utils.AppConfig;
import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

public class EnterRoomView extends RelativeLayout {

    private Context mContext;
    private View partLayout;
    private ImageView iv_flash;
    private ImageView item_icon;
    private TextView item_title;
    private ObjectAnimator slideAnimator;
    private ObjectAnimator flashSlideAnimator;
    private ObjectAnimator flashFadeAnimator;

    public EnterRoomView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public EnterRoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public EnterRoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView(){
        if (this.isInEditMode()) {
            return;
        }
        // Inflated without a parent, so the layout root's own layout params are dropped and
        // addView below gives it this RelativeLayout's default params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_jf6u41, null);
        partLayout = view.findViewById(R.id.partLayout);
        iv_flash = view.findViewById(R.id.iv_flash);
        item_icon = view.findViewById(R.id.item_icon);
        item_title = view.findViewById(R.id.item_title);
        ImageView iv_cb = view.findViewById(R.id.iv_cb);
        ImageView iv_s1 = view.findViewById(R.id.iv_s1);
        ImageView iv_s2 = view.findViewById(R.id.iv_s2);
        ImageView iv_s3 = view.findViewById(R.id.iv_s3);
        ImageUtils.showImg(mContext, R.mipmap.res_zmrw7yrl, iv_cb,false);
        ImageUtils.showImg(mContext, R.mipmap.res_84pg6nr7, iv_s1,false);
        ImageUtils.showImg(mContext, R.mipmap.res_b9zll2q3, iv_s2,false);
        ImageUtils.showImg(mContext, R.mipmap.res_yjfq1id7, iv_s3,false);
        ImageUtils.showImg(mContext, R.mipmap.res_ztkf9vf4, iv_flash,false);
        addView(view);
    }

    /**
     * A value starting with "http" is loaded as is and any other non-empty value is appended to
     * AppConfig.CND_AVATAR; with no avatar, gender 2 gets one built-in image and every other
     * gender gets another.
     */
    public int updateView(ChatMessage2 msg) {
        if (StringUtils.isNotEmpty(msg.getAvatar())) {
            if (msg.getAvatar().startsWith("http")){
                ImageUtils.showImg(mContext, msg.getAvatar(), item_icon, true);
            }else{
                ImageUtils.showImg(mContext, AppConfig.CND_AVATAR + msg.getAvatar(), item_icon, true);
            }
        } else if(msg.getGender() == 2){
            ImageUtils.showImg(mContext, R.mipmap.res_ijsd0dov, item_icon, true);
        }else {
            ImageUtils.showImg(mContext, R.mipmap.res_tri192z8, item_icon, true);
        }
        // The slide below has eight keyframes, so its 6000 ms splits into seven steps of about 857
        // ms: the banner enters from 340 dp left in the first step, rests at 0 for five (about 4.3
        // s) and exits 380 dp to the right in the last.
        item_title.setText(String.format("%s进入了房间", msg.getNickName()));
        //第一个的参数为动画的属性，第二个为向哪滑动，负数 为向左边滑动，正数 为 为右边滑动
        slideAnimator = ObjectAnimator.ofFloat(partLayout, "translationX", 0 - StringUtils.Dp2Px(mContext, 340), 0, 0, 0, 0, 0, 0, StringUtils.Dp2Px(mContext, 380));
        //设置动画执行的时间
        slideAnimator.setDuration(6000);

        // Hidden up front so the flash stays invisible during its 500 ms start delay, before the
        // fade applies its first keyframe.
        iv_flash.setAlpha(0.0f);
        flashSlideAnimator = ObjectAnimator.ofFloat(iv_flash, "translationX", 0, 0, StringUtils.Dp2Px(mContext, 200));
        //第一个的参数为动画的属性，第二个为透明度渐变
        flashFadeAnimator = ObjectAnimator.ofFloat(iv_flash, "alpha", 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f);

        //设置动画执行的时间
        int duration = 2000;
        // Over the shared 2000 ms, the flash slide's three keyframes hold for 1000 ms and then
        // move 200 dp, while the fade's six keyframes give five 400 ms steps: fade in, hold for
        // 1200 ms, fade out.
        flashSlideAnimator.setDuration(duration);
        flashFadeAnimator.setDuration(duration);

        //延迟0.5秒执行动画
        flashSlideAnimator.setStartDelay(500);
        flashFadeAnimator.setStartDelay(500);

        flashSlideAnimator.start();
        flashFadeAnimator.start();
        slideAnimator.start();



        this.setVisibility(VISIBLE);

        return 6000;
    }

    public void clearAnimator() {
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
        if (flashSlideAnimator != null) {
            flashSlideAnimator.cancel();
        }
        if (flashFadeAnimator != null) {
            flashFadeAnimator.cancel();
        }
        try {

            // getAnimation() returns only view Animations, not the ObjectAnimators above; when it
            // is null the exception is caught and the rest of this block is skipped.
            partLayout.getAnimation().cancel();
            iv_flash.getAnimation().cancel();
            partLayout.clearAnimation();
            iv_flash.clearAnimation();

        } catch (Exception e) {
            //do nothing
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        clearAnimator();
    }

}
