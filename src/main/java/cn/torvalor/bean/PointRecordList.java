/*
 * Holds an error code and a list of PointRecord entries, each with an int type, a String amount, a
 * buyer uid and a long time. All members are plain accessors with no checks.
 */
package cn.torvalor.bean;

import java.util.ArrayList;

public class PointRecordList {
    private int error;
    private ArrayList<PointRecord> records;
    /**
     * Non-static inner class, so creating one outside needs an enclosing PointRecordList instance.
     */
    public class PointRecord {
        private int type;
        /**
         * Kept as text rather than a number; callers parse it.
         */
        private String amount;
        private String buyUid;
        private long time;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getBuyUid() {
            return buyUid;
        }

        public void setBuyUid(String buyUid) {
            this.buyUid = buyUid;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public ArrayList<PointRecord> getRecords() {
        return records;
    }

    public void setRecords(ArrayList<PointRecord> records) {
        this.records = records;
    }
}
