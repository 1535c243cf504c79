package cn.torvalor.bean;

/** A charge order made on the server. */
public class ChargeOrderBean {
    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
