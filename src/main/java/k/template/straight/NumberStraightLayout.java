package k.template.straight;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import k.LayoutDirection;
import k.PhotoLayout;

/**
 * Base of the layouts made of straight, edge-to-edge cuts. A subclass's layout() starts from one
 * area covering the whole rectangle and cuts areas by index; a cut area is replaced in the list by
 * its pieces, top to bottom or left to right, so later indices shift.
 */
public abstract class NumberStraightLayout implements PhotoLayout {

    protected final int theme;

    /** Areas as fractions of the outer bounds. */
    private final List<RectF> areas = new ArrayList<>();
    private final RectF outerBounds = new RectF(0f, 0f, 1f, 1f);
    private boolean laidOut;

    public NumberStraightLayout(int theme) {
        this.theme = theme;
    }

    @Override
    public void setOuterBounds(RectF bounds) {
        outerBounds.set(bounds);
    }

    @Override
    public int getAreaCount() {
        ensureLayout();
        return areas.size();
    }

    @Override
    public RectF getArea(int index) {
        ensureLayout();
        RectF part = areas.get(index);
        float width = outerBounds.width();
        float height = outerBounds.height();
        return new RectF(outerBounds.left + part.left * width,
                outerBounds.top + part.top * height,
                outerBounds.left + part.right * width,
                outerBounds.top + part.bottom * height);
    }

    private void ensureLayout() {
        if (laidOut) {
            return;
        }
        laidOut = true;
        areas.clear();
        areas.add(new RectF(0f, 0f, 1f, 1f));
        layout();
    }

    /**
     * Cuts area {@code areaIndex} with one line placed at {@code ratio} of its height (horizontal)
     * or width (vertical); e.g. 0.25 leaves a quarter above or left of the line.
     */
    protected void addLine(int areaIndex, LayoutDirection.Direction direction, float ratio) {
        RectF area = areas.remove(areaIndex);
        RectF first = new RectF(area);
        RectF second = new RectF(area);
        if (direction == LayoutDirection.Direction.HORIZONTAL) {
            float y = area.top + area.height() * ratio;
            first.bottom = y;
            second.top = y;
        } else {
            float x = area.left + area.width() * ratio;
            first.right = x;
            second.left = x;
        }
        areas.add(areaIndex, first);
        areas.add(areaIndex + 1, second);
    }

    /**
     * Cuts area {@code areaIndex} into {@code part} equal pieces with lines of one direction:
     * horizontal lines give rows, vertical lines give columns.
     */
    protected void cutAreaEqualPart(int areaIndex, int part, LayoutDirection.Direction direction) {
        RectF area = areas.remove(areaIndex);
        for (int i = 0; i < part; i++) {
            RectF piece = new RectF(area);
            if (direction == LayoutDirection.Direction.HORIZONTAL) {
                piece.top = area.top + area.height() * i / part;
                piece.bottom = area.top + area.height() * (i + 1) / part;
            } else {
                piece.left = area.left + area.width() * i / part;
                piece.right = area.left + area.width() * (i + 1) / part;
            }
            areas.add(areaIndex + i, piece);
        }
    }
}
