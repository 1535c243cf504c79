package cl.base;

import java.io.Serializable;

/**
 * A preset amount for sending a bag gift several at once; content is its label.
 */
public class PropBagAmount implements Serializable {

    private int amount;
    private String content;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
