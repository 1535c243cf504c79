package cn.torvalor.bean;

/** The answer of the matchmaker invite; only its error is read. */
public class HnInviteBean extends BaseResponse {
}
