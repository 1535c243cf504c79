package cn.torvalor.bean;

/** An entry of the money list answer; the list is only passed along. */
public class MoneyItem {
}
