/*
 * Supplies the makeup bundle path and the selectable makeup combinations, each pairing a name with
 * a bundle path.
 */
package cl.zj.nama.repo;

import cl.zj.nama.entity.MakeupCombination;

import java.io.File;
import java.util.ArrayList;

public class FaceMakeupRepo {
    public static String BUNDLE_FACE_MAKEUP = "graphics" + File.separator + "face_makeup.bundle";

    public static ArrayList<MakeupCombination> buildCombinations() {
        ArrayList<MakeupCombination> combinations = new ArrayList<>();
        // origin is the only combination with a null bundle path; the others use relative paths
        // written with '/' rather than File.separator.
        combinations.add(new MakeupCombination("origin", null));
        combinations.add(new MakeupCombination("naicha","makeup/naicha.bundle"));
        combinations.add(new MakeupCombination("dousha","makeup/dousha.bundle"));
        combinations.add(new MakeupCombination("chaoa","makeup/chaoa.bundle"));

        return combinations;
    }
}
