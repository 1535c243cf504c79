package cn.torvalor.bean;

public class MoneyInfo extends BaseResponse {
}
