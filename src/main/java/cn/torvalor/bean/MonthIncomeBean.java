package cn.torvalor.bean;

/** The supervisor's month income answer; told apart from IncomeBean by its type only. */
public class MonthIncomeBean extends BaseResponse {
}
