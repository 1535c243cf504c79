package cn.torvalor.bean;

/** The answer of a withdraw to Alipay. */
public class AlipayWithdrawBean extends BaseResponse {
}
