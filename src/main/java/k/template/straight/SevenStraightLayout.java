/*
 * Builds each seven-slot arrangement through a branch on the theme fixed at construction. The
 * branch cuts one area covering the unit square into pieces. Each cut puts the pieces of the area
 * at its index in its place, so any index used after a cut points past those pieces. The base
 * class calls layout() once, on the first request for the count or an area.
 */
package k.template.straight;

import k.LayoutDirection;

/**
 * Splits a single area into seven photo slots. Theme indices 0 to 8 pick the arrangement.
 */
public class SevenStraightLayout extends NumberStraightLayout {

    public SevenStraightLayout(int theme) {
        super(theme);
    }

    @Override
    public void layout() {
        switch (theme) {
            case 0:
                // The top half becomes three columns, so the bottom half has moved to index 3 when
                // it is cut into four.
                addLine(0, LayoutDirection.Direction.HORIZONTAL, 0.5f);
                cutAreaEqualPart(0, 3, LayoutDirection.Direction.VERTICAL);
                cutAreaEqualPart(3, 4, LayoutDirection.Direction.VERTICAL);
                break;

            case 1:
                addLine(0, LayoutDirection.Direction.HORIZONTAL, 0.5f);
                // Here the counts are swapped: four columns on top push the bottom half to index
                // 4, where it gets three.
                cutAreaEqualPart(0, 4, LayoutDirection.Direction.VERTICAL);
                cutAreaEqualPart(4, 3, LayoutDirection.Direction.VERTICAL);
                break;

            case 2:
                addLine(0, LayoutDirection.Direction.VERTICAL, 0.5f);
                cutAreaEqualPart(0, 3, LayoutDirection.Direction.HORIZONTAL);
                cutAreaEqualPart(3, 4, LayoutDirection.Direction.HORIZONTAL);
                break;

            case 3:
                addLine(0, LayoutDirection.Direction.VERTICAL, 0.5f);
                cutAreaEqualPart(0, 4, LayoutDirection.Direction.HORIZONTAL);
                cutAreaEqualPart(4, 3, LayoutDirection.Direction.HORIZONTAL);
                break;

            case 4:
                cutAreaEqualPart(0, 3, LayoutDirection.Direction.HORIZONTAL);
                cutAreaEqualPart(0, 2, LayoutDirection.Direction.VERTICAL);
                // The rows get two, three and two slots. The middle row is at 2 after the first
                // row's two columns, and the last row is at 5 after the middle row's three.
                cutAreaEqualPart(2, 3, LayoutDirection.Direction.VERTICAL);
                cutAreaEqualPart(5, 2, LayoutDirection.Direction.VERTICAL);
                break;

            case 5:
                cutAreaEqualPart(0, 3, LayoutDirection.Direction.VERTICAL);
                cutAreaEqualPart(0, 2, LayoutDirection.Direction.HORIZONTAL);
                cutAreaEqualPart(2, 3, LayoutDirection.Direction.HORIZONTAL);
                cutAreaEqualPart(5, 2, LayoutDirection.Direction.HORIZONTAL);
                break;

            case 6:
                addLine(0, LayoutDirection.Direction.HORIZONTAL, 0.5f);
                // The top half stays whole. The bottom half becomes two quarter-height rows: the
                // first, at 1, gets three columns, pushing the second to 4.
                cutAreaEqualPart(1, 2, LayoutDirection.Direction.HORIZONTAL);
                cutAreaEqualPart(1, 3, LayoutDirection.Direction.VERTICAL);
                cutAreaEqualPart(4, 3, LayoutDirection.Direction.VERTICAL);
                break;

            case 7:
                addLine(0, LayoutDirection.Direction.VERTICAL, 0.5f);
                cutAreaEqualPart(1, 2, LayoutDirection.Direction.VERTICAL);
                cutAreaEqualPart(1, 3, LayoutDirection.Direction.HORIZONTAL);
                cutAreaEqualPart(4, 3, LayoutDirection.Direction.HORIZONTAL);
                break;

            case 8:
                addLine(0, LayoutDirection.Direction.HORIZONTAL, 0.5f);
                // The top half becomes two quarter-height rows at 0 and 1. Cutting the first into
                // three columns moves the second to 3, and the bottom half stays whole at the last
                // index.
                cutAreaEqualPart(0, 2, LayoutDirection.Direction.HORIZONTAL);
                cutAreaEqualPart(0, 3, LayoutDirection.Direction.VERTICAL);
                cutAreaEqualPart(3, 3, LayoutDirection.Direction.VERTICAL);
                break;

            // Out-of-range themes fall back to theme 0's arrangement instead of failing.
            default:
                addLine(0, LayoutDirection.Direction.HORIZONTAL, 0.5f);
                cutAreaEqualPart(0, 3, LayoutDirection.Direction.VERTICAL);
                cutAreaEqualPart(3, 4, LayoutDirection.Direction.VERTICAL);
                break;
        }
    }

    @Override
    public int getThemeCount() {
        // Equals the number of explicit cases, 0 to 8.
        return 9;
    }

}
