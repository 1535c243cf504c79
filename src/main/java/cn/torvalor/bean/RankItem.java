/*
 * Plain mutable holder of a user's id, name and score, stored and returned without checks.
 */
package cn.torvalor.bean;

/** A user of a room rank and the score. */
public class RankItem {
    private String uid;
    private String nickName;
    /**
     * score is a String, so ranking by it needs parsing; compared as text, "100" sorts before
     * "20".
     */
    private String score;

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
}
