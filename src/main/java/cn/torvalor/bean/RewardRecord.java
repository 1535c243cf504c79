/*
 * Public-field reward record: id, name, int amount, long creation time and nickname.
 */
package cn.torvalor.bean;

public class RewardRecord {

    public int rewardId;
    public String name;
    public int rewardAmount;
    public long createTime;
    public String nickName;

}
