package cn.torvalor.bean;

/** The answer of the supervisor's team list; only its error is read. */
public class TeamListBean extends BaseResponse {
}
