/*
 * Wraps one list of users, each a NearUser with profile, room and state fields, stored through
 * plain accessors with no logic. Two NearUser flags, selected and showGood, are ordinary mutable
 * fields, so a screen can change them on the objects in place. Because getUserList returns the
 * stored list itself, those changes are seen by anyone holding this answer.
 */
package cn.torvalor.bean;

import java.util.List;

/** Users near the user (or online, to invite into a room). */
public class NearbyInfo extends BaseResponse {
    /**
     * userList is null until set, so callers must treat an unset list apart from an empty one.
     */
    private List<NearUser> userList;

    public List<NearUser> getUserList() {
        return userList;
    }

    public void setUserList(List<NearUser> userList) {
        this.userList = userList;
    }

    /** A user of the nearby and invite lists; selected marks the users picked to invite. */
    public static class NearUser {
        private String uid;
        private String nickName;
        private String avatar;
        /**
         * avatarAll holds avatar strings alongside avatar. The two are set separately and are not
         * kept in step.
         */
        private List<String> avatarAll;
        private boolean trendPic;
        private int gender;
        /**
         * age, diamond and speakerCount are strings, so comparing or summing them needs parsing
         * first. A plain string compare puts "9" after "10", because '9' sorts above '1'.
         */
        private String age;
        private String location;
        private String declaration;
        private String diamond;
        private String speakerCount;
        /**
         * superAdmin is an int rather than a boolean, and the class does not restrict its values.
         */
        private int superAdmin;
        /**
         * createTime is a long stored as given, with no unit fixed here.
         */
        private long createTime;
        /**
         * rid and roomType are independent strings; nothing here requires one when the other is
         * set.
         */
        private String rid;
        private String roomType;
        private boolean friend;
        /**
         * selected is false on every user until a caller sets it. The list holds these same
         * objects, so toggling selected needs no copy or re-set of the list.
         */
        private boolean selected;
        private boolean showGood;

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

        public List<String> getAvatarAll() {
            return avatarAll;
        }

        public void setAvatarAll(List<String> avatarAll) {
            this.avatarAll = avatarAll;
        }

        public boolean isTrendPic() {
            return trendPic;
        }

        public void setTrendPic(boolean trendPic) {
            this.trendPic = trendPic;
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

        public String getDeclaration() {
            return declaration;
        }

        public void setDeclaration(String declaration) {
            this.declaration = declaration;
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

        public int getSuperAdmin() {
            return superAdmin;
        }

        public void setSuperAdmin(int superAdmin) {
            this.superAdmin = superAdmin;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getRid() {
            return rid;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }

        public String getRoomType() {
            return roomType;
        }

        public void setRoomType(String roomType) {
            this.roomType = roomType;
        }

        public boolean isFriend() {
            return friend;
        }

        public void setFriend(boolean friend) {
            this.friend = friend;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isShowGood() {
            return showGood;
        }

        public void setShowGood(boolean showGood) {
            this.showGood = showGood;
        }
    }
}
