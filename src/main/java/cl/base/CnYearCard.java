/*
 * Plain serializable holder pairing a card's id with its message image, set and read only through
 * its getters and setters, with no checks.
 */
package cl.base;

import java.io.Serializable;

/**
 * A card of the new-year card activity.
 */
public class CnYearCard implements Serializable {

    private int id;
    private String messageImg;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessageImg() {
        return messageImg;
    }

    public void setMessageImg(String messageImg) {
        this.messageImg = messageImg;
    }
}
