/*
 * Wraps the base response with a ranked list of fans plus two public fields, isGuard and scoreMe,
 * that callers read and write directly with no accessors. Each entry of the list is a nested Fans
 * record holding a fan's profile, score and own guard flag.
 */
package cn.torvalor.bean;

import java.util.ArrayList;

/** The guard (fans) rank of a user, whether the user has a guard, and the user's own score. */
public class FansRankBean extends BaseResponse {
    private ArrayList<Fans> fansList;
    /**
     * isGuard and scoreMe are public, so any code holding the bean can change them; scoreMe is
     * text, while each fan's score is a long.
     */
    public boolean isGuard;
    public String scoreMe;

    public ArrayList<Fans> getFansList() {
        return fansList;
    }

    public void setFansList(ArrayList<Fans> fansList) {
        this.fansList = fansList;
    }

    /** A fan of the rank. */
    public static class Fans {
        private String uid;
        private String nickName;
        private String avatar;
        private int gender;
        private int age;
        private String location;
        /**
         * score is a long, so a total above the int range still fits.
         */
        private long score;
        /**
         * hasGuard belongs to each fan and is separate from the outer isGuard; isHasGuard reads
         * it.
         */
        private boolean hasGuard;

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

        public long getScore() {
            return score;
        }

        public void setScore(long score) {
            this.score = score;
        }

        public boolean isHasGuard() {
            return hasGuard;
        }

        public void setHasGuard(boolean hasGuard) {
            this.hasGuard = hasGuard;
        }
    }
}
