/*
 * Keeps the profile, room and team figures of one user in plain fields, each with a getter and a
 * setter, with nothing derived or checked. Most of its numbers, namely age, height and both
 * incomes, are strings, while gender and teamLevel are ints.
 */
package cn.torvalor.bean;

/** A member of the user's team (and a nearby user): the profile, the room, the team level and the income brought. */
public class NearbyUser {
    private String uid;
    /**
     * niceUid is a second id string kept beside uid and set separately from it.
     */
    private String niceUid;
    private String nickName;
    private String avatar;
    private int gender;
    /**
     * age and height are text, so they must be parsed before any numeric compare or arithmetic. A
     * non-numeric value is not rejected here.
     */
    private String age;
    private String height;
    private String location;
    /**
     * rid and roomType are stored independently, and either may be null.
     */
    private String rid;
    private String roomType;
    /**
     * teamLevel defaults to 0 when never set, so 0 and unset read the same.
     */
    private int teamLevel;
    /**
     * dayIncome and totalIncome are separate strings. Nothing here keeps the day figure within the
     * total or checks that either is numeric.
     */
    private String dayIncome;
    private String totalIncome;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNiceUid() {
        return niceUid;
    }

    public void setNiceUid(String niceUid) {
        this.niceUid = niceUid;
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

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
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

    public int getTeamLevel() {
        return teamLevel;
    }

    public void setTeamLevel(int teamLevel) {
        this.teamLevel = teamLevel;
    }

    public String getDayIncome() {
        return dayIncome;
    }

    public void setDayIncome(String dayIncome) {
        this.dayIncome = dayIncome;
    }

    public String getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(String totalIncome) {
        this.totalIncome = totalIncome;
    }
}
