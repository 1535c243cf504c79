/*
 * A ConstraintLayout that rebuilds its own background on every measure pass. With shadow mode on
 * through setBgColor, it draws a view-sized bitmap: a rounded rectangle with a vertical gradient
 * fill, a soft shadow and a one-dp border. Otherwise the tag set by the setBackGroundData
 * overloads picks one of four backgrounds: a rounded shape from DrawableBuilder, a drawable
 * resource, a given Drawable, or a default resource. Setters only store state, and the background
 * changes at the next onMeasure.
 */
package cn.torvalor.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cl.app.utils.DrawableBuilder;
import cl.app.utils.StringUtils;

import com.ixvafen.qianshou.R;

public class ShadowBackgroundLayout extends ConstraintLayout {

    // 宽高
    private int mWidth;
    private int mHeight;
    private int[] mColors;
    private float[] mPositions;
    private int mBorderColor;
    private int mShadowColor;
    /**
     * When true, onMeasure draws the gradient shadow bitmap and ignores the tag-based background
     * fields.
     */
    private boolean mIsNeed = false;

    // 标记使用哪种模式来进行设置背景
    private int mTag;
    // 普通模式初始化所用的变量
    private int mFillColor;
    private int mStrokeBorderColor;
    private int mStrokeBorderWidth;
    private int mRadius;
    // 资源文件的模式初始化所用的变量
    private int mDrawableRes;
    // 背景文件模式初始化所用的变量
    private Drawable mDrawable;


    // 标记背景设置模式
    public static final int TAG_MODEL_WORKER = 1;
    public static final int TAG_DRAWABLE_RES = 2;
    public static final int TAG_DRAWABLE_BG = 3;

    public ShadowBackgroundLayout(@NonNull Context context) {
        this(context, null);
    }

    public ShadowBackgroundLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowBackgroundLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        // A new bitmap and drawable are created on each measure pass. The bitmap is skipped while
        // either size is zero, since Bitmap.createBitmap rejects non-positive sizes. The bitmap
        // uses a 10dp corner radius and a 4dp shadow radius.
        if (mIsNeed) {
            if (mWidth > 0 && mHeight > 0) {
                Bitmap shadowBitmap = createShadowBitmap(mWidth, mHeight, StringUtils.Dp2Px(getContext(), 10f), StringUtils.Dp2Px(getContext(), 4f), mShadowColor, mBorderColor, mColors, mPositions);
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), shadowBitmap);
                setBackground(bitmapDrawable);
            }
        } else {
            // mTag stays 0 until a tagged setter runs, and 0 falls through to the default resource
            // in the last branch.
            if (mTag == TAG_MODEL_WORKER) {
                Drawable backGroundDrawable = DrawableBuilder.backGroundColor(mFillColor)
                        .setAllRoundDp(mRadius)
                        .setFrameColor(mStrokeBorderColor)
                        .setStrokeWidthDp(mStrokeBorderWidth)
                        .build();
                setBackground(backGroundDrawable);
            } else if (mTag == TAG_DRAWABLE_RES) {
                setBackgroundResource(mDrawableRes);
            } else if (mTag == TAG_DRAWABLE_BG) {
                setBackground(mDrawable);
            } else {
                setBackgroundResource(R.drawable.res_o27k8i07);
            }
        }
    }

    private void initView() {

    }

    public void setBgColor(int[] colors, float[] positions, int borderColor, int shadowColor, boolean isNeed) {
        this.mColors = colors;
        this.mPositions = positions;
        this.mBorderColor = borderColor;
        this.mShadowColor = shadowColor;
        this.mIsNeed = isNeed;
    }

    /**
     * Clears only shadow mode and keeps the earlier tag. The background falls back to the last
     * tag-based mode, or to the default resource if none was set.
     */
    public void setBackGroundData() {
        this.mIsNeed = false;
    }

    public void setBackGroundData(int drawableRes) {
        this.mIsNeed = false;
        this.mTag = TAG_DRAWABLE_RES;
        this.mDrawableRes = drawableRes;
    }
    public void setBackGroundData(Drawable mDrawable) {
        this.mIsNeed = false;
        this.mTag = TAG_DRAWABLE_BG;
        this.mDrawable = mDrawable;
    }
    /**
     * Stroke width and radius go through Dp2Px when stored; the fill and stroke colours are kept
     * as given.
     */
    public void setBackGroundData(int fillColor, int strokeBorderColor, int strokeWidth, int radius) {
        this.mIsNeed = false;
        this.mTag = TAG_MODEL_WORKER;
        this.mFillColor = fillColor;
        this.mStrokeBorderColor = strokeBorderColor;
        this.mStrokeBorderWidth = StringUtils.Dp2Px(getContext(), strokeWidth);
        this.mRadius = StringUtils.Dp2Px(getContext(), radius);
    }

    /**
     * Paints the gradient body with its shadow, then a separate border outline on the same
     * rectangle. It also switches this view to a software layer type.
     */
    private Bitmap createShadowBitmap(int width, int height, float cornerRadius, float shadowRadius, int shadowColor, int borderColor, int[] colors, float[] positions) {

        setLayerType(LAYER_TYPE_SOFTWARE, null);

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // The rectangle is inset by shadowRadius on every side so the shadow has room inside the
        // bitmap. For example, 200 by 100 px with a 12 px shadow gives the rectangle 12,12 to
        // 188,88.
        RectF rectF = new RectF(shadowRadius, shadowRadius, width - shadowRadius, height - shadowRadius);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(StringUtils.Dp2Px(getContext(), 1f));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        //以下代码兼容Android Studio预览界面
        if (!isInEditMode()) {
            // The shadow has zero x and y offset, so it spreads evenly on all sides.
            paint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        }

        // The gradient is vertical: x stays fixed and y runs from twice the shadow radius to
        // height minus twice it. CLAMP repeats the end colours beyond that span. Per
        // LinearGradient, colors needs at least two entries, and a non-null positions array must
        // match its length.
        paint.setShader(new LinearGradient(shadowRadius * 2, shadowRadius * 2, shadowRadius * 2, height - shadowRadius * 2, colors, positions, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

        // A second paint with STROKE style draws only the outline in borderColor, so the gradient
        // shader does not tint the border.
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStrokeWidth(StringUtils.Dp2Px(getContext(), 1f));
        mPaint.setColor(borderColor);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, mPaint);

        return output;
    }
}
