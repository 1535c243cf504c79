/*
 * Holds one withdraw record as four strings with plain getters and setters and no parsing. The
 * amount and the time stay exactly as received, and any field not set is null.
 */
package cn.torvalor.bean;

/** A withdraw to Alipay: the amount, when, and its state (with the failure message). */
public class AlipayRecordBean {
    /**
     * Kept as text, so its digits are never rounded here.
     */
    private String total;
    private String createTime;
    private String payStatus;
    private String failMsg;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getFailMsg() {
        return failMsg;
    }

    public void setFailMsg(String failMsg) {
        this.failMsg = failMsg;
    }
}
