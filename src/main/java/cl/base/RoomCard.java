package cl.base;

import java.io.Serializable;

/**
 * A room card for sale (config roomCard): its id and type, price in yuan, diamonds given, the
 * discount text and how long it lasts.
 */
public class RoomCard implements Serializable {

    private int id;
    private String type;
    private int price;
    private int diamond;
    private String discount;
    private int time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
