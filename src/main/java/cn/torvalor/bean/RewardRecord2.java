/*
 * Public boxed fields, so each one is null, not zero, when never assigned.
 */
package cn.torvalor.bean;

public class RewardRecord2 {
    public String nickName;
    public Integer rewardAmount;
    public Integer rewardId;
    public Long time;
    public Integer uid;
}
