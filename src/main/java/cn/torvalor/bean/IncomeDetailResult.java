/*
 * Pairs an integer error code with a list of IncomeDetailRecord entries, each holding a type,
 * amount, related uid, balance and time, all behind plain getters and setters.
 */
package cn.torvalor.bean;

import java.util.ArrayList;

public class IncomeDetailResult {

    private int error;
    private ArrayList<IncomeDetailRecord> records;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public ArrayList<IncomeDetailRecord> getRecords() {
        return records;
    }

    public void setRecords(ArrayList<IncomeDetailRecord> records) {
        this.records = records;
    }

    /**
     * Declared as a non-static inner class, so each instance is tied to an enclosing
     * IncomeDetailResult, and creating one elsewhere needs an outer instance.
     */
    public class IncomeDetailRecord {

        private int type;
        private int amount;//金额
        private String relateUid; //相关用户
        private int leftAmount; //余额
        /**
         * A long with no unit stated here; it reads 0 when never set.
         */
        private long time;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public String getRelateUid() {
            return relateUid;
        }

        public void setRelateUid(String relateUid) {
            this.relateUid = relateUid;
        }

        public int getLeftAmount() {
            return leftAmount;
        }

        public void setLeftAmount(int leftAmount) {
            this.leftAmount = leftAmount;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
