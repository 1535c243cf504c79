/*
 * Holds a room's online time, two targets, the income, a reward flag and a list of freezes in
 * plain fields. No logic here compares the time with the targets, so any such check lives with the
 * caller. Each freeze is a FreezeBean whose selected flag a caller may flip in place, since
 * getFreezes returns the stored list itself.
 */
package cn.torvalor.bean;

import java.util.ArrayList;

/** The online reward of a room: online time, the two targets, the income and the freezes. */
public class OnlineRewardCheck extends BaseResponse {
    /**
     * onlineTime, target1 and target2 are ints stored as given. The class neither fixes their unit
     * nor keeps target1 below target2.
     */
    private int onlineTime;
    private int target1;
    private int target2;
    private int income;
    /**
     * reward defaults to false when never set.
     */
    private boolean reward;
    private String roomType;
    /**
     * freezes is null until set, and callers iterating it must check for that first.
     */
    private ArrayList<FreezeBean> freezes;

    public int getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(int onlineTime) {
        this.onlineTime = onlineTime;
    }

    public int getTarget1() {
        return target1;
    }

    public void setTarget1(int target1) {
        this.target1 = target1;
    }

    public int getTarget2() {
        return target2;
    }

    public void setTarget2(int target2) {
        this.target2 = target2;
    }

    public int getIncome() {
        return income;
    }

    public void setIncome(int income) {
        this.income = income;
    }

    public boolean isReward() {
        return reward;
    }

    public void setReward(boolean reward) {
        this.reward = reward;
    }

    public String getRoomType() {
        return roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public ArrayList<FreezeBean> getFreezes() {
        return freezes;
    }

    public void setFreezes(ArrayList<FreezeBean> freezes) {
        this.freezes = freezes;
    }

    /** One freeze of the online reward; selected marks the chosen one. */
    public static class FreezeBean {
        /**
         * date is an int while createTime is a long. The two time fields have different types and
         * are set separately.
         */
        private int date;
        /**
         * condition1 and condition2 are ints with no range enforced.
         */
        private int condition1;
        private int condition2;
        private long createTime;
        /**
         * selected is false on every freeze until set, and the class does not stop several freezes
         * from being marked at once.
         */
        private boolean selected;

        public int getDate() {
            return date;
        }

        public void setDate(int date) {
            this.date = date;
        }

        public int getCondition1() {
            return condition1;
        }

        public void setCondition1(int condition1) {
            this.condition1 = condition1;
        }

        public int getCondition2() {
            return condition2;
        }

        public void setCondition2(int condition2) {
            this.condition2 = condition2;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
