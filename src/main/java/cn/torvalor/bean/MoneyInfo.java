package cn.torvalor.bean;

/** The answer of the money share info (and of its next page); only its error is read. */
public class MoneyInfo extends BaseResponse {
}
