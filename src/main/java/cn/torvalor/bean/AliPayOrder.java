package cn.torvalor.bean;

public class AliPayOrder extends BaseResponse {
    private String orderInfo;
    private String orderId;
    private String chargeAlipayType;

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getChargeAlipayType() {
        return chargeAlipayType;
    }

    public void setChargeAlipayType(String chargeAlipayType) {
        this.chargeAlipayType = chargeAlipayType;
    }
}
