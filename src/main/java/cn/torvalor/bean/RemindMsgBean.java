package cn.torvalor.bean;

/**
 * The reward of a red packet rain. type names the reward: "gift" (a gift put into the bag, giftId
 * times amount), "effect" (a decoration effectId for effectDay days), anything else roses (amount);
 * an empty type means nothing was won. diamond is the roses of the other rains.
 */
public class RemindMsgBean {
    private String type;
    private int diamond;
    private int giftId;
    private int amount;
    private String effectId;
    private int effectDay;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getEffectId() {
        return effectId;
    }

    public void setEffectId(String effectId) {
        this.effectId = effectId;
    }

    public int getEffectDay() {
        return effectDay;
    }

    public void setEffectDay(int effectDay) {
        this.effectDay = effectDay;
    }

    public boolean isGift() {
        return "gift".equals(type);
    }

    public boolean isEffect() {
        return "effect".equals(type);
    }
}
