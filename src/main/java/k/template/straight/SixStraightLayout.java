/*
 * Builds each six-slot arrangement by running the cuts for the constructor's theme over one area
 * covering the unit square. Each addLine or cutAreaEqualPart call replaces the area at its index
 * with its pieces, in order top to bottom or left to right. So the index of each later target
 * depends on how many pieces came before it. The cuts run once, when the count or an area is first
 * read.
 */
package k.template.straight;

import k.LayoutDirection;

/**
 * Splits a single area into six photo slots. Theme indices 0 to 11 pick the arrangement.
 */
public class SixStraightLayout extends NumberStraightLayout {

    public SixStraightLayout(int theme) {
        super(theme);
    }

    @Override
    public void layout() {
        switch (theme) {
            case 0:
                addLine(0, LayoutDirection.Direction.HORIZONTAL, 0.5f);
                // The top half becomes three columns, so the bottom half is at index 3 when it
                // gets its three.
                cutAreaEqualPart(0, 3, LayoutDirection.Direction.VERTICAL);
                cutAreaEqualPart(3, 3, LayoutDirection.Direction.VERTICAL);
                break;

            case 1:
                addLine(0, LayoutDirection.Direction.VERTICAL, 0.5f);
                cutAreaEqualPart(0, 3, LayoutDirection.Direction.HORIZONTAL);
                cutAreaEqualPart(3, 3, LayoutDirection.Direction.HORIZONTAL);
                break;

            case 2:
                cutAreaEqualPart(0, 3, LayoutDirection.Direction.HORIZONTAL);
                // Each two-column cut adds one area, so the three rows are at 0, 2 and 4 when each
                // is cut.
                cutAreaEqualPart(0, 2, LayoutDirection.Direction.VERTICAL);
                cutAreaEqualPart(2, 2, LayoutDirection.Direction.VERTICAL);
                cutAreaEqualPart(4, 2, LayoutDirection.Direction.VERTICAL);
                break;

            case 3:
                cutAreaEqualPart(0, 3, LayoutDirection.Direction.VERTICAL);
                cutAreaEqualPart(0, 2, LayoutDirection.Direction.HORIZONTAL);
                cutAreaEqualPart(2, 2, LayoutDirection.Direction.HORIZONTAL);
                cutAreaEqualPart(4, 2, LayoutDirection.Direction.HORIZONTAL);
                break;

            case 4:
                addLine(0, LayoutDirection.Direction.HORIZONTAL, 0.5f);
                // The bottom half becomes five columns and the top half stays one slot. Theme 5
                // cuts index 0 instead.
                cutAreaEqualPart(1, 5, LayoutDirection.Direction.VERTICAL);
                break;

            case 5:
                addLine(0, LayoutDirection.Direction.HORIZONTAL, 0.5f);
                cutAreaEqualPart(0, 5, LayoutDirection.Direction.VERTICAL);
                break;

            case 6:
                addLine(0, LayoutDirection.Direction.VERTICAL, 0.5f);
                cutAreaEqualPart(1, 5, LayoutDirection.Direction.HORIZONTAL);
                break;

            case 7:
                addLine(0, LayoutDirection.Direction.VERTICAL, 0.5f);
                cutAreaEqualPart(0, 5, LayoutDirection.Direction.HORIZONTAL);
                break;

            case 8:
                // The line sits at two thirds of the height: the top two thirds become two columns
                // and the bottom third, now at index 2, four. On an area 400 wide and 300 high,
                // the top slots are 200 by 200 and the bottom ones 100 by 100.
                addLine(0, LayoutDirection.Direction.HORIZONTAL, 2f / 3);
                cutAreaEqualPart(0, 2, LayoutDirection.Direction.VERTICAL);
                cutAreaEqualPart(2, 4, LayoutDirection.Direction.VERTICAL);
                break;

            case 9:
                addLine(0, LayoutDirection.Direction.VERTICAL, 2f / 3);
                cutAreaEqualPart(0, 2, LayoutDirection.Direction.HORIZONTAL);
                cutAreaEqualPart(2, 4, LayoutDirection.Direction.HORIZONTAL);
                break;

            case 10:
                cutAreaEqualPart(0, 3, LayoutDirection.Direction.HORIZONTAL);
                // Only the middle row, at index 1, becomes four columns, and the first and last
                // rows stay whole: 1 + 4 + 1 = 6.
                cutAreaEqualPart(1, 4, LayoutDirection.Direction.VERTICAL);
                break;

            case 11:
                cutAreaEqualPart(0, 3, LayoutDirection.Direction.VERTICAL);
                cutAreaEqualPart(1, 4, LayoutDirection.Direction.HORIZONTAL);
                break;

            // Out-of-range themes fall back to theme 0's arrangement instead of failing.
            default:
                addLine(0, LayoutDirection.Direction.HORIZONTAL, 0.5f);
                cutAreaEqualPart(0, 3, LayoutDirection.Direction.VERTICAL);
                cutAreaEqualPart(3, 3, LayoutDirection.Direction.VERTICAL);
                break;
        }
    }

    @Override
    public int getThemeCount() {
        // Equals the number of explicit cases, 0 to 11.
        return 12;
    }

}
