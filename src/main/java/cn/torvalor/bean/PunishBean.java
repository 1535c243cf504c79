package cn.torvalor.bean;

public class PunishBean extends BaseResponse {
}
