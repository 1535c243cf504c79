/*
 * Builds each five-slot arrangement as a fixed run of cuts chosen by the theme passed to the
 * constructor. The base class applies the cuts when an area is first asked for, starting from one
 * area covering the unit square. Each cut puts the pieces of the area at its index in its place,
 * so targets given after it count those pieces. Lines at one third or two thirds give slots of
 * unequal size; equal-part cuts give equal slices.
 */
package k.template.straight;

import k.LayoutDirection;

/**
 * Splits a single area into five photo slots. Theme indices 0 to 16 pick the arrangement.
 */
public class FiveStraightLayout extends NumberStraightLayout {

    public FiveStraightLayout(int theme) {
        super(theme);
    }

    @Override
    public void layout() {
        switch (theme) {
            case 0:
                cutAreaEqualPart(0, 5, LayoutDirection.Direction.HORIZONTAL);
                break;

            case 1:
                cutAreaEqualPart(0, 5, LayoutDirection.Direction.VERTICAL);
                break;

            case 2:
                addLine(0, LayoutDirection.Direction.HORIZONTAL, 0.5f);
                // The top half becomes two columns. The bottom half is then at index 2 and becomes
                // three columns.
                cutAreaEqualPart(0, 2, LayoutDirection.Direction.VERTICAL);
                cutAreaEqualPart(2, 3, LayoutDirection.Direction.VERTICAL);
                break;

            case 3:
                addLine(0, LayoutDirection.Direction.HORIZONTAL, 0.5f);
                cutAreaEqualPart(0, 3, LayoutDirection.Direction.VERTICAL);
                cutAreaEqualPart(3, 2, LayoutDirection.Direction.VERTICAL);
                break;

            case 4:
                addLine(0, LayoutDirection.Direction.VERTICAL, 0.5f);
                cutAreaEqualPart(0, 2, LayoutDirection.Direction.HORIZONTAL);
                cutAreaEqualPart(2, 3, LayoutDirection.Direction.HORIZONTAL);
                break;

            case 5:
                addLine(0, LayoutDirection.Direction.VERTICAL, 0.5f);
                cutAreaEqualPart(0, 3, LayoutDirection.Direction.HORIZONTAL);
                cutAreaEqualPart(3, 2, LayoutDirection.Direction.HORIZONTAL);
                break;

            case 6:
                addLine(0, LayoutDirection.Direction.HORIZONTAL, 0.5f);
                // Index 1 is the bottom half, so the top half stays one wide slot. Theme 7 cuts
                // index 0 instead, which swaps which half stays whole.
                cutAreaEqualPart(1, 4, LayoutDirection.Direction.VERTICAL);
                break;

            case 7:
                addLine(0, LayoutDirection.Direction.HORIZONTAL, 0.5f);
                cutAreaEqualPart(0, 4, LayoutDirection.Direction.VERTICAL);
                break;

            case 8:
                addLine(0, LayoutDirection.Direction.VERTICAL, 0.5f);
                cutAreaEqualPart(1, 4, LayoutDirection.Direction.HORIZONTAL);
                break;

            case 9:
                addLine(0, LayoutDirection.Direction.VERTICAL, 0.5f);
                cutAreaEqualPart(0, 4, LayoutDirection.Direction.HORIZONTAL);
                break;

            case 10:
                cutAreaEqualPart(0, 3, LayoutDirection.Direction.HORIZONTAL);
                cutAreaEqualPart(0, 2, LayoutDirection.Direction.VERTICAL);
                // The rows get two, one and two slots. The last row moved to 3 when the first row
                // became two columns, and the middle row at 2 stays whole.
                cutAreaEqualPart(3, 2, LayoutDirection.Direction.VERTICAL);
                break;

            case 11:
                cutAreaEqualPart(0, 3, LayoutDirection.Direction.VERTICAL);
                cutAreaEqualPart(0, 2, LayoutDirection.Direction.HORIZONTAL);
                cutAreaEqualPart(3, 2, LayoutDirection.Direction.HORIZONTAL);
                break;

            case 12:
                // The line sits two thirds of the way down, so the whole top slot is twice as tall
                // as the strip below. For example, on an area 300 high the line falls at 200, and
                // each of the four bottom columns is 100 high.
                addLine(0, LayoutDirection.Direction.HORIZONTAL, 2f / 3);
                cutAreaEqualPart(1, 4, LayoutDirection.Direction.VERTICAL);
                break;

            case 13:
                addLine(0, LayoutDirection.Direction.VERTICAL, 2f / 3);
                cutAreaEqualPart(1, 4, LayoutDirection.Direction.HORIZONTAL);
                break;

            case 14:
                // The line sits at one third of the height: the top third becomes two columns, and
                // the lower two thirds, at index 2, become three.
                addLine(0, LayoutDirection.Direction.HORIZONTAL, 1f / 3);
                cutAreaEqualPart(0, 2, LayoutDirection.Direction.VERTICAL);
                cutAreaEqualPart(2, 3, LayoutDirection.Direction.VERTICAL);
                break;

            case 15:
                cutAreaEqualPart(0, 3, LayoutDirection.Direction.HORIZONTAL);
                // Only the middle row, at index 1, becomes three columns, and the first and last
                // rows stay whole: 1 + 3 + 1 = 5.
                cutAreaEqualPart(1, 3, LayoutDirection.Direction.VERTICAL);
                break;

            case 16:
                cutAreaEqualPart(0, 3, LayoutDirection.Direction.VERTICAL);
                cutAreaEqualPart(1, 3, LayoutDirection.Direction.HORIZONTAL);
                break;

            // Out-of-range themes fall back to theme 0's arrangement instead of failing.
            default:
                cutAreaEqualPart(0, 5, LayoutDirection.Direction.HORIZONTAL);
                break;
        }
    }

    @Override
    public int getThemeCount() {
        // Equals the number of explicit cases, 0 to 16.
        return 17;
    }

}
