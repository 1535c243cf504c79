/*
 * Holds a rank answer: a total as a string and a list of receivers, each with profile fields and
 * an amount. The outer class extends BaseResponse and so also carries whatever that base holds;
 * the inner receiver class stands alone. Nothing here sorts the list, so it keeps the order in
 * which it was set.
 */
package cn.torvalor.bean;

import java.util.List;

/** The rank of the angel room's receivers. */
public class AngelRankResponse extends BaseResponse {
    private String totals;
    /**
     * Null until set, so readers must handle null as well as an empty list.
     */
    private List<ReceiveRanksBean> receiveRanks;

    public String getTotals() {
        return totals;
    }

    public void setTotals(String totals) {
        this.totals = totals;
    }

    public List<ReceiveRanksBean> getReceiveRanks() {
        return receiveRanks;
    }

    public void setReceiveRanks(List<ReceiveRanksBean> receiveRanks) {
        this.receiveRanks = receiveRanks;
    }

    /** A receiver of the rank. */
    public static class ReceiveRanksBean {
        private String nickName;
        private String avatar;
        /**
         * An int, so a missing gender reads as zero rather than null.
         */
        private int gender;
        private int age;
        private String location;
        /**
         * A long, so amounts beyond the int range fit; a missing amount reads as zero.
         */
        private long amount;

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public long getAmount() {
            return amount;
        }

        public void setAmount(long amount) {
            this.amount = amount;
        }
    }
}
