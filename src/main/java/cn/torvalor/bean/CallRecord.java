package cn.torvalor.bean;

/** A day of calls: the date and how long, in seconds. */
public class CallRecord {
    private String date;
    private int second;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }
}
