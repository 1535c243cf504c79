/*
 * Unlike RecordListResponse and TokenResponse, it does not extend BaseResponse. It keeps its own
 * error code and list of RewardBean, both behind plain accessors.
 */
package cn.torvalor.bean;

import java.io.Serializable;
import java.util.List;

public class RewardResponse implements Serializable {
    private int error;

    private List<RewardBean> rewardList;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public List<RewardBean> getRewardList() {
        return rewardList;
    }

    public void setRewardList(List<RewardBean> rewardList) {
        this.rewardList = rewardList;
    }
}
