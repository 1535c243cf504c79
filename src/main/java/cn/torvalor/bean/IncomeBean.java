package cn.torvalor.bean;

/** The supervisor's day (or month detail) income answer; the pages only need to know it arrived. */
public class IncomeBean extends BaseResponse {
}
