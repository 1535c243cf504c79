/*
 * Carries the reward page's title, text colour, background and a list of items, where each item is
 * a name, an icon and a count. The class only stores these values and does no work on them.
 */
package cn.torvalor.bean;

import java.io.Serializable;
import java.util.List;

/** The rewards shown on the payment result page. */
public class ItemRewardBean implements Serializable {
    private String rewardTitle;
    /**
     * The colour is kept as text, not parsed. Whoever applies it must turn it into a colour value
     * and deal with a string that does not parse.
     */
    private String nameColor;
    private String bgImg;
    /**
     * getItems returns this same list, not a copy, so changes a caller makes to it show up here,
     * and it is null until set. ItemsBean also implements Serializable, which Java serialization
     * of this object needs: a non-serializable element in the list would make writing it fail with
     * NotSerializableException.
     */
    private List<ItemsBean> items;

    public String getRewardTitle() {
        return rewardTitle;
    }

    public void setRewardTitle(String rewardTitle) {
        this.rewardTitle = rewardTitle;
    }

    public String getNameColor() {
        return nameColor;
    }

    public void setNameColor(String nameColor) {
        this.nameColor = nameColor;
    }

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /** A reward item. */
    public static class ItemsBean implements Serializable {
        private String name;
        private String icon;
        /**
         * count is a plain int with no lower bound enforced.
         */
        private int count;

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

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
