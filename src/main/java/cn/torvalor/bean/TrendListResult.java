/*
 * Pairs an int error code with an ordered list of TrendBean items. The list is null until set and
 * is returned by reference.
 */
package cn.torvalor.bean;

import java.util.ArrayList;

public class TrendListResult {

    private int error;
    private ArrayList<TrendBean> trendList;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public ArrayList<TrendBean> getTrendList() {
        return trendList;
    }

    public void setTrendList(ArrayList<TrendBean> trendList) {
        this.trendList = trendList;
    }
}
