/*
 * Fills the layout with a given number of randomly picked icons, scatters them across a 375 dp
 * wide band, and animates each one vertically with a random duration and easing. updateView
 * rebuilds the children, then starts one ObjectAnimator per child and stores it in that child's
 * tag. clearAnimator later reads those tags back to cancel the animators, and it also clears any
 * view animation. Sizes are converted from dp with StringUtils.Dp2Px, so positions scale with
 * screen density.
 */
package cn.torvalor.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cl.app.utils.StringUtils;

import com.ixvafen.qianshou.R;

import java.util.Random;

public class FallingIconsLayout extends RelativeLayout {
    private Context mContext;

    public FallingIconsLayout(Context context) {
        super(context);
        mContext = context;
    }

    public FallingIconsLayout(Context context, AttributeSet attrs) {
        super(context,attrs);
        mContext = context;
    }

    public FallingIconsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        mContext = context;
    }

    /**
     * Returns 9000, which equals the longest duration any icon can get (3 * 1000 + 6000 ms).
     */
    public int updateView(int i) {
        removeAllViews();
        Random random = new Random();
        int x = 0;
        ImageView imageView;
        for (int j = 0; j < i; j++) {
            imageView = new ImageView(mContext);
            // nextInt(3) yields 0, 1 or 2, so each of the three images is equally likely.
            int index = random.nextInt(3);

            switch (index) {
                case 0:
                    imageView.setImageResource(R.mipmap.res_tjztl3iu);
                    break;
                case 1:
                    imageView.setImageResource(R.mipmap.res_ocv0x99f);
                    break;
                default:
                    imageView.setImageResource(R.mipmap.res_bxswfqtq);
                    break;
            }

            LayoutParams layoutParams = new LayoutParams(StringUtils.Dp2Px(mContext, 60.0F), StringUtils.Dp2Px(mContext, 185.0F));
            // The vertical offset is uniform in [0, 185 dp).
            layoutParams.topMargin = random.nextInt(StringUtils.Dp2Px(mContext, 185.0F));
            // Each icon steps half an icon width to the right, plus up to one icon width of
            // jitter. At density 1, icon 4 lands somewhere from 120 to 179 px.
            x = random.nextInt(StringUtils.Dp2Px(mContext, 60.0F)) + StringUtils.Dp2Px(mContext, 60.0F)/2 * j;
            // 超出宽度时回绕到左侧
            while (x + StringUtils.Dp2Px(mContext, 60.0F) > StringUtils.Dp2Px(mContext, 375.0F)) {
                // Subtracting the band width can go below zero. For example, x = 370 gives 370 +
                // 60 > 375, so x becomes -5 and the icon sits partly past the left edge.
                x -= StringUtils.Dp2Px(mContext, 375.0F);
            }
            layoutParams.leftMargin = x;
            imageView.setLayoutParams(layoutParams);
            addView(imageView);
        }

        for (int j = 0; j < getChildCount(); j++) {
            // Each icon moves from 670 dp below its laid-out spot to twice its height (370 dp)
            // above it.
            ObjectAnimator animator = ObjectAnimator.ofFloat(getChildAt(j), "translationY", StringUtils.Dp2Px(mContext, 670.0F), 0 - StringUtils.Dp2Px(mContext, 185.0F) * 2);
            // The duration is 6000, 7000, 8000 or 9000 ms.
            animator.setDuration(random.nextInt(4)*1000 + 6000);

            // There is one chance in three of ease-in-out; otherwise the icon only accelerates.
            int flag = random.nextInt(3);
            if (flag == 1) {
                animator.setInterpolator(new AccelerateDecelerateInterpolator()); // 先加速后减速
            }else{
                animator.setInterpolator(new AccelerateInterpolator()); // 加速
            }

            // The tag holds the animator so clearAnimator can find and cancel it later.
            getChildAt(j).setTag(animator);
            animator.start();
        }

        setVisibility(View.VISIBLE);
        return 9000;
    }

    public void clearAnimator(){
        try{
            for (int j = 0; j < getChildCount(); j++){
                View v = getChildAt(j);
                if (v.getTag() instanceof ObjectAnimator) {
                    ((ObjectAnimator) v.getTag()).cancel();
                }
                // View animations are separate from the property animators kept in the tags, so
                // they are cancelled as well.
                if (v.getAnimation() != null) {
                    v.getAnimation().cancel();
                }
                v.clearAnimation();
            }
        }catch (Exception e){
            // 忽略
        }
    }
}
