/*
 * Mutable audio settings: a type string, normally one of the four TYPE_ constants, plus a signal
 * volume and two on/off flags.
 */
package cl.base;

public class AudioConfig {
    public static final String TYPE_ALL="all";
    public static final String TYPE_3A="3a";
    public static final String TYPE_OPEN_SL="opensl";
    public static final String TYPE_SIGNAL_VOLUME="signal_volume";
    private String type=TYPE_ALL;


    /**
     * The defaults are volume 200 with both flags on, so the no-argument constructor leaves every
     * feature enabled.
     */
    private int signalVolume=200;
    private boolean isOpenSl=true;
    private boolean isOpen3A=true;

    public AudioConfig() {
    }

    /**
     * Sets the three values but leaves type at TYPE_ALL.
     */
    public AudioConfig(int signalVolume, boolean isOpenSl, boolean isOpen3A) {
        this.signalVolume = signalVolume;
        this.isOpenSl = isOpenSl;
        this.isOpen3A = isOpen3A;
    }

    public String getType() {
        return type;
    }

    /**
     * Accepts any string; nothing limits it to the constants.
     */
    public void setType(String type) {
        this.type = type;
    }

    public int getSignalVolume() {
        return signalVolume;
    }

    public void setSignalVolume(int signalVolume) {
        this.signalVolume = signalVolume;
    }

    public boolean isOpenSl() {
        return isOpenSl;
    }

    public void setOpenSl(boolean openSl) {
        isOpenSl = openSl;
    }

    public boolean isOpen3A() {
        return isOpen3A;
    }

    public void setOpen3A(boolean open3A) {
        isOpen3A = open3A;
    }
}
