package cn.torvalor;

/**
 * A point package as stored under key_agent_charge_point ({id, point, price}); selected is the
 * local pick state of the package list.
 */
public class PointBean {

    private String id;
    private int point;
    private String price;
    private boolean selected;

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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
