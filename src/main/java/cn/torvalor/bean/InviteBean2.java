package cn.torvalor.bean;

public class InviteBean2 {
    private String income;
    private String nickName;
    private String avatar;
    private String inviteReal;
    private boolean real;
    private String createTime;
    private String curSort;
    private String gender;
    private String score;
    private String uid;

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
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

    public String getInviteReal() {
        return inviteReal;
    }

    public void setInviteReal(String inviteReal) {
        this.inviteReal = inviteReal;
    }

    public boolean isReal() {
        return real;
    }

    public void setReal(boolean real) {
        this.real = real;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCurSort() {
        return curSort;
    }

    public void setCurSort(String curSort) {
        this.curSort = curSort;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
