package cn.torvalor.bean;

public class MainUiData {
    public int vipPageTopBg;
}
