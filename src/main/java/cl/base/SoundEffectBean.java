/*
 * Both values come from the constructor and can be changed later through the setters. The type is
 * an int code that this class does not interpret.
 */
package cl.base;

/**
 * A sound effect choice of the sound effect panel.
 */
public class SoundEffectBean {

    private int soundEffectType;
    /**
     * The accessors are isSelect()/setSelect(), because the field already carries the is prefix.
     */
    private boolean isSelect;

    public SoundEffectBean(int soundEffectType, boolean isSelect) {
        this.soundEffectType = soundEffectType;
        this.isSelect = isSelect;
    }

    public int getSoundEffectType() {
        return soundEffectType;
    }

    public void setSoundEffectType(int soundEffectType) {
        this.soundEffectType = soundEffectType;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
