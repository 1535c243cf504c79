/*
 * Pairs an id with a duration as ints. Both read zero until set, and no range is checked.
 */
package cn.torvalor.bean;

/** An auction duration choice, in seconds. */
public class AuctionDuration {
    private int id;
    private int duration;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
