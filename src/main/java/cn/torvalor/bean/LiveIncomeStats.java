package cn.torvalor.bean;

public class LiveIncomeStats {

    public long liveTime;  // 直播时长
    public int income; // 收入
    public int spectatorNum; // 观众数
    /**
     * ownerIncome is a long while income is an int.
     */
    public long ownerIncome; // 主播收入
}
