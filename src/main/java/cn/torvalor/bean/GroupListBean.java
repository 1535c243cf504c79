package cn.torvalor.bean;

/** The answer of the group list; only its error is read. */
public class GroupListBean extends BaseResponse {
}
