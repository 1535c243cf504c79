/*
 * Builds each nine-slot arrangement by cutting one area that covers the unit square, following the
 * branch for the constructor's theme. The base class runs these cuts lazily, the first time an
 * area is requested. Each cut puts its pieces at the index of the area it cut, shifting every
 * later area. So each branch's later indices count the pieces its earlier cuts added.
 */
package k.template.straight;

import k.LayoutDirection;

/**
 * Splits a single area into nine photo slots. Theme indices 0 to 7 pick the arrangement.
 */
public class NineStraightLayout extends NumberStraightLayout {

    public NineStraightLayout(int theme) {
        super(theme);
    }

    @Override
    public void layout() {
        switch (theme) {
            case 0:
                cutAreaEqualPart(0, 3, LayoutDirection.Direction.HORIZONTAL);
                // For a 3 by 3 grid, each three-column cut adds two areas, so the next row moves
                // to index 3 and then to 6.
                cutAreaEqualPart(0, 3, LayoutDirection.Direction.VERTICAL);
                cutAreaEqualPart(3, 3, LayoutDirection.Direction.VERTICAL);
                cutAreaEqualPart(6, 3, LayoutDirection.Direction.VERTICAL);
                break;

            case 1:
                addLine(0, LayoutDirection.Direction.HORIZONTAL, 0.5f);
                // The bottom half splits into two rows a quarter of the height each. The first, at
                // index 1, gets four columns, which pushes the second from 2 to 5.
                cutAreaEqualPart(1, 2, LayoutDirection.Direction.HORIZONTAL);
                cutAreaEqualPart(1, 4, LayoutDirection.Direction.VERTICAL);
                cutAreaEqualPart(5, 4, LayoutDirection.Direction.VERTICAL);
                break;

            case 2:
                addLine(0, LayoutDirection.Direction.VERTICAL, 0.5f);
                cutAreaEqualPart(1, 2, LayoutDirection.Direction.VERTICAL);
                cutAreaEqualPart(1, 4, LayoutDirection.Direction.HORIZONTAL);
                cutAreaEqualPart(5, 4, LayoutDirection.Direction.HORIZONTAL);
                break;

            case 3:
                cutAreaEqualPart(0, 3, LayoutDirection.Direction.HORIZONTAL);
                // The rows get four, one and four slots. After the first row's four columns, the
                // middle row is at 4 and stays whole, and the last row at 5 is cut.
                cutAreaEqualPart(0, 4, LayoutDirection.Direction.VERTICAL);
                cutAreaEqualPart(5, 4, LayoutDirection.Direction.VERTICAL);
                break;

            case 4:
                cutAreaEqualPart(0, 3, LayoutDirection.Direction.VERTICAL);
                cutAreaEqualPart(0, 4, LayoutDirection.Direction.HORIZONTAL);
                cutAreaEqualPart(5, 4, LayoutDirection.Direction.HORIZONTAL);
                break;

            case 5:
                addLine(0, LayoutDirection.Direction.HORIZONTAL, 0.5f);
                // The top half becomes four columns. The bottom half, now at index 4, becomes
                // five, so the two rows have columns of different widths.
                cutAreaEqualPart(0, 4, LayoutDirection.Direction.VERTICAL);
                cutAreaEqualPart(4, 5, LayoutDirection.Direction.VERTICAL);
                break;

            case 6:
                addLine(0, LayoutDirection.Direction.VERTICAL, 0.5f);
                cutAreaEqualPart(0, 4, LayoutDirection.Direction.HORIZONTAL);
                cutAreaEqualPart(4, 5, LayoutDirection.Direction.HORIZONTAL);
                break;

            case 7:
                cutAreaEqualPart(0, 3, LayoutDirection.Direction.HORIZONTAL);
                // The rows get two, five and two slots. The middle row moves to 2, and after its
                // five columns the last row is at 7.
                cutAreaEqualPart(0, 2, LayoutDirection.Direction.VERTICAL);
                cutAreaEqualPart(2, 5, LayoutDirection.Direction.VERTICAL);
                cutAreaEqualPart(7, 2, LayoutDirection.Direction.VERTICAL);
                break;

            // Out-of-range themes fall back to theme 0's arrangement instead of failing.
            default:
                cutAreaEqualPart(0, 3, LayoutDirection.Direction.HORIZONTAL);
                cutAreaEqualPart(0, 3, LayoutDirection.Direction.VERTICAL);
                cutAreaEqualPart(3, 3, LayoutDirection.Direction.VERTICAL);
                cutAreaEqualPart(6, 3, LayoutDirection.Direction.VERTICAL);
                break;
        }
    }

    @Override
    public int getThemeCount() {
        // Equals the number of explicit cases, 0 to 7.
        return 8;
    }

}
