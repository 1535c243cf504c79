package cn.torvalor.bean;

import java.util.List;

/** The pumpkin game's records. */
public class HitPumpkinBean {
    public List<RewardRecord2> records;
}
