package cn.torvalor.bean;

/** The answer of the invite count; only its error is read. */
public class InviteNumBean extends BaseResponse {
}
