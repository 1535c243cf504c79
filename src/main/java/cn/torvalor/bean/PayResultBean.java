package cn.torvalor.bean;

public class PayResultBean extends BaseResponse {
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
