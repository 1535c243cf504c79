/*
 * Plain mutable bean of one score entry, stored and returned without checks.
 */
package cn.torvalor.bean;

/** A score record: who brought it, how much, when and why. */
public class ScoreBean {
    private String nickName;
    private String avatar;
    /**
     * score is a String, so totals need parsing first: "5" + "5" as Strings gives "55".
     */
    private String score;
    private String desc;
    /**
     * createTime is a long, 0 until set; desc is free text.
     */
    private long createTime;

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

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
