/*
 * Wraps a list of lover records on BaseResponse; the field is named record but is exposed through
 * getLoverRecords and setLoverRecords.
 */
package cn.torvalor.bean;


import java.util.List;

/**
 * 情侣
 */
public class LoverRecordResult extends BaseResponse {

    private List<LoverRecord> record;

    public List<LoverRecord> getLoverRecords() {
        return record;
    }

    public void setLoverRecords(List<LoverRecord> record) {
        this.record = record;
    }
}
