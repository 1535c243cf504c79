/*
 * Holds one statistics snapshot: an error code, income totals for six periods, broadcast time
 * texts, page and penalty links, a list of AgentExtra rows and several scores. Every member is a
 * plain get/set pair with no validation or derived value, so whatever a caller stores is returned
 * unchanged. Values such as monthCount, monthTime and roomConsume are kept as Strings, so any
 * arithmetic on them needs the caller to parse them first.
 */
package cn.torvalor.bean;

import java.util.ArrayList;

public class IncomeStatisticsBean {

    private int error;
    /**
     * Stored exactly as given; it reads 0 when unset, and negative values are not rejected.
     */
    private int days;
    private String monthCount;
    private String monthTime;
    private String roomConsume;

    /**
     * These six income fields are boxed Integer rather than int, so an unset value stays null
     * instead of 0. For example, int today = bean.getIncomeToday() throws NullPointerException
     * when incomeToday was never set.
     */
    private Integer incomeLastMonth;
    private Integer incomeMonth;
    private Integer incomeLastWeek;
    private Integer incomeWeek;
    private Integer incomeYesterday;
    private Integer incomeToday;

    // 昨日上报开播时长
    private String yesterdayLiveBroadcastTime;
    // 今日上报开播时长
    private String todayLiveBroadcastTime;
    // 爱心页面地址
    private String chargeHeartPage;
    // 梦想点页面地址
    private String chargePointPage;
    // 任务违规惩罚
    private String punishTask;
    /**
     * Declared next to punishTask but set and read on its own; nothing here ties the two values
     * together.
     */
    private String punishRed;

    /**
     * Null until setAgentExtra is called, and the setter keeps the caller's list instead of
     * copying it, so later edits to that list show through the getter.
     */
    private ArrayList<AgentExtra> agentExtra;

    /**
     * A plain int with no fixed set of allowed values checked here; it reads 0 when unset.
     */
    private int satisfy;

    private String maintainRightUrl;

    private String punish;
    private String punishUrl;
    /**
     * A primitive int, separate from the boxed incomeMonth and incomeLastMonth, so it reads 0 when
     * unset, and no code here keeps it in step with them.
     */
    private int monthIncome;
    private int fifthScore;
    private int pointAmount;

    public Integer getIncomeToday() {
        return incomeToday;
    }

    public void setIncomeToday(Integer incomeToday) {
        this.incomeToday = incomeToday;
    }

    public Integer getIncomeYesterday() {
        return incomeYesterday;
    }

    public void setIncomeYesterday(Integer incomeYesterday) {
        this.incomeYesterday = incomeYesterday;
    }

    public Integer getIncomeWeek() {
        return incomeWeek;
    }

    public void setIncomeWeek(Integer incomeWeek) {
        this.incomeWeek = incomeWeek;
    }

    public Integer getIncomeLastWeek() {
        return incomeLastWeek;
    }

    public void setIncomeLastWeek(Integer incomeLastWeek) {
        this.incomeLastWeek = incomeLastWeek;
    }

    public Integer getIncomeMonth() {
        return incomeMonth;
    }

    public void setIncomeMonth(Integer incomeMonth) {
        this.incomeMonth = incomeMonth;
    }

    public Integer getIncomeLastMonth() {
        return incomeLastMonth;
    }

    public void setIncomeLastMonth(Integer incomeLastMonth) {
        this.incomeLastMonth = incomeLastMonth;
    }

    public String getYesterdayLiveBroadcastTime() {
        return yesterdayLiveBroadcastTime;
    }

    public void setYesterdayLiveBroadcastTime(String yesterdayLiveBroadcastTime) {
        this.yesterdayLiveBroadcastTime = yesterdayLiveBroadcastTime;
    }

    public String getTodayLiveBroadcastTime() {
        return todayLiveBroadcastTime;
    }

    public void setTodayLiveBroadcastTime(String todayLiveBroadcastTime) {
        this.todayLiveBroadcastTime = todayLiveBroadcastTime;
    }

    public String getChargeHeartPage() {
        return chargeHeartPage;
    }

    public void setChargeHeartPage(String chargeHeartPage) {
        this.chargeHeartPage = chargeHeartPage;
    }

    public String getChargePointPage() {
        return chargePointPage;
    }

    public void setChargePointPage(String chargePointPage) {
        this.chargePointPage = chargePointPage;
    }

    public String getPunishTask() {
        return punishTask;
    }

    public void setPunishTask(String punishTask) {
        this.punishTask = punishTask;
    }

    public String getPunishRed() {
        return punishRed;
    }

    public void setPunishRed(String punishRed) {
        this.punishRed = punishRed;
    }

    public ArrayList<AgentExtra> getAgentExtra() {
        return agentExtra;
    }

    public void setAgentExtra(ArrayList<AgentExtra> agentExtra) {
        this.agentExtra = agentExtra;
    }

    public int getSatisfy() {
        return satisfy;
    }

    public void setSatisfy(int satisfy) {
        this.satisfy = satisfy;
    }

    public String getMaintainRightUrl() {
        return maintainRightUrl;
    }

    public void setMaintainRightUrl(String maintainRightUrl) {
        this.maintainRightUrl = maintainRightUrl;
    }

    public String getPunishUrl() {
        return punishUrl;
    }

    public void setPunishUrl(String punishUrl) {
        this.punishUrl = punishUrl;
    }

    public String getPunish() {
        return punish;
    }

    public void setPunish(String punish) {
        this.punish = punish;
    }

    public int getMonthIncome() {
        return monthIncome;
    }

    public void setMonthIncome(int monthIncome) {
        this.monthIncome = monthIncome;
    }

    public int getFifthScore() {
        return fifthScore;
    }

    public void setFifthScore(int fifthScore) {
        this.fifthScore = fifthScore;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getPointAmount() {
        return pointAmount;
    }

    public void setPointAmount(int pointAmount) {
        this.pointAmount = pointAmount;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public String getMonthCount() {
        return monthCount;
    }

    public void setMonthCount(String monthCount) {
        this.monthCount = monthCount;
    }

    public String getMonthTime() {
        return monthTime;
    }

    public void setMonthTime(String monthTime) {
        this.monthTime = monthTime;
    }

    public String getRoomConsume() {
        return roomConsume;
    }

    public void setRoomConsume(String roomConsume) {
        this.roomConsume = roomConsume;
    }

    /**
     * Static nested row type with three int fields, so it can be built without an
     * IncomeStatisticsBean instance. Each field is 0 until set, and nothing checks ranges, so a
     * negative point or extraRate is kept as given.
     */
    public static class AgentExtra{
        private int id;
        private int point;
        private int extraRate;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getPoint() {
            return point;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public int getExtraRate() {
            return extraRate;
        }

        public void setExtraRate(int extraRate) {
            this.extraRate = extraRate;
        }
    }

}
