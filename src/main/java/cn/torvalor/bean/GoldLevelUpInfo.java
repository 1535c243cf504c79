package cn.torvalor.bean;

public class GoldLevelUpInfo {
}
