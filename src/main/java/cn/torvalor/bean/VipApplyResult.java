package cn.torvalor.bean;

/** Whether the VIP seat application was paid (1). */
public class VipApplyResult {
    private int isPaid;

    public int getIsPaid() {
        return isPaid;
    }

    public void setIsPaid(int isPaid) {
        this.isPaid = isPaid;
    }
}
