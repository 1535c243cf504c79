/*
 * WebView that clips its own drawing to a rounded rectangle whose corner radii come from XML
 * attributes or setRoundRadius. init reads the radii, setRoundRadius stores them as x/y pairs in
 * mRadiusArray and invalidates, and onDraw rebuilds the clip path from that array on every frame
 * before letting WebView draw.
 */
package cn.torvalor.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.ixvafen.qianshou.R;

/**
 * 支持圆角的WebView，绘制时按圆角路径裁剪
 */
public class RoundedWebView extends WebView {
    private Path mPath = new Path();
    private RectF mRectF = new RectF();
    /**
     * Eight values in the order Path.addRoundRect reads them: x and y radius for top-left,
     * top-right, bottom-right, bottom-left; all zero gives square corners.
     */
    private float[] mRadiusArray = new float[]{0, 0, 0, 0, 0, 0, 0, 0};

    public RoundedWebView(Context context) {
        this(context, null);
    }

    public RoundedWebView(Context context, AttributeSet attrs) {
        this(context, attrs, Resources.getSystem().getIdentifier("webViewStyle", "attr", "android"));
    }

    public RoundedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Reads five dimensions by index, each defaulting to 0; a positive value at index 2
        // replaces the other four so all corners match.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundWebView);
        float radius = typedArray.getDimension(2, 0);
        float radiusTR = typedArray.getDimension(3, 0);
        float radiusBR = typedArray.getDimension(4, 0);
        float radiusTL = typedArray.getDimension(1, 0);
        float radiusBL = typedArray.getDimension(0, 0);
        typedArray.recycle();

        if (radius > 0) {
            radiusTR = radius;
            radiusBR = radius;
            radiusTL = radius;
            radiusBL = radius;
        }
        setRoundRadius(radiusTR, radiusBR, radiusTL, radiusBL);
    }

    /**
     * 设置四个圆脚
     *
     * @param radius 圆脚大小
     */
    public void setRoundRadius(float radius) {
        // A negative radius becomes 0, giving square corners.
        if (radius <= 0) {
            radius = 0;
        }
        setRoundRadius(radius, radius, radius, radius);
    }


    /**
     * 设置四个圆脚，依次为左上、右上、右下、左下
     *
     * @param radiusTR 左上的圆脚大小
     * @param radiusBR 右上的圆脚大小
     * @param radiusTL 右下的圆脚大小
     * @param radiusBL 左下的圆脚大小
     */
    public void setRoundRadius(float radiusTR, float radiusBR, float radiusTL, float radiusBL) {
        // Corners are filled in argument order: first top-left, second top-right, third
        // bottom-right, fourth bottom-left, each clamped so a negative value gives a square
        // corner; invalidate then triggers a redraw with the new path.
        mRadiusArray[0] = radiusTR > 0 ? radiusTR : 0;
        mRadiusArray[1] = radiusTR > 0 ? radiusTR : 0;
        mRadiusArray[2] = radiusBR > 0 ? radiusBR : 0;
        mRadiusArray[3] = radiusBR > 0 ? radiusBR : 0;

        mRadiusArray[4] = radiusTL > 0 ? radiusTL : 0;
        mRadiusArray[5] = radiusTL > 0 ? radiusTL : 0;
        mRadiusArray[6] = radiusBL > 0 ? radiusBL : 0;
        mRadiusArray[7] = radiusBL > 0 ? radiusBL : 0;
        invalidate();
    }


    @Override
    public void onDraw(Canvas canvas) {
        int scrollX = getScrollX();
        int scrollY = getScrollY();
        mPath.reset();
        // The rectangle is shifted by the scroll offset because WebView draws on a canvas
        // translated by its scroll position; without it the rounded clip would slide off the
        // visible area as the page scrolls.
        mRectF.set(scrollX, scrollY, scrollX + getWidth(), scrollY + getHeight());
        mPath.addRoundRect(mRectF, mRadiusArray, Path.Direction.CW);
        //剪切
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }
}
