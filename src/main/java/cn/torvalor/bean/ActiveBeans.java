/*
 * Holds the activity page response: two totals kept as strings and one page of records, each
 * record holding a type, a time and an amount as numbers. Nothing here checks or converts values,
 * so any field not set stays null for strings and the list, and zero for numbers.
 */
package cn.torvalor.bean;

import java.util.ArrayList;

/** The activity (reputation) page: totals and one page of records. */
public class ActiveBeans extends BaseResponse {
    private String activeBase;
    private String activeAdd;
    /**
     * Stays null until set, so readers must handle null as well as an empty list.
     */
    private ArrayList<RcActiveBean> records;

    public String getActiveBase() {
        return activeBase;
    }

    public void setActiveBase(String activeBase) {
        this.activeBase = activeBase;
    }

    public String getActiveAdd() {
        return activeAdd;
    }

    public void setActiveAdd(String activeAdd) {
        this.activeAdd = activeAdd;
    }

    public ArrayList<RcActiveBean> getRecords() {
        return records;
    }

    public void setRecords(ArrayList<RcActiveBean> records) {
        this.records = records;
    }

    /** One activity record. */
    public static class RcActiveBean {
        private int type;
        private long time;
        /**
         * A long, so amounts beyond the int range fit; it reads zero when unset.
         */
        private long amount;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public long getAmount() {
            return amount;
        }

        public void setAmount(long amount) {
            this.amount = amount;
        }
    }
}
