/*
 * Holds one collected reward as a plain pair: money as a whole number and time as text, each with
 * a getter and setter.
 */
package cn.torvalor.bean;

/** A reward collected: the money and when. */
public class CollectRewardBean {
    private int money;
    private String time;

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
