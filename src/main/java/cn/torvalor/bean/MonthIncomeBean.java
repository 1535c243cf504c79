package cn.torvalor.bean;

public class MonthIncomeBean extends BaseResponse {
}
