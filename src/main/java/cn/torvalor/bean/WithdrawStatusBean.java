package cn.torvalor.bean;

public class WithdrawStatusBean extends BaseResponse {
    public int showInfo;
    public boolean showLoading;
}
