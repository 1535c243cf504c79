package cn.torvalor.bean;

/** The server stops for maintenance: the notice and the time it lasts. */
public class AuctionStopInfo {
    private String type;
    private String msg;
    private int time;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
