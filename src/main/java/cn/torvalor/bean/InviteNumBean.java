package cn.torvalor.bean;

public class InviteNumBean extends BaseResponse {
}
