package cn.torvalor.bean;

public class TeamListBean extends BaseResponse {
}
