/*
 * Draws a fixed 270-degree ring segment inside a square 56 dp on a side. The segment's start angle
 * is rotated by the value given to updateProgress. The stroke paint is 3 dp wide, anti-aliased and
 * set to outline style. The square is measured from the view's top-left corner.
 */
package cn.torvalor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cl.app.utils.StringUtils;

public class CircleProgressView2 extends View {
    int size;
    RectF mRectF;
    Paint mPaint1;
    Paint mPaint2;
    Context mContext;
    private int mProgress;

    public CircleProgressView2(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CircleProgressView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public CircleProgressView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        mPaint1 = new Paint();
        mPaint2 = new Paint();
        mPaint1.setColor(Color.parseColor("#21245F"));
        mPaint2.setColor(Color.parseColor("#41EC89"));
        mPaint2.setStyle(Paint.Style.STROKE);
        size = StringUtils.Dp2Px(mContext, 56);
        mPaint2.setStrokeWidth(StringUtils.Dp2Px(mContext, 3));
        mPaint2.setAntiAlias(true);
        mRectF = new RectF(0, 0, size, size);
    }

    /**
     * Stores the value and requests a redraw. The value changes only where the arc starts, not how
     * far it sweeps.
     */
    public void updateProgress(int progress) {
        this.mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.restore();
        // Angles are measured clockwise from three o'clock, so subtracting 90 puts progress 0 at
        // twelve o'clock. Progress 90 starts at three o'clock, and the arc always sweeps 270
        // degrees.
        canvas.drawArc(mRectF, mProgress - 90, 270, false, mPaint2);
    }
}
