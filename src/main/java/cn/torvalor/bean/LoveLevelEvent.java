package cn.torvalor.bean;

public class LoveLevelEvent {
}
