/*
 * Plain mutable record of one rank result; each field is stored and returned as set, with no
 * validation.
 */
package cn.torvalor.bean;

/** A rank the user reached in a week or month: type 1..4 the list, rank the place, amount the income. */
public class RankBean {
    /**
     * type is an int with no range check, so a value outside 1..4 is stored as given.
     */
    private int type;
    /**
     * rank, score and amount are Strings, so sorting or summing them needs parsing first: compared
     * as text, "10" sorts before "9".
     */
    private String rank;
    private String uid;
    private String nickName;
    private String score;
    private String amount;
    /**
     * createTime is a long, 0 until set; this class fixes no unit for it.
     */
    private long createTime;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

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

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
