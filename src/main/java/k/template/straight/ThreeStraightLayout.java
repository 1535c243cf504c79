/*
 * Turns a theme number, stored by the base class constructor, into the cuts that divide one area
 * into three photo slots. layout() issues those cuts through the base class's cutAreaEqualPart and
 * addLine, and getThemeCount reports how many themes the switch covers.
 */
package k.template.straight;

import k.LayoutDirection;

public class ThreeStraightLayout extends NumberStraightLayout {

    public ThreeStraightLayout(int theme) {
        super(theme);
    }

    @Override
    public void layout() {
        switch (theme) {
            case 0:
                // Themes 0 and 1 make three equal parts of area 0 in one call, differing only in
                // direction.
                cutAreaEqualPart(0, 3, LayoutDirection.Direction.HORIZONTAL);
                break;

            case 1:
                cutAreaEqualPart(0, 3, LayoutDirection.Direction.VERTICAL);
                break;

            // Themes 2 to 5 make two half cuts. The second cut's area index (0 or 1) picks which
            // of the two pieces from the first cut is split again. The first cut's direction is
            // swapped between themes 2-3 and 4-5.
            case 2:
                addLine(0, LayoutDirection.Direction.HORIZONTAL, 0.5f);
                addLine(0, LayoutDirection.Direction.VERTICAL, 0.5f);
                break;

            case 3:
                addLine(0, LayoutDirection.Direction.HORIZONTAL, 0.5f);
                addLine(1, LayoutDirection.Direction.VERTICAL, 0.5f);
                break;

            case 4:
                addLine(0, LayoutDirection.Direction.VERTICAL, 0.5f);
                addLine(0, LayoutDirection.Direction.HORIZONTAL, 0.5f);
                break;

            case 5:
                addLine(0, LayoutDirection.Direction.VERTICAL, 0.5f);
                addLine(1, LayoutDirection.Direction.HORIZONTAL, 0.5f);
                break;
            // An out-of-range theme falls back to theme 0's equal three-way split, so it still
            // yields three areas.
            default:
                cutAreaEqualPart(0, 3, LayoutDirection.Direction.HORIZONTAL);
                break;
        }
    }

    @Override
    public int getThemeCount() {
        return DEFAULT_STYLE_COUNT;
    }

    /**
     * Six themes, matching cases 0 to 5 above.
     */
    public static final int DEFAULT_STYLE_COUNT = 6;

}
