/*
 * Builds each four-slot arrangement from one area covering the unit square, using cuts chosen by
 * the constructor's theme. Each cut puts its pieces at the cut area's index, so later indices
 * shift by the pieces added.
 */
package k.template.straight;

import k.LayoutDirection;

/**
 * Splits a single area into four photo slots. Theme indices 0 to 7 pick the arrangement.
 */
public class FourStraightLayout extends NumberStraightLayout {

    public FourStraightLayout(int theme) {
        super(theme);
    }

    @Override
    public void layout() {
        switch (theme) {
            case 0:
                cutAreaEqualPart(0, 4, LayoutDirection.Direction.HORIZONTAL);
                break;

            case 1:
                cutAreaEqualPart(0, 4, LayoutDirection.Direction.VERTICAL);
                break;

            case 2:
                addLine(0, LayoutDirection.Direction.HORIZONTAL, 0.5f);
                // The two halves are each split in two, giving a 2 by 2 grid. The bottom half is
                // at index 2 once the top half's two columns are in place.
                cutAreaEqualPart(0, 2, LayoutDirection.Direction.VERTICAL);
                cutAreaEqualPart(2, 2, LayoutDirection.Direction.VERTICAL);
                break;

            case 3:
                addLine(0, LayoutDirection.Direction.HORIZONTAL, 0.5f);
                // Index 1 is the bottom half, so the top half stays one slot. Theme 4 cuts index 0
                // instead.
                cutAreaEqualPart(1, 3, LayoutDirection.Direction.VERTICAL);
                break;

            case 4:
                addLine(0, LayoutDirection.Direction.HORIZONTAL, 0.5f);
                cutAreaEqualPart(0, 3, LayoutDirection.Direction.VERTICAL);
                break;

            case 5:
                addLine(0, LayoutDirection.Direction.VERTICAL, 0.5f);
                cutAreaEqualPart(1, 3, LayoutDirection.Direction.HORIZONTAL);
                break;

            case 6:
                addLine(0, LayoutDirection.Direction.VERTICAL, 0.5f);
                cutAreaEqualPart(0, 3, LayoutDirection.Direction.HORIZONTAL);
                break;

            case 7:
                // The line sits at two thirds of the height, so the single top slot is twice as
                // tall as the three columns below.
                addLine(0, LayoutDirection.Direction.HORIZONTAL, 2f / 3);
                cutAreaEqualPart(1, 3, LayoutDirection.Direction.VERTICAL);
                break;

            // Out-of-range themes fall back to theme 0's arrangement instead of failing.
            default:
                cutAreaEqualPart(0, 4, LayoutDirection.Direction.HORIZONTAL);
                break;
        }
    }

    @Override
    public int getThemeCount() {
        return 8;
    }

}
