package cn.torvalor.bean;

public class BrowseResult extends BaseResponse {
}
