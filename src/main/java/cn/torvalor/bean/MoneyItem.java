package cn.torvalor.bean;

public class MoneyItem {
}
