package cn.torvalor.bean;

public class HitPumpkinBean {
    public String records;
}
