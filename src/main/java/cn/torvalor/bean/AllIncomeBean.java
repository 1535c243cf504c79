package cn.torvalor.bean;

public class AllIncomeBean extends BaseResponse {
}
