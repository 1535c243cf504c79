package k.template.straight;

import k.LayoutDirection;

/**
 * Splits a single area into slots for one photo, which is repeated in each slot. Theme indices
 * 0 to 5 pick the arrangement; theme 0 keeps the single slot.
 */
public class OneStraightLayout extends NumberStraightLayout {

    public OneStraightLayout(int theme) {
        super(theme);
    }

    @Override
    public void layout() {
        switch (theme) {
            case 0:
                // The whole area is the one slot.
                break;

            case 1:
                addLine(0, LayoutDirection.Direction.HORIZONTAL, 0.5f);
                break;

            case 2:
                addLine(0, LayoutDirection.Direction.VERTICAL, 0.5f);
                break;

            case 3:
                cutAreaEqualPart(0, 3, LayoutDirection.Direction.HORIZONTAL);
                break;

            case 4:
                cutAreaEqualPart(0, 3, LayoutDirection.Direction.VERTICAL);
                break;

            case 5:
                addLine(0, LayoutDirection.Direction.HORIZONTAL, 0.5f);
                cutAreaEqualPart(0, 2, LayoutDirection.Direction.VERTICAL);
                cutAreaEqualPart(2, 2, LayoutDirection.Direction.VERTICAL);
                break;

            // Out-of-range themes fall back to theme 0's arrangement instead of failing.
            default:
                break;
        }
    }

    @Override
    public int getThemeCount() {
        return 6;
    }

}
