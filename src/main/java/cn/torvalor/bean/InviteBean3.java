/*
 * Wraps the base response with one page of invited users as a list of nested Invite records, each
 * with plain getter and setter pairs. The outer list is stored and returned as the same object.
 * Each Invite carries a profile, a level, a boolean real flag, two counts of what that user
 * brought and a creation time.
 */
package cn.torvalor.bean;

import java.util.ArrayList;

/** The users the user invited, one page. */
public class InviteBean3 extends BaseResponse {
    private ArrayList<Invite> records;

    public ArrayList<Invite> getRecords() {
        return records;
    }

    public void setRecords(ArrayList<Invite> records) {
        this.records = records;
    }

    /** An invited user, the reputation and invites they brought. */
    public static class Invite {
        private String uid;
        private String nickName;
        private String avatar;
        /**
         * phone is held as a string with its own getter, and nothing here masks it, so any masking
         * before display is left to the caller.
         */
        private String phone;
        private int level;
        private boolean real;
        private String activeTeam;
        /**
         * realCount and inviteCount are ints that read 0 when unset, so an absent count shows as
         * zero.
         */
        private int realCount;
        private int inviteCount;
        /**
         * createTime is a long, as in the other beans here.
         */
        private long createTime;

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

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public boolean isReal() {
            return real;
        }

        public void setReal(boolean real) {
            this.real = real;
        }

        public String getActiveTeam() {
            return activeTeam;
        }

        public void setActiveTeam(String activeTeam) {
            this.activeTeam = activeTeam;
        }

        public int getRealCount() {
            return realCount;
        }

        public void setRealCount(int realCount) {
            this.realCount = realCount;
        }

        public int getInviteCount() {
            return inviteCount;
        }

        public void setInviteCount(int inviteCount) {
            this.inviteCount = inviteCount;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
