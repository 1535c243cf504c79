package cn.torvalor.bean;

/** One withdraw amount of the withdraw page; selected marks the chosen one. */
public class AmountBean {
    private int amount;
    private boolean selected;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
