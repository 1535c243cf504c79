/*
 * Glide bitmap transformation that center-crops an image and then rounds a chosen set of its
 * corners with a fixed radius. The flags set by setNeedCorner steer roundCrop when drawing and,
 * through cornerFlags, also feed equals, hashCode and the disk cache key, so differently
 * configured instances are cached separately.
 */
package cn.torvalor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class RoundedCornerTransform extends CenterCrop {
    private static final String ID = RoundedCornerTransform.class.getName();
    private int radius;

    /**
     * A true flag keeps that corner rounded; a false one is drawn square. All start false, so
     * without setNeedCorner no corner is rounded.
     */
    private boolean isRightTop;
    private boolean isLeftBottom;
    private boolean isLeftTop;
    private boolean isRightBotoom;

    public RoundedCornerTransform(int radius) {
        super();
        this.radius = radius;
    }

    public void setNeedCorner(boolean LeftTop, boolean RightTop, boolean LeftBottom, boolean RightBotoom) {
        this.isLeftTop = LeftTop;
        this.isRightTop = RightTop;
        this.isLeftBottom = LeftBottom;
        this.isRightBotoom = RightBotoom;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Crops to the output size first, so the corners are cut from the final-size bitmap.
        Bitmap transform = super.transform(pool, toTransform, outWidth, outHeight);
        return roundCrop(pool, transform);
    }

    /**
     * Packs the four flags into bits 1, 2, 4 and 8; left-top plus right-bottom gives 1 | 8 = 9.
     */
    private int cornerFlags() {
        return (isLeftTop ? 1 : 0) | (isRightTop ? 2 : 0) | (isLeftBottom ? 4 : 0) | (isRightBotoom ? 8 : 0);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundedCornerTransform)) return false;
        RoundedCornerTransform other = (RoundedCornerTransform) o;
        // Compares the same radius and flags that hashCode and updateDiskCacheKey use, keeping
        // memory and disk cache identities consistent.
        return radius == other.radius && cornerFlags() == other.cornerFlags();
    }

    @Override
    public int hashCode() {
        return (ID.hashCode() * 31 + radius) * 31 + cornerFlags();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(Key.CHARSET));
        // Eight bytes hold the radius and then the flag mask as two ints.
        messageDigest.update(ByteBuffer.allocate(8).putInt(radius).putInt(cornerFlags()).array());
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        // Reuses a pooled bitmap of the source size when one is available.
        Bitmap target = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (target == null) target = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(target);
        Paint paint = new Paint();
        // The clamped shader fills every shape drawn below with the source pixels at the same
        // position.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);

        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        //先画出矩形区域，4个角都是圆角
        canvas.drawRoundRect(rectF, radius, radius, paint);
        //左上角
        if (!isLeftTop) {
            // Repaints the radius-by-radius square over this corner, filling in what the round
            // rect cut off so the corner ends square.
            canvas.drawRect(0, 0, radius, radius, paint);
        }

        //右上角
        if (!isRightTop) {
            // With radius 20 on a 200-wide image this square spans x 180 to 200 and y 0 to 20.
            canvas.drawRect(canvas.getWidth() - radius, 0, canvas.getWidth(), radius, paint);
        }

        //左下角
        if (!isLeftBottom) {
            canvas.drawRect(0, canvas.getHeight() - radius, radius, canvas.getHeight(), paint);
        }
        //右下角
        if (!isRightBotoom) {
            canvas.drawRect(canvas.getWidth() - radius, canvas.getHeight() - radius, canvas.getWidth(), canvas.getHeight(), paint);
        }

        return target;
    }
}
