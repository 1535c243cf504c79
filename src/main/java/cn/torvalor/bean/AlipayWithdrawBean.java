package cn.torvalor.bean;

public class AlipayWithdrawBean {
}
