package cn.torvalor.bean;

public class InviteMoneyBean extends BaseResponse {
}
