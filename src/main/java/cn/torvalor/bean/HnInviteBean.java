package cn.torvalor.bean;

public class HnInviteBean extends BaseResponse {
}
