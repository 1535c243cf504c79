/*
 * Holds one invited friend or invite rank row as plain fields; most have getter and setter pairs,
 * but isReal is read only through its own method.
 */
package cn.torvalor.bean;

/** A friend the user invited (or a row of the invite rank): the friend, the real-name flag and the income it brought. */
public class InviteBean2 {
    /**
     * uid is an int here, unlike the string ids of the other beans, so moving it between them
     * needs String.valueOf or parsing.
     */
    private int uid;
    private String nickName;
    private String avatar;
    private int gender;
    private int isReal;
    private int inviteReal;
    /**
     * score and income are strings, so totals need parsing first.
     */
    private String score;
    private String income;
    private long createTime;
    private int curSort;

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

    public int getInviteReal() {
        return inviteReal;
    }

    public void setInviteReal(int inviteReal) {
        this.inviteReal = inviteReal;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getCurSort() {
        return curSort;
    }

    public void setCurSort(int curSort) {
        this.curSort = curSort;
    }

    /**
     * isReal() returns the raw int, not a boolean, and the class has no setter for it, so it keeps
     * 0 unless code that writes the field directly fills it.
     */
    public int isReal() {
        return isReal;
    }
}
