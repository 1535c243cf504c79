package cn.torvalor.bean;

/**
 * Plain record with public fields; the type codes are listed below.
 */
public class AmountRecord {

    public int type; //1,充值  2支出  3购买Vip  4节目打赏  5语音 6提现 7阅后即焚 8 提现退回 9 打赏退回 龙币 芒果 代幅
    public int amount;
    public long time;
    public int leftAmount;

}
