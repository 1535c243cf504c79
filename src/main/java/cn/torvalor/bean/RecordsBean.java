/*
 * Holds a list of PackageItem records; the setter keeps the caller's reference without copying it.
 */
package cn.torvalor.bean;

import java.util.List;

public class RecordsBean {

    private List<PackageItem> records;

    public List<PackageItem> getRecords() {
        return records;
    }

    public void setRecords(List<PackageItem> records) {
        this.records = records;
    }
}
