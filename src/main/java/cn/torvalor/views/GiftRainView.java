/*
 * Plays an 8-second gift rain overlay. initView inflates the layout once and splits its eighteen
 * decoration images into five pulsing, five counter-pulsing and eight falling views. updateView
 * clears earlier gifts, starts the decoration animations, then adds giftNum gift views in three
 * columns, each with random margins and a random image from giftList. Each gift falls and spins
 * for 7 to 8 seconds, and yList carries each gift's row offset from the placement loop to the fall
 * loop. clearAnimator removes the gifts and runs when the view is detached.
 */
package cn.torvalor.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cl.base.GiftInfo2;
import cl.app.utils.StringUtils;

import cn.torvalor.utils.ImageUtils;

import com.ixvafen.qianshou.R;

import java.util.ArrayList;
import java.util.Random;

/**
 * 礼物雨效果：多个礼物view同时旋转下落，并配合闪烁缩放的装饰view。
 */
public class GiftRainView extends RelativeLayout {
    private static final String TAG = "BQ";
    //循环缩放的view，从0开始放大缩小
    private ArrayList<ImageView> pulseViews;
    //从上方依次落下的额外view
    private ArrayList<ImageView> fallingViews;
    //循环缩放的view，与pulseViews相反，从1开始
    private ArrayList<ImageView> counterPulseViews;
    private Context mContext;
    private int lastXMargin;
    /**
     * Vertical offset of the gift placed most recently; reset on each updateView.
     */
    private int lastYMargin;
    private RelativeLayout parentView;
    /**
     * Display size is captured once in initView; later rotation or resizing is not picked up.
     */
    private int windowHeight;
    private int windowWidth;

    /**
     * Parallel to parentView's children, so entry i belongs to child i; both lists are replaced on
     * each updateView.
     */
    private ArrayList<Integer> xList;
    private ArrayList<Integer> yList;

    public GiftRainView(Context context) {
        super(context);
        initView(context);
    }

    public GiftRainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public GiftRainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        pulseViews = new ArrayList<>();
        counterPulseViews = new ArrayList<>();
        fallingViews = new ArrayList<>();
        //获取屏幕高度
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        windowHeight = dm.heightPixels;
        windowWidth = dm.widthPixels;

        // Inflated against this view without attaching, so the root gets params generated for this
        // RelativeLayout, which addView below applies.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_a0q042, this, false);
        parentView = view.findViewById(R.id.parentView);

        ImageView iv1 = view.findViewById(R.id.iv1);
        ImageView iv2 = view.findViewById(R.id.iv2);
        ImageView iv3 = view.findViewById(R.id.iv3);
        ImageView iv4 = view.findViewById(R.id.iv4);
        ImageView iv5 = view.findViewById(R.id.iv5);
        ImageView iv6 = view.findViewById(R.id.iv6);
        ImageView iv7 = view.findViewById(R.id.iv7);
        ImageView iv8 = view.findViewById(R.id.iv8);
        ImageView iv9 = view.findViewById(R.id.iv9);
        ImageView iv10 = view.findViewById(R.id.iv10);
        ImageView iv11 = view.findViewById(R.id.iv11);
        ImageView iv12 = view.findViewById(R.id.iv12);
        ImageView iv13 = view.findViewById(R.id.iv13);
        ImageView iv14 = view.findViewById(R.id.iv14);
        ImageView iv21 = view.findViewById(R.id.iv21);
        ImageView iv22 = view.findViewById(R.id.iv22);
        ImageView iv23 = view.findViewById(R.id.iv23);
        ImageView iv24 = view.findViewById(R.id.iv24);

        pulseViews.add(iv1);
        pulseViews.add(iv2);
        pulseViews.add(iv3);
        pulseViews.add(iv4);
        pulseViews.add(iv5);
        counterPulseViews.add(iv6);
        counterPulseViews.add(iv7);
        counterPulseViews.add(iv8);
        counterPulseViews.add(iv9);
        counterPulseViews.add(iv10);
        fallingViews.add(iv11);
        fallingViews.add(iv12);
        fallingViews.add(iv13);
        fallingViews.add(iv14);
        fallingViews.add(iv21);
        fallingViews.add(iv22);
        fallingViews.add(iv23);
        fallingViews.add(iv24);

