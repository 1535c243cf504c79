package cn.torvalor.bean;

public class VideoFrameTagBean {
}
