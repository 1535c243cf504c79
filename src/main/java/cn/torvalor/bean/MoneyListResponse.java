/*
 * Carries an error code, a money count and a list of MoneyItem entries through plain getters and
 * setters.
 */
package cn.torvalor.bean;

import java.util.ArrayList;

public class MoneyListResponse {


    private int error;
    /**
     * Stored apart from moneyList, so nothing here keeps it equal to that list's size.
     */
    private int moneyCount;
    private ArrayList<MoneyItem> moneyList;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public ArrayList<MoneyItem> getMoneyList() {
        return moneyList;
    }

    public void setMoneyList(ArrayList<MoneyItem> moneyList) {
        this.moneyList = moneyList;
    }

    public int getMoneyCount() {
        return moneyCount;
    }

    public void setMoneyCount(int moneyCount) {
        this.moneyCount = moneyCount;
    }
}
