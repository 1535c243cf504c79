package cn.torvalor.bean;

/** The state of a withdraw: whether to show the info and the loading view. */
public class WithdrawStatusBean extends BaseResponse {
    public int showInfo;
    public boolean showLoading;
}
