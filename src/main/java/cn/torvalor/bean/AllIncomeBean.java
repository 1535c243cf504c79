package cn.torvalor.bean;

/** The supervisor's total income answer; the page only needs to know it arrived. */
public class AllIncomeBean extends BaseResponse {
}
