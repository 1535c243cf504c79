package cn.torvalor.bean;

public class WithdrawResponse extends BaseResponse {
}
