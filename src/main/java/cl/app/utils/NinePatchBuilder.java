/*
 * Collects stretch bounds as start/end pairs in mXDivs and mYDivs. build then writes them, with a
 * header and a region list, into a chunk byte array and wraps the bitmap in a NinePatchDrawable.
 * Add regions before calling build; a builder with none still builds, with zero divs and one
 * region.
 */
package cl.app.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes a stretchable NinePatchDrawable from a plain bitmap: the regions added with
 * addXCenteredRegion / addYCenteredRegion (a band of the given width / height in the middle of the
 * bitmap) stretch, the rest keeps its size.
 */
public class NinePatchBuilder {

    private static final int NO_COLOR = 0x00000001;

    private final Resources mResources;
    private final Bitmap mBitmap;
    private final List<Integer> mXDivs = new ArrayList<>();
    private final List<Integer> mYDivs = new ArrayList<>();

    public NinePatchBuilder(Resources resources, Bitmap bitmap) {
        mResources = resources;
        mBitmap = bitmap;
    }

    public NinePatchBuilder addXCenteredRegion(int width) {
        // Example: a 100 px wide bitmap and a width of 20 give 40 and 60; a width of 150 is
        // clamped to 0 and 100.
        int start = Math.max(0, (mBitmap.getWidth() - width) / 2);
        mXDivs.add(start);
        mXDivs.add(Math.min(mBitmap.getWidth(), start + width));
        return this;
    }

    public NinePatchBuilder addYCenteredRegion(int height) {
        int start = Math.max(0, (mBitmap.getHeight() - height) / 2);
        mYDivs.add(start);
        mYDivs.add(Math.min(mBitmap.getHeight(), start + height));
        return this;
    }

    public NinePatchDrawable build() {
        byte[] chunk = buildChunk();
        return new NinePatchDrawable(mResources, mBitmap, chunk, new Rect(), null);
    }

    /**
     * The serialized Res_png_9patch chunk the framework reads.
     */
    private byte[] buildChunk() {
        // An axis cut by n bounds yields n+1 bands, with one region for each pair of bands: one
        // call per axis gives 2 and 2 bounds, so 3 × 3 = 9.
        int regions = (mXDivs.size() + 1) * (mYDivs.size() + 1);
        // 32 header bytes, then 4 per bound and 4 per region; the example needs 32 + 8 + 8 + 36 =
        // 84 bytes, all written below, so the array is full.
        ByteBuffer buffer = ByteBuffer.allocate(32 + mXDivs.size() * 4 + mYDivs.size() * 4 + regions * 4)
                .order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        buffer.put((byte) mXDivs.size());
        buffer.put((byte) mYDivs.size());
        buffer.put((byte) regions);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        for (int x : mXDivs) {
            buffer.putInt(x);
        }
        for (int y : mYDivs) {
            buffer.putInt(y);
        }
        for (int i = 0; i < regions; i++) {
            buffer.putInt(NO_COLOR);
        }
        return buffer.array();
    }
}
