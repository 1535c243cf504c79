/*
 * Wraps a list of auction entries. Each AuctionList entry holds one bidder's profile, their bid, a
 * level, an effect id, the sending uid and an end time. Every method is a plain getter or setter,
 * and the outer list is null until set.
 */
package cn.torvalor.bean;

import java.util.ArrayList;

public class AuctionListResult {

    /**
     * Order is whatever the list was given; the class neither sorts it nor removes duplicates.
     */
    private ArrayList<AuctionList> auctionList;

    public ArrayList<AuctionList> getAuctionList() {
        return auctionList;
    }

    public void setAuctionList(ArrayList<AuctionList> auctionList) {
        this.auctionList = auctionList;
    }

    /**
     * One auction entry, matching the field sample in the comment below. In that sample, age is a
     * number but this class stores it as a String.
     */
    public static class AuctionList {

        /**
         * uid : xxx
         * nickname : 用户昵称
         * avatar : 用户头像
         * diamond : 1000（出价龙币）
         * age : 28
         * gender : 1
         */

        private int auctionLevel;
        private String auctionEffectId;
        /**
         * Kept as text, so it must be parsed before any numeric use, for example "28" becomes 28.
         */
        private String age;
        private int uid;
        private String nickName;
        /**
         * Starts at 1, so an entry whose gender is never set reports 1 rather than the int default
         * of 0.
         */
        private int gender = 1;
        private String avatar;
        private String relationName;
        private String relationIcon;
        /**
         * An int bid, for example 1000 as in the sample; values above 2147483647 cannot be held.
         */
        private int diamond;
        /**
         * A separate uid from the entry's own uid field; the two can hold different users.
         */
        private int sendUid;
        /**
         * A long, unlike the int bid and uid fields.
         */
        private long endTime;

        public String getAuctionEffectId() {
            return auctionEffectId;
        }

        public void setAuctionEffectId(String auctionEffectId) {
            this.auctionEffectId = auctionEffectId;
        }

        public int getAuctionLevel() {
            return auctionLevel;
        }

        public void setAuctionLevel(int auctionLevel) {
            this.auctionLevel = auctionLevel;
        }

        public int getSendUid() {
            return sendUid;
        }

        public void setSendUid(int sendUid) {
            this.sendUid = sendUid;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getRelationName() {
            return relationName;
        }

        public void setRelationName(String relationName) {
            this.relationName = relationName;
        }

        public String getRelationIcon() {
            return relationIcon;
        }

        public void setRelationIcon(String relationIcon) {
            this.relationIcon = relationIcon;
        }

        public int getDiamond() {
            return diamond;
        }

        public void setDiamond(int diamond) {
            this.diamond = diamond;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }
    }
}
