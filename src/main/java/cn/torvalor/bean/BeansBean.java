/*
 * Holds the income record page: two totals as strings and a list of RecordBean rows, each with an
 * int type, a long time and a long amount, on top of BaseResponse's error and status.
 */
package cn.torvalor.bean;

import java.util.ArrayList;

/** The beans (income) record page: the totals and one page of records. */
public class BeansBean extends BaseResponse {
    /**
     * beans and todayBeans are Strings, so callers parse them before any arithmetic; both are null
     * when never set.
     */
    private String beans;
    private String todayBeans;
    /**
     * records stays null, not empty, until it is set, and its getter returns this stored list
     * itself.
     */
    private ArrayList<RecordBean> records;

    public String getBeans() {
        return beans;
    }

    public void setBeans(String beans) {
        this.beans = beans;
    }

    public String getTodayBeans() {
        return todayBeans;
    }

    public void setTodayBeans(String todayBeans) {
        this.todayBeans = todayBeans;
    }

    public ArrayList<RecordBean> getRecords() {
        return records;
    }

    public void setRecords(ArrayList<RecordBean> records) {
        this.records = records;
    }

    public static class RecordBean {
        private int type;
        private long time;
        /**
         * amount is a long, so values beyond the int range fit; it is 0 when never set.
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
