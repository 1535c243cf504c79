/*
 * Wraps a public list of AmountRecord entries, which stays null unless filled.
 */
package cn.torvalor.bean;

import java.util.List;

public class AmountRecordListBean {
    public List<AmountRecord> records;
}
