package cn.torvalor.bean;

import java.util.List;

/** The catch-doll game's records. */
public class CatchDollBean extends BaseResponse {
    public List<RewardRecord> recordList;
}
