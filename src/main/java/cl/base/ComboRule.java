package cl.base;

import java.io.Serializable;

/**
 * Gift combo rule: gifts priced from down to up diamonds step a combo level every gap sends.
 */
public class ComboRule implements Serializable {

    private int down;
    private int up;
    private int gap;

    public int getDown() {
        return down;
    }

    public void setDown(int down) {
        this.down = down;
    }

    public int getUp() {
        return up;
    }

    public void setUp(int up) {
        this.up = up;
    }

    public int getGap() {
        return gap;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }
}
