package cn.torvalor.bean;

public class CatchDollBean extends BaseResponse {
    public String recordList;
}
