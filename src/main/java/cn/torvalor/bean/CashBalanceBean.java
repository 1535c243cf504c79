package cn.torvalor.bean;

import java.util.List;

/** The functions switched on for the user's income page (1, 2: the two income entries). */
public class CashBalanceBean extends BaseResponse {
    private List<Integer> data;

    public List<Integer> getData() {
        return data;
    }

    public void setData(List<Integer> data) {
        this.data = data;
    }
}
