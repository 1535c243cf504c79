/*
 * Holds a team response: a level, a list of integer scores, members kept as a Gson JsonObject,
 * invite counts, incomes, a show flag, and two separate int status fields, error and code. Every
 * method reads or writes one field. Nothing in the class derives one value from another.
 */
package cn.torvalor.bean;

import com.google.gson.JsonObject;

import java.util.ArrayList;

public class TeamInfo {
    private int error;
    private int level;
    /**
     * Boxed Integer list. Unboxing a null element to int throws NullPointerException.
     */
    private ArrayList<Integer> teamScores;
    private int teamLevel;
    private int teamScore;
    /**
     * Kept as a raw JsonObject, so callers read member entries by key and type themselves. The
     * getter returns this same object, so changes made through it show here too.
     */
    private JsonObject teamMembers;
    private int inviteCounts;
    private int inviteMatchmakers;
    private int teamIncome;
    private int directIncome;
    /**
     * False until set; nothing here derives it from the counts or the level.
     */
    private boolean teamShow;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isTeamShow() {
        return teamShow;
    }

    public void setTeamShow(boolean teamShow) {
        this.teamShow = teamShow;
    }

    /**
     * Separate from error; no method here relates the two, so callers must decide which one to
     * check.
     */
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getTeamLevel() {
        return teamLevel;
    }

    public void setTeamLevel(int teamLevel) {
        this.teamLevel = teamLevel;
    }

    public int getTeamScore() {
        return teamScore;
    }

    public void setTeamScore(int teamScore) {
        this.teamScore = teamScore;
    }

    public JsonObject getTeamMembers() {
        return teamMembers;
    }

    public void setTeamMembers(JsonObject teamMembers) {
        this.teamMembers = teamMembers;
    }

    public int getInviteMatchmakers() {
        return inviteMatchmakers;
    }

    public void setInviteMatchmakers(int inviteMatchmakers) {
        this.inviteMatchmakers = inviteMatchmakers;
    }

    public int getInviteCounts() {
        return inviteCounts;
    }

    public void setInviteCounts(int inviteCounts) {
        this.inviteCounts = inviteCounts;
    }

    public int getDirectIncome() {
        return directIncome;
    }

    public void setDirectIncome(int directIncome) {
        this.directIncome = directIncome;
    }

    public int getTeamIncome() {
        return teamIncome;
    }

    public void setTeamIncome(int teamIncome) {
        this.teamIncome = teamIncome;
    }

    public ArrayList<Integer> getTeamScores() {
        return teamScores;
    }

    public void setTeamScores(ArrayList<Integer> teamScores) {
        this.teamScores = teamScores;
    }
}
