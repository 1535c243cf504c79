package cl.base;

import java.io.Serializable;

/**
 * A recharge offer from the app config (diamond, gold and agent charge lists): what it costs, what it
 * gives and how it is paid. selected marks the offer picked in a charge dialog.
 */
public class ChargeGoods implements Serializable {

    private String id;
    private String price;
    private int diamond;
    private int extraDiamond;
    private int gold;
    private int chargeType; // 支付方式
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public int getExtraDiamond() {
        return extraDiamond;
    }

    public void setExtraDiamond(int extraDiamond) {
        this.extraDiamond = extraDiamond;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getChargeType() {
        return chargeType;
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
