package cn.torvalor.bean;

import java.util.List;

/** The online reward of a room: online time, the targets, the income and the freezes. */
public class OnlineRewardCheck extends BaseResponse {
    private int onlineTime;
    private String target1;
    private String target2;
    private String income;
    private boolean reward;
    private String roomType;
    private List<FreezeBean> freezes;

    public int getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(int onlineTime) {
        this.onlineTime = onlineTime;
    }

    public String getTarget1() {
        return target1;
    }

    public void setTarget1(String target1) {
        this.target1 = target1;
    }

    public String getTarget2() {
        return target2;
    }

    public void setTarget2(String target2) {
        this.target2 = target2;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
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

    public List<FreezeBean> getFreezes() {
        return freezes;
    }

    public void setFreezes(List<FreezeBean> freezes) {
        this.freezes = freezes;
    }

    /** One freeze of the online reward; selected marks the chosen one. */
    public static class FreezeBean {
        private int date;
        private int condition1;
        private int condition2;
        private long createTime;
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
