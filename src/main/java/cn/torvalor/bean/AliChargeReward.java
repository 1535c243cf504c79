package cn.torvalor.bean;

import java.util.List;

/** The reward of a charge through Alipay, and the rewards of the drive-traffic offer. */
public class AliChargeReward {
    private String content;
    private List<DriveTrafficBean> rewards;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<DriveTrafficBean> getRewards() {
        return rewards;
    }

    public void setRewards(List<DriveTrafficBean> rewards) {
        this.rewards = rewards;
    }

    /** A reward: name and icon. */
    public static class DriveTrafficBean {
        private String name;
        private String icon;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
