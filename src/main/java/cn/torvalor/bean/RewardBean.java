package cn.torvalor.bean;

import java.io.Serializable;
import java.util.List;

/** The first-charge reward of a charge item: the charge id and the rewards it gives. */
public class RewardBean implements Serializable {
    private String chargeId;
    private List<RewardBean2> rewards;

    public String getChargeId() {
        return chargeId;
    }

    public void setChargeId(String chargeId) {
        this.chargeId = chargeId;
    }

    public List<RewardBean2> getRewards() {
        return rewards;
    }

    public void setRewards(List<RewardBean2> rewards) {
        this.rewards = rewards;
    }
}
