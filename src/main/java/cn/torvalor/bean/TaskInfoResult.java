package cn.torvalor.bean;

import cl.base.BaseResponse;

/**
 * Adds one public taskInfos field to BaseResponse; null until assigned.
 */
public class TaskInfoResult extends  BaseResponse{

    public WithdrawInfoBean taskInfos;

}
