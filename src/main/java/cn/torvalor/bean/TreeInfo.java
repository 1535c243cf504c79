package cn.torvalor.bean;

public class TreeInfo extends BaseResponse {
}
