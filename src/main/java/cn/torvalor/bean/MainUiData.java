package cn.torvalor.bean;

/** Pictures of the main pages configured by the server. */
public class MainUiData {
    public int vipPageTopBg;
}
