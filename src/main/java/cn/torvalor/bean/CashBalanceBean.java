package cn.torvalor.bean;

public class CashBalanceBean extends BaseResponse {
}
