package cl.base;

import java.io.Serializable;

/**
 * An agent point package from the config: points given for a price.
 */
public class AgentPoint implements Serializable {

    private String id;
    private int point;
    private String price;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
