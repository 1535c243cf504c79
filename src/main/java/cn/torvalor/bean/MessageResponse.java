/*
 * Carries two independent payloads, the stored messages and the lookers, through plain accessors
 * with no logic. msgs is kept as a raw Gson JsonObject rather than typed classes, so a reader
 * walks its keys and parses each entry itself.
 */
package cn.torvalor.bean;

import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * The private messages kept for the user while away, per sender (msgs, the server's JSON object
 * keyed by uid), and the users who looked at the user's profile.
 */
public class MessageResponse extends BaseResponse {
    /**
     * Because msgs is untyped, a missing or wrongly shaped entry only shows up when a caller reads
     * it. The field is null when nothing was set.
     */
    private JsonObject msgs;
    /**
     * lookers is returned as the same ArrayList, not a copy, so changes made by a caller are seen
     * by every holder of this answer.
     */
    private ArrayList<Looker> lookers;

    public JsonObject getMsgs() {
        return msgs;
    }

    public void setMsgs(JsonObject msgs) {
        this.msgs = msgs;
    }

    public ArrayList<Looker> getLookers() {
        return lookers;
    }

    public void setLookers(ArrayList<Looker> lookers) {
        this.lookers = lookers;
    }

    /** A user who looked at the profile, and when. */
    public static class Looker {
        private String uid;
        private String nickName;
        private String avatar;
        private int gender;
        /**
         * age is an int here, whereas NearbyUser and NearUser keep age as a string.
         */
        private int age;
        private String location;
        /**
         * time is a long stored as given; the class neither fixes its unit nor checks its value.
         */
        private long time;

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

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
