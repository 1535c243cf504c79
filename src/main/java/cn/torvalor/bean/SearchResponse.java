package cn.torvalor.bean;

public class SearchResponse extends BaseResponse {
}
