package cn.torvalor.bean;

public class IncomeBean extends BaseResponse {
}
