/*
 * Builds the full set of straight layout variants for a given photo count, creating one layout
 * instance per theme index so a caller can offer every arrangement available for that many photos.
 */
package k.template.straight;

import java.util.ArrayList;
import java.util.List;

import k.PhotoLayout;

public class StraightLayoutHelper {

    /**
     * Private so the class cannot be instantiated and is used only through its static method.
     */
    private StraightLayoutHelper() {
    }

    /**
     * Each case creates themes 0 to count-1 for its layout class (6, 6, 6, 8, 17, 12, 9, 11 and 8
     * for counts 1 through 9). For example, photoItemCount 5 yields 17 FiveStraightLayout objects
     * with themes 0..16. There is no default branch, so 0, negative values or anything above 9
     * return an empty list rather than null.
     */
    public static List<PhotoLayout> getAllThemeLayout(int photoItemCount) {
        List<PhotoLayout> photoLayoutList = new ArrayList<>();
        switch (photoItemCount) {
            case 1:
                for (int i = 0; i < 6; i++) {
                    photoLayoutList.add(new OneStraightLayout(i));
                }
                break;
            case 2:
                for (int i = 0; i < 6; i++) {
                    photoLayoutList.add(new TwoStraightLayout(i));
                }
                break;
            case 3:
                // Takes its count from ThreeStraightLayout.DEFAULT_STYLE_COUNT (6) instead of a
                // literal, so this loop matches that class's getThemeCount.
                for (int i = 0; i < ThreeStraightLayout.DEFAULT_STYLE_COUNT; i++) {
                    photoLayoutList.add(new ThreeStraightLayout(i));
                }
                break;
            case 4:
                for (int i = 0; i < 8; i++) {
                    photoLayoutList.add(new FourStraightLayout(i));
                }
                break;
            case 5:
                for (int i = 0; i < 17; i++) {
                    photoLayoutList.add(new FiveStraightLayout(i));
                }
                break;
            case 6:
                for (int i = 0; i < 12; i++) {
                    photoLayoutList.add(new SixStraightLayout(i));
                }
                break;
            case 7:
                for (int i = 0; i < 9; i++) {
                    photoLayoutList.add(new SevenStraightLayout(i));
                }
                break;
            case 8:
                for (int i = 0; i < 11; i++) {
                    photoLayoutList.add(new EightStraightLayout(i));
                }
                break;
            case 9:
                for (int i = 0; i < 8; i++) {
                    photoLayoutList.add(new NineStraightLayout(i));
                }
                break;
        }
        return photoLayoutList;
    }

}
