package cl.base;

import java.io.Serializable;

/**
 * A gift offered in the KTV gift box.
 */
public class KtvGiftBox implements Serializable {

    private int giftId;

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }
}
