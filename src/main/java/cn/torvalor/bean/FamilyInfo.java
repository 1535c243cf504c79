/*
 * Wraps the base response with a list of familiar users, each a nested FamUser record. The outer
 * list and each user's avatar list are stored and returned as the same objects, not copied.
 * FamUser also carries a selected flag with its own setter, which a caller can toggle on the same
 * objects it displays.
 */
package cn.torvalor.bean;

import java.util.List;

/** The user's familiar users (friends and followed users) for the invite lists. */
public class FamilyInfo extends BaseResponse {
    private List<FamUser> userList;

    public List<FamUser> getUserList() {
        return userList;
    }

    public void setUserList(List<FamUser> userList) {
        this.userList = userList;
    }

    /** A familiar user; avatar holds the profile photos, the first one is shown. */
    public static class FamUser {
        private String uid;
        private String nickName;
        /**
         * avatar is a list rather than one string, so code that shows one photo must handle an
         * empty or null list before reading element zero.
         */
        private List<String> avatar;
        private int gender;
        private String age;
        private String location;
        /**
         * diamond and speakerCount are strings, so any arithmetic on them needs parsing first.
         */
        private String diamond;
        private String speakerCount;
        /**
         * selected is false for every new FamUser until setSelected is called.
         */
        private boolean selected;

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

        public List<String> getAvatar() {
            return avatar;
        }

        public void setAvatar(List<String> avatar) {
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

        public String getDiamond() {
            return diamond;
        }

        public void setDiamond(String diamond) {
            this.diamond = diamond;
        }

        public String getSpeakerCount() {
            return speakerCount;
        }

        public void setSpeakerCount(String speakerCount) {
            this.speakerCount = speakerCount;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
