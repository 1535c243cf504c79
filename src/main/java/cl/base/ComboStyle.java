package cl.base;

import java.io.Serializable;
import java.util.List;

/**
 * Look of a combo level: gradient colours (alpha and RGB pairs) and text size.
 */
public class ComboStyle implements Serializable {

    private int id;
    private List<String> color;
    private int fontSize;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<String> getColor() {
        return color;
    }

    public void setColor(List<String> color) {
        this.color = color;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }
}
