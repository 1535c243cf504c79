package k;

import android.graphics.RectF;

/**
 * One way of dividing a rectangle into photo areas, for a collage of a given number of photos.
 */
public interface PhotoLayout {

    /**
     * The rectangle the areas are cut from, in the caller's coordinates. Defaults to the unit
     * square (0, 0, 1, 1).
     */
    void setOuterBounds(RectF bounds);

    /**
     * Cuts the outer rectangle into areas. Called once, the first time the areas are read.
     */
    void layout();

    int getAreaCount();

    /**
     * Area {@code index} inside the outer bounds, numbered in the order the cuts produced them.
     */
    RectF getArea(int index);

    /**
     * Number of arrangements this class offers; the theme index chooses one.
     */
    int getThemeCount();
}
