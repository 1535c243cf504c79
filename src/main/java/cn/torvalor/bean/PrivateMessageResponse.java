package cn.torvalor.bean;

public class PrivateMessageResponse {
    private String lookers;
    private String msgs;

    public String getLookers() {
        return lookers;
    }

    public void setLookers(String lookers) {
        this.lookers = lookers;
    }

    public String getMsgs() {
        return msgs;
    }

    public void setMsgs(String msgs) {
        this.msgs = msgs;
    }
}
