package cn.torvalor.bean;

public class MessageResponse extends BaseResponse {
}
