/*
 * Draws one red-packet bitmap centred in the view, either alone or with a rotated copy peeking out
 * behind it. The style comes from the first attribute of the SmallRedPacketView styleable or from
 * setImageStyle. The rotation matrix is built once, around the bitmap centre. onMeasure stores the
 * sizes that onDraw uses for centring.
 */
package cn.torvalor.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixvafen.qianshou.R;

public class SmallRedPacketView extends View {

    public static final int IMAGE_STYLE_SINGLE = 0;
    public static final int IMAGE_STYLE_MULTIPLE = 1;

    /**
     * Decoded in the field initializer, which runs after the View super constructor, so
     * getResources is already usable and initView can read the bitmap size.
     */
    private Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.res_aowmbyba);
    private int mWidth;
    private int mHeight;

    private int mImageStyle;

    private Paint mPaint;

    private Matrix matrix = new Matrix();

    public SmallRedPacketView(Context context) {
        this(context, null);
    }

    public SmallRedPacketView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmallRedPacketView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SmallRedPacketView);
        // Reads the styleable attribute by index 0 and defaults to IMAGE_STYLE_SINGLE when it is
        // not set.
        mImageStyle = typedArray.getInt(0, IMAGE_STYLE_SINGLE);
        typedArray.recycle();

        initView();
    }

    private void initView(){
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setDither(true);
        mPaint.setFilterBitmap(true);
        // Rotate by -8 degrees around the bitmap's centre
        int cx = mBitmap.getWidth() / 2;
        int cy = mBitmap.getHeight() / 2;
        // Moving the centre to the origin before rotating and back afterwards makes the turn pivot
        // on the bitmap centre, not its top-left corner.
        matrix.postTranslate(-cx, -cy);
        matrix.postRotate(-8);
        matrix.postTranslate(cx, cy);
    }

    public void setImageStyle(int imageStyle){
        this.mImageStyle = imageStyle;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stores the raw spec sizes, not the measured dimensions, so an AT_MOST or UNSPECIFIED
        // spec can make the centring differ from the laid-out size.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Example: with mWidth 200 and a bitmap 100 wide, l = 50; if the bitmap is larger than the
        // view, l goes negative and the image is cropped evenly on both sides.
        int l = (mWidth - mBitmap.getWidth()) / 2;
        int t = (mHeight - mBitmap.getHeight()) / 2;

        if (mImageStyle == IMAGE_STYLE_SINGLE){
            canvas.drawBitmap(mBitmap, l, t, mPaint);
        }else {
            // Draw a rotated copy slightly offset behind the upright bitmap
            canvas.translate(l, t);
            // save and restore limit the -4,-4 shift to the rotated copy, so the upright bitmap is
            // drawn at the centred origin on top of it.
            canvas.save();
            canvas.translate(-4,-4);
            canvas.drawBitmap(mBitmap, matrix, mPaint);
            canvas.restore();
            canvas.drawBitmap(mBitmap, 0, 0, mPaint);
        }
    }
}
