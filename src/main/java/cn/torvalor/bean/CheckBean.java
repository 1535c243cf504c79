package cn.torvalor.bean;

/** The check of whether the user may create a room: status 1 passes, the others are refusals with desc. */
public class CheckBean {
    private int status;
    private String desc;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
