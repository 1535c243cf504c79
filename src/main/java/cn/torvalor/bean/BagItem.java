package cn.torvalor.bean;

/** A reward put into the bag (id: the kind of reward, count: how many). */
public class BagItem {
    private String id;
    private int count;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
