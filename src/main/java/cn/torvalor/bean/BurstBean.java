package cn.torvalor.bean;

/** The burst (bonus) state of an auction gift: how much remains and the total so far. */
public class BurstBean {
    private int id;
    private int remain;
    private int totalAmount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRemain() {
        return remain;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }
}
