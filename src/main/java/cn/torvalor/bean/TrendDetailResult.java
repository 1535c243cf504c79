/*
 * Pairs an int error code, which reads 0 when unset, with one TrendBean detail object that stays
 * null until set.
 */
package cn.torvalor.bean;

public class TrendDetailResult {

    private int error;

    private TrendBean trendDetail;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public TrendBean getTrendDetail() {
        return trendDetail;
    }

    public void setTrendDetail(TrendBean trendDetail) {
        this.trendDetail = trendDetail;
    }
}
