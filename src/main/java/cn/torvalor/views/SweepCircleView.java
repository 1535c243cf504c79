/*
 * Draws a square image 203 dp wide and erases from it a pie-shaped wedge that starts at the top
 * and grows clockwise. updateAngel stores the sweep and requests a redraw. onDraw paints the
 * bitmap into an offscreen layer and clears the wedge with DST_OUT.
 */
package cn.torvalor.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cl.app.utils.StringUtils;

import com.ixvafen.qianshou.R;

public class SweepCircleView extends View {

    private PorterDuffXfermode xfermode;
    private RectF mRectF;
    private float sweepAngle;
    private Paint mPaint;
    private Bitmap mBitmap;
    private int size;

    public SweepCircleView(Context context) {
        this(context, null);
    }

    public SweepCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SweepCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mPaint = new Paint();
        size = StringUtils.Dp2Px(context, 203);

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.res_43g8ln3u, null);

        // The image is scaled to exactly size by size pixels so it lines up with mRectF; the
        // unscaled copy is recycled once it has been replaced.
        if (bitmap.getWidth() != size || bitmap.getHeight() != size){
            mBitmap = Bitmap.createScaledBitmap(bitmap, size, size, false);
            bitmap.recycle();
        }else {
            mBitmap = bitmap;
        }

        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        mRectF = new RectF(0, 0, size, size);

    }

    /**
     * The angle is in degrees: 90 erases the top-right quarter, and 360 or more erases the whole
     * disc.
     */
    public void updateAngel(float sweepAngle) {
        this.sweepAngle = sweepAngle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The separate layer keeps DST_OUT from clearing whatever lies behind this view, so only
        // the bitmap's pixels become transparent.
        int saveCount = canvas.saveLayer(0, 0, size, size, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(mBitmap, 0, 0, mPaint);
        mPaint.setXfermode(xfermode);
        canvas.drawArc(mRectF, -90, sweepAngle, true, mPaint);
        // Reset so the next frame's drawBitmap draws normally.
        mPaint.setXfermode(null);
        canvas.restoreToCount(saveCount);
    }

}
