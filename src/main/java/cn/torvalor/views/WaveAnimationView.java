/*
 * Shows a looping ripple made of image views grouped in three containers, only one of which is
 * visible at a time. startAnim(type) picks the container, then starts two repeating scale-and-fade
 * animations on that type's image views: a centre one and an outer one. setWaveViewSize,
 * setWaveViewBg and animAlpha act only on ivWaveOne, ivWaveTwo and ivWaveThree. destroyData stops
 * animations on every view that startAnim can animate.
 */
package cn.torvalor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvafen.qianshou.R;

/**
 * 水波纹动画
 */
public class WaveAnimationView extends FrameLayout {
    /**
     * By their use in startAnim, ivWaveTwo and ivWaveThree carry the centre and outer animations
     * for type 0. ivWaveTwo1 and ivWaveTwo2 carry them for type 1, and ivWaveThree1 and
     * ivWaveThree2 for any other type. ivWaveOne is only sized and given a background.
     */
    private ImageView ivWaveOne, ivWaveTwo, ivWaveThree, ivWaveTwo1, ivWaveTwo2, ivWaveThree1, ivWaveThree2;
    public WaveAnimationView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public WaveAnimationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WaveAnimationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Declared after the constructors but assigned in init, which every constructor calls, so they
     * are set before any public method runs.
     */
    private FrameLayout mFlWaveFirstContainer, mFlWaveTwoContainer, mFlWaveThreeContainer;

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_z0rr4h, this);
        mFlWaveFirstContainer = findViewById(R.id.fl_wave_first);
        mFlWaveTwoContainer = findViewById(R.id.fl_wave_two);
        mFlWaveThreeContainer = findViewById(R.id.fl_wave_three);
        ivWaveOne = findViewById(R.id.iv_wave);
        ivWaveTwo = findViewById(R.id.iv_wave_1);
        ivWaveThree = findViewById(R.id.iv_wave_2);
        ivWaveTwo1 = findViewById(R.id.iv_waveTwo_1);
        ivWaveTwo2 = findViewById(R.id.iv_waveTwo_2);
        ivWaveThree1 = findViewById(R.id.iv_waveThree_1);
        ivWaveThree2 = findViewById(R.id.iv_waveThree_2);
    }

    /**
     * 设置大小
     */
    public void setWaveViewSize(int width) {
        // The casts assume the parent gives FrameLayout params. Each of the three views becomes a
        // width-by-width square; for example, 200 gives 200 x 200 pixels. The other wave views
        // keep their layout size.
        FrameLayout.LayoutParams mParams = (FrameLayout.LayoutParams) ivWaveOne.getLayoutParams();
        mParams.width = width;
        mParams.height = width;
        ivWaveOne.setLayoutParams(mParams);

        FrameLayout.LayoutParams waveTwoParams = (FrameLayout.LayoutParams) ivWaveTwo.getLayoutParams();
        waveTwoParams.width = width;
        waveTwoParams.height = width;
        ivWaveTwo.setLayoutParams(waveTwoParams);

        FrameLayout.LayoutParams waveThreeParams = (FrameLayout.LayoutParams) ivWaveThree.getLayoutParams();
        waveThreeParams.width = width;
        waveThreeParams.height = width;
        ivWaveThree.setLayoutParams(waveThreeParams);
    }

    /**
     * 设置背景
     */
    public void setWaveViewBg(int res) {
        ivWaveOne.setBackgroundResource(res);
        ivWaveTwo.setBackgroundResource(res);
        ivWaveThree.setBackgroundResource(res);
    }

    /**
     * 0 shows the first container, 1 the second, and every other value, negative included, the
     * third. Both animations are then started for the same type.
     */
    public void startAnim(int type) {
        if (type == 0) {
            mFlWaveFirstContainer.setVisibility(VISIBLE);
            mFlWaveTwoContainer.setVisibility(GONE);
            mFlWaveThreeContainer.setVisibility(GONE);
        } else if (type == 1) {
            mFlWaveFirstContainer.setVisibility(GONE);
            mFlWaveTwoContainer.setVisibility(VISIBLE);
            mFlWaveThreeContainer.setVisibility(GONE);
        } else {
            mFlWaveFirstContainer.setVisibility(GONE);
            mFlWaveTwoContainer.setVisibility(GONE);
            mFlWaveThreeContainer.setVisibility(VISIBLE);
        }
        setAnimCenter(type);
        setAnimOutSide(type);
    }

    /**
     * 设置中间波的动画
     */
    private void setAnimCenter(int type) {
        // Centre wave: grows from 100 to 120 percent around its own centre while fading from full
        // to 20 percent opacity. The set's 800 ms duration applies to both children, and a repeat
        // count of -1 repeats them without end.
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.2f);
        scaleAnimation.setDuration(800);
        scaleAnimation.setRepeatCount(-1);
        alphaAnimation.setRepeatCount(-1);
        animationSet.setDuration(800);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);

        if (type == 0) {
            ivWaveTwo.startAnimation(animationSet);
        } else if (type == 1) {
            ivWaveTwo1.startAnimation(animationSet);
        } else {
            ivWaveThree1.startAnimation(animationSet);
        }

    }

    /**
     * 设置外部波的动画
     */
    private void setAnimOutSide(int type) {
        AnimationSet animationSet = new AnimationSet(true);
        // Outer wave picks up where the centre stops: 120 to 140 percent scale and 20 to 10
        // percent opacity, also 800 ms and repeating.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.2f, 1.4f, 1.2f, 1.4f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 0.1f);
        scaleAnimation.setDuration(800);
        scaleAnimation.setRepeatCount(-1);
        alphaAnimation.setRepeatCount(-1);
        animationSet.setDuration(800);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);

        // ivWaveThree is started with this set for every type, before the type-specific view. For
        // any type other than 0, the same Animation instance therefore runs on two views.
        ivWaveThree.startAnimation(animationSet);

        if (type == 0) {
            ivWaveThree.startAnimation(animationSet);
        } else if (type == 1) {
            ivWaveTwo2.startAnimation(animationSet);
        } else {
            ivWaveThree2.startAnimation(animationSet);
        }

    }

    /**
     * 设置动画透明度
     */
    public void animAlpha(int aInt) {
        // ImageView image alpha runs from 0 for transparent to 255 for opaque. Only the type 0
        // centre and outer views are changed.
        if (ivWaveTwo != null) {
            ivWaveTwo.setImageAlpha(aInt);
        }
        if (ivWaveThree != null) {
            ivWaveThree.setImageAlpha(aInt);
        }
    }

    /**
     * 清除波纹动画
     */
    public void destroyData() {
        // Clears the centre and outer wave views of every container.
        if (ivWaveTwo != null) {
            // The detach-and-clear pair is repeated for each of the six animated views. ivWaveOne
            // is never animated by this class, so it is skipped.
            ivWaveTwo.setAnimation(null);
            ivWaveTwo.clearAnimation();
        }
        if (ivWaveThree != null) {
            ivWaveThree.setAnimation(null);
            ivWaveThree.clearAnimation();
        }
        if (ivWaveTwo1 != null) {
            ivWaveTwo1.setAnimation(null);
            ivWaveTwo1.clearAnimation();
        }
        if (ivWaveTwo2 != null) {
            ivWaveTwo2.setAnimation(null);
            ivWaveTwo2.clearAnimation();
        }
        if (ivWaveThree1 != null) {
            ivWaveThree1.setAnimation(null);
            ivWaveThree1.clearAnimation();
        }
        if (ivWaveThree2 != null) {
            ivWaveThree2.setAnimation(null);
            ivWaveThree2.clearAnimation();
        }
    }

}
