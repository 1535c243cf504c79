package cn.torvalor.bean;

import java.util.List;

/** The rewards of a charge, as the reward dialog lists them. */
public class ChargeRewardBean {
    private List<RewardBean2> rewardList;

    public List<RewardBean2> getRewardList() {
        return rewardList;
    }

    public void setRewardList(List<RewardBean2> rewardList) {
        this.rewardList = rewardList;
    }
}
