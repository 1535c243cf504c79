/*
 * Draws a circular countdown indicator and records which gift or package item it is counting for.
 * init reads colors, stroke width, max, progress and style from XML attributes. onDraw paints an
 * outer ring, then an inner disk filled with a gradient or left transparent, then a progress arc
 * or sector that starts at the top. start() drives progress through an RxTimer whose callbacks may
 * run off the UI thread, which is why the progress setters are synchronized and use
 * postInvalidate; when the timer completes it clears the gift, drops the running flag and calls
 * the EndListener. The reset methods detach the view from its parent when the given item differs
 * from the stored one.
 */
package cn.torvalor.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cl.base.GiftInfo2;
import cl.app.utils.StringUtils;

import cn.torvalor.bean.GiftSelectItem;
import cn.torvalor.utils.RxTimer;

import com.ixvafen.qianshou.R;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 绘制圆，圆环，扇形及进度条
 */

public class CircleProgressView extends View {
    private static final String TAG = "BWL";
    /**
     * 圆环的颜色
     */
    private int roundColor;
    /**
     * 进度的颜色
     * <p>
     * 默认白色，alpha值为77 即0.3透明度
     */

    private int progressColor;
    /**
     * 当enableGradient为true时，需要配置
     */
    private int startColor;
    private int endColor;
    private boolean enableGradient;
    /**
     * Ring stroke width in pixels; onDraw also pulls the radius inward by half of it so the stroke
     * stays inside the view.
     */
    private float roundWidth;
    private int max;
    /**
     * Kept within 0..max by setProgress; the XML default is 1 out of a default max of 100.
     */
    private int progress;
    /**
     * 用于定义的圆弧的形状和大小的界限
     */
    private RectF oval;
    /**
     * 控制绘制的内容
     */
    private Paint mPaint;
    private Paint bgPaint;

    private LinearGradient gradient;
    //空心或者实心,0空心，1实心
    private int style = STYLE_FILL;
    /**
     * The style field holds one of these two values: STYLE_STROKE draws a clockwise arc and
     * STYLE_FILL a counter-clockwise sector, while any other value draws only the ring and the
     * disk, because onDraw's switch has no case for it.
     */
    public static final int STYLE_STROKE = 0;
    public static final int STYLE_FILL = 1;
    /**
     * Set by start() and cleared in onComplete; the isValid checks read it, so an item counts as
     * active only while a timer run is in progress.
     */
    private AtomicBoolean isRunning = new AtomicBoolean(false);

    private RxTimer timerUtils;

    public void setEndListener(EndListener endListener) {
        this.endListener = endListener;
    }

    private EndListener endListener;

    /**
     * 构造方法
     */
    public CircleProgressView(Context context) {
        this(context, null);
    }

