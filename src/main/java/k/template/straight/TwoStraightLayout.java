/*
 * Cuts the area into two photo slots with one straight line chosen by theme index; addLine
 * replaces area 0 with its top or left piece, then the other.
 */
package k.template.straight;

import k.LayoutDirection;

/**
 * Splits a single area into two photo slots. Theme indices 0 to 5 pick where the line goes.
 */
public class TwoStraightLayout extends NumberStraightLayout {

    public TwoStraightLayout(int theme) {
        super(theme);
    }

    @Override
    public void layout() {
        switch (theme) {
            case 0:
                addLine(0, LayoutDirection.Direction.HORIZONTAL, 0.5f);
                break;

            case 1:
                addLine(0, LayoutDirection.Direction.VERTICAL, 0.5f);
                break;

            case 2:
                // The top slot gets a third: with outer bounds 300 high, the line lies 100 below
                // the top.
                addLine(0, LayoutDirection.Direction.HORIZONTAL, 1f / 3);
                break;

            case 3:
                addLine(0, LayoutDirection.Direction.HORIZONTAL, 2f / 3);
                break;

            case 4:
                addLine(0, LayoutDirection.Direction.VERTICAL, 1f / 3);
                break;

            case 5:
                addLine(0, LayoutDirection.Direction.VERTICAL, 2f / 3);
                break;

            // Any other theme falls back to theme 0's even horizontal split, so two areas still
            // result.
            default:
                addLine(0, LayoutDirection.Direction.HORIZONTAL, 0.5f);
                break;
        }
    }

    @Override
    public int getThemeCount() {
        return 6;
    }

}
