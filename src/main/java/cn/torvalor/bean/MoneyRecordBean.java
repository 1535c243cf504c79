/*
 * Holds one page of money records together with totals for the page header, as plain fields with
 * getters and setters and no logic. The totals are strings, so the caller shows or parses them,
 * while each record keeps its amounts as numbers. The two flags are separate booleans, and nothing
 * here ties them to the totals or to each other.
 */
package cn.torvalor.bean;

import java.util.ArrayList;

/** The income (money) record page: totals and one page of records. */
public class MoneyRecordBean extends BaseResponse {
    /**
     * records is handed back as the same list, so a caller that appends a later page to it changes
     * this object. It is null until set.
     */
    private ArrayList<Records> records;
    /**
     * Each total is kept as text exactly as set. Turning it into a number, and handling text that
     * does not parse, is left to the caller.
     */
    private String incomeToday;
    private String monthIncome;
    private String withdrawAll;
    private String withdrawMonth;
    /**
     * Both flags default to false when never set, so a missing value reads the same as an explicit
     * false.
     */
    private boolean exchange;
    private boolean forbidWithdraw;

    public ArrayList<Records> getRecords() {
        return records;
    }

    public void setRecords(ArrayList<Records> records) {
        this.records = records;
    }

    public String getIncomeToday() {
        return incomeToday;
    }

    public void setIncomeToday(String incomeToday) {
        this.incomeToday = incomeToday;
    }

    public String getMonthIncome() {
        return monthIncome;
    }

    public void setMonthIncome(String monthIncome) {
        this.monthIncome = monthIncome;
    }

    public String getWithdrawAll() {
        return withdrawAll;
    }

    public void setWithdrawAll(String withdrawAll) {
        this.withdrawAll = withdrawAll;
    }

    public String getWithdrawMonth() {
        return withdrawMonth;
    }

    public void setWithdrawMonth(String withdrawMonth) {
        this.withdrawMonth = withdrawMonth;
    }

    public boolean isExchange() {
        return exchange;
    }

    public void setExchange(boolean exchange) {
        this.exchange = exchange;
    }

    public boolean isForbidWithdraw() {
        return forbidWithdraw;
    }

    public void setForbidWithdraw(boolean forbidWithdraw) {
        this.forbidWithdraw = forbidWithdraw;
    }

    /** One money record: a reward, a gift income or a withdraw bill. */
    public static class Records {
        /**
         * type is stored unchecked, and nothing here enforces which of the fields below a record
         * of a given type fills.
         */
        private int type;
        private long time;
        /**
         * amount and fee are longs while giftAmount is an int. Arithmetic that mixes them widens
         * the int to long, so the result is a long.
         */
        private long amount;
        private int giftAmount;
        /**
         * relateUid, nickName, name and icon are independent strings, and any of them may be null
         * on a record.
         */
        private String relateUid;
        private String nickName;
        private String name;
        private String icon;
        private long fee;
        /**
         * billStatus is an int stored as given and reads 0 when unset.
         */
        private int billStatus;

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

        public int getGiftAmount() {
            return giftAmount;
        }

        public void setGiftAmount(int giftAmount) {
            this.giftAmount = giftAmount;
        }

        public String getRelateUid() {
            return relateUid;
        }

        public void setRelateUid(String relateUid) {
            this.relateUid = relateUid;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public long getFee() {
            return fee;
        }

        public void setFee(long fee) {
            this.fee = fee;
        }

        public int getBillStatus() {
            return billStatus;
        }

        public void setBillStatus(int billStatus) {
            this.billStatus = billStatus;
        }
    }
}
