package cn.torvalor.bean;

/** The answer of a general withdraw; only its error is read. */
public class WithdrawResponse extends BaseResponse {
}
