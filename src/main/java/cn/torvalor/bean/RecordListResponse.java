/*
 * Adds a list of RecordResponse.RecordInfoBean entries to BaseResponse's fields. The list is null
 * until set.
 */
package cn.torvalor.bean;


import java.util.List;

public class RecordListResponse extends BaseResponse {
    private List<RecordResponse.RecordInfoBean> records;

    public List<RecordResponse.RecordInfoBean> getRecords() {
        return records;
    }

    public void setRecords(List<RecordResponse.RecordInfoBean> records) {
        this.records = records;
    }
}