    /**
     * 构造方法
     * <p>
     * 通过xml加载时调用该构造方法
     */
    public CircleProgressView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * 构造方法
     */
    public CircleProgressView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init(context, attributeSet);
    }

    private void init(Context context, AttributeSet attributeSet) {
        mPaint = new Paint();
        bgPaint = new Paint();
        // The getters below read raw positions in the styleable array rather than generated index
        // constants, so each number must match the attribute order in that array.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CircleProgressBarView_styleable);
        roundColor = typedArray.getColor(5, 0);
        progressColor = typedArray.getColor(4, Color.parseColor("#4DFFFFFF"));
        roundWidth = typedArray.getDimension(6, StringUtils.dip2Pixel(8.0f));
        max = typedArray.getInteger(2, 100);
        progress = typedArray.getInteger(3, 1);
        style = typedArray.getInt(8, 1);
        startColor = typedArray.getColor(7, Color.parseColor("#FF629E"));
        endColor = typedArray.getColor(1, Color.parseColor("#FF3365"));
        enableGradient = typedArray.getBoolean(0, false);
        typedArray.recycle();
        // The shader is built once here from the start and end colors and is not rebuilt
        // afterwards.
        if (enableGradient) {
            gradient = getLinearGradient();
        }
        //需要进行绘制
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The circle uses the smaller of width and height, e.g. a 200x160 view with an 8px ring
        // gives center 80 and radius 76, drawn at (80, 80) against the left edge of the wider
        // side.
        int center = getWidth() / 2;
        if (getWidth() > getHeight()) {
            center = getHeight() / 2;
        }
        // roundWidth宽度折半，如果不折半圆圈的直径就是设置View的宽度，
        // 那边圆圈会因为画笔宽度的关系显示不完整。
        int radius = (int) (center - roundWidth / 2);
        mPaint.setAntiAlias(true); // 消除锯齿
        mPaint.setColor(roundColor); // 设置圆环的颜色
        mPaint.setStyle(Paint.Style.STROKE); // 空心
        mPaint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        canvas.drawCircle(center, center, radius, mPaint);
        //在画布重新设置颜色
        mPaint.setColor(progressColor);
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        // The disk is drawn after the ring with the same radius, so it covers the ring's inner
        // half-stroke; without a gradient it is transparent and the full ring shows.
        if (enableGradient) {
            bgPaint.setShader(gradient);
        } else {
            bgPaint.setColor(Color.TRANSPARENT);
        }
        canvas.drawCircle(center, center, radius, bgPaint);
        // The bounds rectangle is allocated on the first frame and then updated in place on later
        // frames.
        if (oval == null) {
            oval = new RectF(center - radius, center - radius, center + radius, center + radius); // 用于定义的圆弧的形状和大小的界限
        } else {
            oval.set(center - radius, center - radius, center + radius, center + radius);
        }
        switch (style) {
            case STYLE_STROKE:
                mPaint.setStyle(Paint.Style.STROKE);
                // Start angle 270 is twelve o'clock, and the sweep grows clockwise using integer
                // math, e.g. progress 25 of 100 gives 360*25/100 = 90 degrees.
                canvas.drawArc(oval, 270, 360 * progress / max, false, mPaint);
                break;
            case STYLE_FILL:
                mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                // A negative sweep runs counter-clockwise and draws the remaining share as a pie
                // slice: progress 25 of 100 gives -270 degrees, and when progress equals max the
                // sweep is 0, so no sector shows.
                canvas.drawArc(oval, 270, -360 * (max - progress) / max, true, mPaint);  // 根据进度画圆弧
                break;
            default:
                break;


        }
    }

    /**
     * 获取从上面到下面（82dp）的线性渐变
     * (以控件左上角为原点)
     */
    public LinearGradient getLinearGradient() {
        // The gradient runs from (41dp, 0) to (0, 82dp) in view coordinates, a fixed 82dp box that
        // does not follow the real view size; CLAMP extends the end colors beyond it.
        int[] gradientColors = new int[]{startColor, endColor};
        float[] gradientPosition = new float[]{0f, 1f};
        return new LinearGradient(StringUtils.dip2Pixel(82.0f) / 2, 0,
                0, StringUtils.dip2Pixel(82.0f),
                gradientColors, gradientPosition, Shader.TileMode.CLAMP);
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * Changing max does not re-clamp the stored progress; onDraw uses both values as they are.
     */
    public synchronized void setMax(int max) {
        this.max = max;
        postInvalidate();
    }

    /**
     * Clamps to 0..max before storing, e.g. 101 with max 100 becomes 100; postInvalidate lets the
     * timer callback request a redraw off the UI thread.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }

        this.progress = progress;
        postInvalidate();

    }

    private GiftSelectItem currentPackageBean;

    public void setCurrentPackageBean(GiftSelectItem giftSelectItem) {
        this.currentPackageBean = giftSelectItem;
    }

    public GiftSelectItem getPackageBean() {
        return currentPackageBean;
    }

    private GiftInfo2 currentGift;

    public void setCurrentGift(GiftInfo2 gift) {
        this.currentGift = gift;
    }

    public GiftInfo2 getGift() {
        return currentGift;
    }


    /**
     * 重置状态
     */
    public void reset() {
        // Passing null makes both resets take their detach-and-clear branch, so the view leaves
        // its parent and forgets both items; the timer is then cancelled if one was ever created.
        resetPackage(null);
        resetGift(null);
        if (timerUtils != null) {
            timerUtils.cancel();
        }
    }

    /**
     * 重置背包礼物
     */
    public void resetPackage(GiftSelectItem packageBean) {
        // The view stays attached only when both items exist and share a gift id; a null item or a
        // different id detaches it and drops the stored item.
        if (packageBean == null || currentPackageBean == null || packageBean.getGiftId() != currentPackageBean.getGiftId()) {
            removeCountView();
            setCurrentPackageBean(null);
        }
    }

    /**
     * 重置礼物
     */
    public void resetGift(GiftInfo2 gift) {
        // Follows the same rule as resetPackage, comparing by gift id.
        if (gift == null || currentGift == null || gift.getId() != currentGift.getId()) {
            removeCountView();
            setCurrentGift(null);
        }
    }

    private void removeCountView() {
        // Detaching only happens through a ViewGroup parent; once detached there is no parent, so
        // the second call during reset does nothing.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * 是否有效的处于计数的背包礼物
     */
    public boolean isValidPackageCountStatus(GiftSelectItem packageBean) {
        // The argument is read only after the running flag and stored-item checks pass, so an idle
        // view returns false before touching it.
        return isRunning.get() && currentPackageBean != null && packageBean.getGiftId() == currentPackageBean.getGiftId();
    }

    /**
     * 是否有效的处于计数的礼物
     */
    public boolean isValidCountStatus(GiftInfo2 gift) {
        return isRunning.get() && currentGift != null && gift.getId() == currentGift.getId();
    }

    /**
     * The running flag is set and any earlier run cancelled before progress returns to 0, so a
     * restart does not keep receiving updates from an old timer.
     */
    public void start() {
        if (timerUtils == null) {
            timerUtils = new RxTimer();
        }
        isRunning.set(true);
        timerUtils.cancel();
        setProgress(0);
        // The timer length is the helper's combo timeout times 10, e.g. a timeout of 3 gives 30.
        int countdown = ComboGiftHelper.INSTANCE.getCombonTimeout() * 10;
        timerUtils.timer(countdown, new RxTimer.IRxNext2() {
            @Override
            public void doNext(long number, Disposable disposable) {
                // Each tick value becomes the progress, clamped to 0..max by setProgress.
                setProgress((int) number);
            }

            @Override
            public void onComplete() {
                // Only the gift is cleared here; the package item stays stored. Progress 101 is
                // clamped to max, which fills the stroke arc and empties the fill sector.
                currentGift = null;
                isRunning.set(false);
                setProgress(101);
                if (endListener != null) {
                    endListener.end();
                }
            }
        });
    }

    /**
     * Called after each completed timer run, once the running flag has been cleared.
     */
    public interface EndListener {
        void end();

    }
}
