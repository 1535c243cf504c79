package cn.torvalor.bean;

public class VipApplyResult {
    private int isPaid;

    public int getIsPaid() {
        return isPaid;
    }

    public void setIsPaid(int isPaid) {
        this.isPaid = isPaid;
    }
}
