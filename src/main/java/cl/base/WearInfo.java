package cl.base;

import java.io.Serializable;

/**
 * What is worn in a slot: the effect id.
 */
public class WearInfo implements Serializable {

    private String wear;

    public String getWear() {
        return wear;
    }

    public void setWear(String wear) {
        this.wear = wear;
    }
}
