/*
 * Gives a seat's gift rank as a name, a total and a list of senders, each a nested SpeakerRanks,
 * while the status fields come from BaseResponse. The nested class is static, so entries are built
 * without any SpeakerRankInfo instance.
 */
package cn.torvalor.bean;

import java.util.ArrayList;

/** The gift rank of a seat in a room. */
public class SpeakerRankInfo extends BaseResponse {
    private String rankName;
    /**
     * Kept as text, not a number, so summing or comparing totals needs parsing first.
     */
    private String totals;
    /**
     * Null until set; a missing list and an empty one are different states to a reader.
     */
    private ArrayList<SpeakerRanks> speakerRanks;

    public String getRankName() {
        return rankName;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }

    public String getTotals() {
        return totals;
    }

    public void setTotals(String totals) {
        this.totals = totals;
    }

    /**
     * Returns the stored list itself, so sorting or editing it changes this response.
     */
    public ArrayList<SpeakerRanks> getSpeakerRanks() {
        return speakerRanks;
    }

    public void setSpeakerRanks(ArrayList<SpeakerRanks> speakerRanks) {
        this.speakerRanks = speakerRanks;
    }

    /** A sender of the seat's rank. */
    public static class SpeakerRanks {
        private String uid;
        private String nickName;
        private String avatar;
        private int gender;
        /**
         * Age is a String here, unlike the int age in TrendBean.
         */
        private String age;
        private String location;
        /**
         * Amount is text as well, so it must be parsed before senders can be ordered by it.
         */
        private String amount;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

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

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }
}
