/*
 * Holds team totals as ints, plus a supervisor string and a tasks object kept as a raw Gson
 * JsonObject tree rather than a typed class.
 */
package cn.torvalor.bean;

import com.google.gson.JsonObject;

public class TeamStatisticsBean {

    /**
     * Unset ints read 0, so a zero total or count cannot be told apart from one that was never
     * set.
     */
    private int error;
    private int totalIncome;
    private String supervisor;
    private int teamNum;
    private int hostNum;
    private int incomeNum;
    /**
     * Callers read tasks members by key and must handle absent ones. getTasks returns the stored
     * tree itself, so edits to that tree change this bean.
     */
    private JsonObject tasks;

    public JsonObject getTasks() {
        return tasks;
    }

    public void setTasks(JsonObject tasks) {
        this.tasks = tasks;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(int totalIncome) {
        this.totalIncome = totalIncome;
    }

    public int getTeamNum() {
        return teamNum;
    }

    public void setTeamNum(int teamNum) {
        this.teamNum = teamNum;
    }

    public int getHostNum() {
        return hostNum;
    }

    public void setHostNum(int hostNum) {
        this.hostNum = hostNum;
    }

    public int getIncomeNum() {
        return incomeNum;
    }

    public void setIncomeNum(int incomeNum) {
        this.incomeNum = incomeNum;
    }

    public String getSupervisor() {
        return supervisor;
    }

    public void setSupervisor(String supervisor) {
        this.supervisor = supervisor;
    }
}
