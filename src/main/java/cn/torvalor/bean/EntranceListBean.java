/*
 * BaseResponse plus a public list of EntranceBean entries, null until assigned.
 */
package cn.torvalor.bean;

import cl.base.EntranceBean;

import java.util.ArrayList;

public class EntranceListBean extends BaseResponse {
    public ArrayList<EntranceBean> entrance;
}
