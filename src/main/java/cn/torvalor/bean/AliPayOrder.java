package cn.torvalor.bean;

/** An Alipay payment order: the order id, the signed order string for the Alipay SDK, and the channel. */
public class AliPayOrder extends BaseResponse {
    private String orderId;
    private String orderInfo;
    private String chargeAlipayType;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public String getChargeAlipayType() {
        return chargeAlipayType;
    }

    public void setChargeAlipayType(String chargeAlipayType) {
        this.chargeAlipayType = chargeAlipayType;
    }
}
