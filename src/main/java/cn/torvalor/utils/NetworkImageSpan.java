/*
 * Draws an image fetched by Glide as an inline span inside a TextView's text. The constructor
 * loads the bitmap synchronously and sizes the drawable to its intrinsic dimensions. getSize
 * reports that width, and draw paints the image with its bottom on the line's bottom.
 */
package cn.torvalor.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

import com.bumptech.glide.Glide;

@Deprecated
public class NetworkImageSpan extends ReplacementSpan {

    private Drawable mDrawable;

    /**
     * Blocks the calling thread until Glide delivers the bitmap. The TextView is set as the
     * drawable's callback and invalidated so it redraws with the image.
     */
    public NetworkImageSpan(TextView tv, String imageUrl) {
        mDrawable = loadImageFromNetwork(tv, imageUrl);
        if (mDrawable != null) {
            mDrawable.setCallback(tv);
            mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
            tv.invalidate();
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // With no image the span takes zero width and draw paints nothing, so the replaced
        // characters simply vanish.
        if (mDrawable == null) {
            return 0;
        }
        return mDrawable.getBounds().right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if (mDrawable == null) {
            return;
        }
        canvas.save();
        // Shifts down by bottom minus the image height so the image's lower edge sits on the line
        // bottom; for example, bottom 60 and height 40 put its top at 20.
        canvas.translate(x, bottom - mDrawable.getBounds().bottom);
        mDrawable.draw(canvas);
        canvas.restore();
    }

    /**
     * Any failure, including interruption or a load error, is printed and turns into a null
     * drawable.
     */
    private Drawable loadImageFromNetwork(TextView tv, String imageUrl) {
        Bitmap bitmap;
        try {
            bitmap = Glide.with(tv)
                    .asBitmap()
                    .load(imageUrl)
                    .submit()
                    .get();
            return new BitmapDrawable(tv.getResources(), bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
