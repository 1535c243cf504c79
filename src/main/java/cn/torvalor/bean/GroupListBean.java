package cn.torvalor.bean;

public class GroupListBean extends BaseResponse {
}
