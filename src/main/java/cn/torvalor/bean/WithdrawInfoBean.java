/*
 * Public withdrawal fields. total and both money values are strings, and disType is the only int.
 */
package cn.torvalor.bean;

/**
 * 提现信息
 */
public class WithdrawInfoBean {
    public String total;
    public String discount;
    public String shareId;
    public String withdrawMoney;

    public int disType;
    public String discountMoney;
}
