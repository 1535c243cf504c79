package cn.torvalor.bean;

/** The answer of the supervisor's punish list; only its error is read. */
public class PunishBean extends BaseResponse {
}
