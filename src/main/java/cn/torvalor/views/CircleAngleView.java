package cn.torvalor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cl.app.utils.StringUtils;

public class CircleAngleView extends View {
    private Paint mPaint;
    private int size;
    private int padding;
    private float sweepAngle; // 扇形弧度值
    private RectF mRectF;

    public CircleAngleView(Context context) {
        this(context, null);
    }

    public CircleAngleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleAngleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mPaint = new Paint();
        mPaint.setColor(Color.parseColor("#FFEA5A")); // 设置默认的扇形的颜色
        mPaint.setAntiAlias(true); // 设置画笔为抗锯齿
        mPaint.setStyle(Paint.Style.STROKE); // 设置画笔的样式为描边
        mPaint.setStrokeWidth(StringUtils.Dp2Px(context, 6)); // 设置画笔描边的宽度
        size = StringUtils.Dp2Px(context, 167);
        padding = StringUtils.Dp2Px(context, 3);
        mRectF = new RectF(padding, padding, size, size);
    }

    public void updateAngel(float a) {
        sweepAngle = a;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing goes into an offscreen layer bounded to size × size, so anything outside that
        // square is clipped.
        int layerID = canvas.saveLayer(0, 0, size, size, null, Canvas.ALL_SAVE_FLAG);
        // The radius is size/2 − padding. With a 6dp stroke centred on the path, the outer edge
        // sits 3dp further out, which exactly matches the 3dp padding. The ring therefore just
        // touches the 167dp bound. The arc starts at the top and sweeps clockwise by sweepAngle.
        mRectF.set(padding, padding, size - padding, size - padding);
        canvas.drawArc(mRectF, -90, sweepAngle, false, mPaint);
        canvas.restoreToCount(layerID);
    }
}
