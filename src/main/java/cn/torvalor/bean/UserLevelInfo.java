/*
 * Holds a user's nickName alongside two int levels, laborLevel and spoofLevel, each with a getter
 * and setter.
 */
package cn.torvalor.bean;

public class UserLevelInfo {
    /**
     * Both levels are ints that read 0 until set, and no range is enforced.
     */
    private int laborLevel;
    private String nickName;
    private int spoofLevel;

    public int getLaborLevel() {
        return laborLevel;
    }

    public void setLaborLevel(int laborLevel) {
        this.laborLevel = laborLevel;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getSpoofLevel() {
        return spoofLevel;
    }

    public void setSpoofLevel(int spoofLevel) {
        this.spoofLevel = spoofLevel;
    }
}
