package cn.torvalor.bean;

/** The state of a payment order; status is the envelope's. */
public class PayResultBean extends BaseResponse {
}
