// Stand-in for libpag (org.libpag.PAGFile): libpag decodes and renders PAG files natively, which can't run here. A
// loaded file keeps where it came from and reports no image or text layers and a size of 0 x 0, so the app's layer
// replacement finds nothing to replace.
package org.libpag;

import android.content.res.AssetManager;
import android.graphics.Matrix;

public class PAGFile {
    private final String mPath;
    private final Matrix mMatrix = new Matrix();

    private PAGFile(String path) {
        mPath = path;
    }

    public static PAGFile Load(String path) {
        if (path == null || path.isEmpty()) return null;
        return new PAGFile(path);
    }

    public static PAGFile Load(AssetManager manager, String fileName) {
        if (manager == null || fileName == null || fileName.isEmpty()) return null;
        return new PAGFile("assets://" + fileName);
    }

    public static PAGFile Load(byte[] bytes) {
        if (bytes == null || bytes.length == 0) return null;
        return new PAGFile("");
    }

    public String path() {
        return mPath;
    }

    public int numImages() {
        return 0;
    }

    public int numTexts() {
        return 0;
    }

    /** There are no image layers, so no index is in range and nothing is replaced. */
    public void replaceImage(int editableImageIndex, PAGImage image) {
    }

    /** There are no text layers: an index out of range gives null, as in libpag. */
    public PAGText getTextData(int editableTextIndex) {
        return null;
    }

    public void replaceText(int editableTextIndex, PAGText textData) {
    }

    public int width() {
        return 0;
    }

    public int height() {
        return 0;
    }

    public void setMatrix(Matrix matrix) {
        mMatrix.set(matrix);
    }
}
