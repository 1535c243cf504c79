/*
 * Extends BaseResponse with two independent boolean flags, each read and written alone and false
 * until set.
 */
package cn.torvalor.bean;


public class RewardState extends BaseResponse {
    private boolean isHomeReward;
    private boolean isEggReward;

    public boolean isHomeReward() {
        return isHomeReward;
    }

    public void setHomeReward(boolean homeReward) {
        isHomeReward = homeReward;
    }

    public boolean isEggReward() {
        return isEggReward;
    }

    public void setEggReward(boolean eggReward) {
        isEggReward = eggReward;
    }
}
