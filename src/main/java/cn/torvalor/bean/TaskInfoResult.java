/*
 * A BaseResponse that adds one public WithdrawInfoBean field named taskInfos.
 */
package cn.torvalor.bean;


public class TaskInfoResult extends  BaseResponse{

    public WithdrawInfoBean taskInfos;

}