        addView(view);
    }

    /**
     * Drops the falling view at index from 100 dp above its position to windowHeight below it over
     * 1500 ms at constant speed, showing it only from start to end; index must be 0 to 7.
     */
    private void showExtra(int index, long delay) {
        //额外的view从屏幕上方向下移动
        ImageView img = fallingViews.get(index);
        ObjectAnimator pratAnimator = ObjectAnimator.ofFloat(img, "translationY", -StringUtils.Dp2Px(mContext, 100), windowHeight);
        pratAnimator.setDuration(1500);
        pratAnimator.setInterpolator(new LinearInterpolator());
        pratAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                img.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                img.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        pratAnimator.setStartDelay(delay);
        pratAnimator.start();

    }

    /**
     * giftList must be non-empty, because the random pick below sits outside the try and
     * nextInt(0) throws IllegalArgumentException to the caller. A giftNum of 0 adds no gifts but
     * still runs the decorations, and 8000 is returned whatever the gift durations.
     */
    public int updateView(int giftNum, ArrayList<GiftInfo2> giftList) {
        setVisibility(VISIBLE);
        setBackgroundColor(Color.parseColor("#00000000"));
        // Gifts from a previous run are removed so parentView's children line up with the fresh
        // xList and yList.
        parentView.removeAllViews();//移除所有下落的view

        xList = new ArrayList<>();
        yList = new ArrayList<>();
        lastYMargin = 0;
        //总共8秒
        long duration = 8000;
        // Any exception while starting the decorations is only logged, and gift placement still
        // runs.
        try {
            // 21 keyframes over 8000 ms give 20 steps of 400 ms, which is ten grow-and-shrink
            // pulses ending at scale 0. counterPulseViews below runs in the opposite phase and
            // ends at scale 1.
            for (ImageView image : pulseViews) {
                //放大缩小交替
                ObjectAnimator scaleYAni = ObjectAnimator.ofFloat(image, "scaleY", 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0);
                scaleYAni.setDuration(duration);
                scaleYAni.setInterpolator(new LinearInterpolator());
                scaleYAni.start();
                ObjectAnimator scaleXAni = ObjectAnimator.ofFloat(image, "scaleX", 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0);
                scaleXAni.setDuration(duration);
                scaleXAni.setInterpolator(new LinearInterpolator());
                scaleXAni.start();
            }

            for (ImageView image : counterPulseViews) {
                ObjectAnimator scaleYAni = ObjectAnimator.ofFloat(image, "scaleY", 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1);
                scaleYAni.setDuration(duration);
                scaleYAni.setInterpolator(new LinearInterpolator());
                scaleYAni.start();
                ObjectAnimator scaleXAni = ObjectAnimator.ofFloat(image, "scaleX", 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1);
                scaleXAni.setDuration(duration);
                scaleXAni.setInterpolator(new LinearInterpolator());
                scaleXAni.start();
            }

            //额外的view依次延时开始移动
            showExtra(0, 1000);
            // The eight calls use indices 0..7, which must match the eight views in
            // fallingViews. The last starts at 6200 ms and lands 1500 ms later, inside the
            // 8-second run.
            showExtra(1, 1800);
            showExtra(2, 2500);
            showExtra(3, 3500);
            showExtra(4, 4000);
            showExtra(5, 4800);
            showExtra(6, 5500);
            showExtra(7, 6200);

        } catch (Exception e) {
            Log.d(TAG, "updateView: " + e.getMessage());
        }
        Random random = new Random();

        //礼物view尺寸
        int size = StringUtils.Dp2Px(mContext, 125);
        //每行之间的高度间隔
        int gagHeight = StringUtils.Dp2Px(mContext, 100);
        int minHeight = StringUtils.Dp2Px(mContext, 64);

        //左右偏移量
        int randomXMargin = StringUtils.Dp2Px(mContext, 20);
        int randomCenterXMarging = StringUtils.Dp2Px(mContext, 50);

        //每行数量
        int xCount2 = windowWidth / size;
        for (int i = 0; i < giftNum; i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_166396, null);
            ImageView gift = view.findViewById(R.id.iv_red_pk);
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(size, size);//控制height
            // Row number i / xCount2 times 100 dp, plus up to 64 dp of jitter. E.g. at density 3
            // with two per row, gift 5 is in row 2, giving 600 px plus 0 to 191 px. Rows come from
            // xCount2 while columns come from i % 3, so the two need not agree.
            lastYMargin = ((i / xCount2) * gagHeight) + random.nextInt(minHeight);
            // Columns cycle left, center, right; each gift is pinned to the parent bottom, and the
            // vertical spread comes from the fall offsets below.
            int gmod = i % 3;
            switch (gmod) {
                case 0:
                    //左侧
                    rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    // From 0 to just under 20 dp from the left edge, since nextInt excludes its
                    // bound.
                    rl.leftMargin = random.nextInt(randomXMargin);
                    break;
                case 1:
                    //向左偏移
                    if (random.nextInt(10) % 2 == 0) {
                        // Centers the gift and then shifts it by up to 50 dp; e.g. 1080 px wide at
                        // density 3 gives 540 - 187 = 353 px, minus 0 to 149 px.
                        rl.leftMargin = windowWidth / 2 - size / 2 - random.nextInt(randomCenterXMarging);
                    } else {
                        //向右偏移
                        rl.leftMargin = windowWidth / 2 - size / 2 + random.nextInt(randomCenterXMarging);
                    }
                    rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    break;
                case 2:
                    //右侧
                    rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    rl.rightMargin = random.nextInt(randomXMargin);
                    break;
            }
            view.setLayoutParams(rl);
            // Each gift picks its image independently, so images can repeat.
            int randomIndex = random.nextInt(giftList.size());
            GiftInfo2 bean = giftList.get(randomIndex);
            ImageUtils.showGiftImg(mContext, bean.getImg(), gift,false);
            xList.add(lastXMargin);
            yList.add(lastYMargin);
            parentView.addView(view);
        }

        //下落动画
        for (int i = 0; i < parentView.getChildCount(); i++) {
            final View childAt = parentView.getChildAt(i);
            //动画时长
            long playing_time = random.nextInt(1000) + 7000;
            //y轴动画
            PropertyValuesHolder animationRotY = PropertyValuesHolder.ofFloat("translationY", 0 - windowHeight - yList.get(i), StringUtils.Dp2Px(mContext, 2500) - yList.get(i));
            // Between one and just under two full turns: 360 to 719 degrees.
            PropertyValuesHolder animationRotX = PropertyValuesHolder.ofFloat("rotation", 0, 360 + random.nextInt(360));
            ObjectAnimator animatorTX = ObjectAnimator.ofPropertyValuesHolder(childAt, animationRotX);
            ObjectAnimator animatorTY = ObjectAnimator.ofPropertyValuesHolder(childAt, animationRotY);
            animatorTX.setDuration(playing_time);
            animatorTY.setDuration(playing_time);
            animatorTY.setInterpolator(new LinearInterpolator());
            animatorTX.setInterpolator(new LinearInterpolator());

            animatorTY.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Only the fall animator hides the gift at its end; the spin has no listener.
                    childAt.setVisibility(GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animatorTY.start();
            animatorTX.start();
        }

        return (int) duration;
    }


    /**
     * clearAnimation acts on view Animations, not on the ObjectAnimators started in updateView.
     * Removing the gifts at the end takes them off screen, and any exception is swallowed.
     */
    public void clearAnimator() {
        try {
            for (ImageView image :
                    pulseViews) {
                if (image.getAnimation() != null) {
                    image.clearAnimation();
                }
            }
            for (ImageView image :
                    counterPulseViews) {
                if (image.getAnimation() != null) {
                    image.clearAnimation();
                }
            }
            for (ImageView image :
                    counterPulseViews) {
                if (image.getAnimation() != null) {
                    image.clearAnimation();
                }
            }

            for (int i = 0; i < parentView.getChildCount(); i++) {
                View childAt = parentView.getChildAt(i);
                if (childAt.getAnimation() != null) {
                    childAt.clearAnimation();
                }
            }
            parentView.removeAllViews();
        } catch (Exception e) {
            //do nothing
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs the cleanup whenever the overlay leaves the window.
        clearAnimator();
    }
}
