/*
 * Exposes one public list of RewardRecord2 entries, null until assigned.
 */
package cn.torvalor.bean;

import java.util.List;

public class RecordListBean {
    public List<RewardRecord2> records;
}
