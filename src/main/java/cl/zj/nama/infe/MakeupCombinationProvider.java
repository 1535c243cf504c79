/*
 * Abstract contract for makeup presets: it lists the combinations, tracks the selected index,
 * reacts to a selection and takes an intensity update.
 */
package cl.zj.nama.infe;

import cl.zj.nama.entity.MakeupCombination;

import java.util.ArrayList;

public abstract class MakeupCombinationProvider {
    public abstract ArrayList<MakeupCombination> getMakeupCombinations();

    public abstract int getCurrentCombinationIndex();

    public abstract void setCurrentCombinationIndex(int index);

    public abstract void onMakeupCombinationSelected(MakeupCombination item);

    public abstract void updateCombinationIntensity(double intensity);
}
