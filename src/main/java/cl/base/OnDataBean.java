/*
 * Plain holder for the payload that OnCustomEventBean carries in data; the fields of whichever
 * kind was not sent stay null or 0.
 */
package cl.base;

/**
 * Settings pushed by the server in onCustomEvent: a notice (type, style, content) or audio settings
 * (radioType, threea, volume).
 */
public class OnDataBean {

    /**
     * Text, so a reader compares it with equals, not ==.
     */
    private String type;
    private int style;
    private String content;
    /**
     * The audio settings are plain ints with no range checks here; a missing value reads as 0.
     */
    private int radioType;
    private int threea;
    private int volume;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Null when the push carries no notice.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getRadioType() {
        return radioType;
    }

    public void setRadioType(int radioType) {
        this.radioType = radioType;
    }

    public int getThreea() {
        return threea;
    }

    public void setThreea(int threea) {
        this.threea = threea;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
