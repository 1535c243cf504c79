package cn.torvalor.bean;

/** The answer of the invite money list; only its error is read. */
public class InviteMoneyBean extends BaseResponse {
}
