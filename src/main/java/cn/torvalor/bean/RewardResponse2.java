/*
 * Pairs an error code with a nested Money object holding one int amount.
 */
package cn.torvalor.bean;

public class RewardResponse2 {
    private int error;
    private Money reward;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public Money getReward() {
        return reward;
    }

    public void setReward(Money reward) {
        this.reward = reward;
    }

    /**
     * Non-static inner class; getReward returns null until a Money is set.
     */
    public class Money {
        private int money;

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }
    }
}
