package cn.torvalor.bean;

public class BaseBean {
}
