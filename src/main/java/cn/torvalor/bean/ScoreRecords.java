/*
 * Holds a score-records response: an error code, a scoreMe String and a list of InviteBean2
 * records.
 */
package cn.torvalor.bean;

import java.util.ArrayList;

public class ScoreRecords {
    private int error;
    private String scoreMe;
    /**
     * The getter and setter pass this list by reference, with no copy.
     */
    private ArrayList<InviteBean2> records;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getScoreMe() {
        return scoreMe;
    }

    public void setScoreMe(String scoreMe) {
        this.scoreMe = scoreMe;
    }

    public ArrayList<InviteBean2> getRecords() {
        return records;
    }

    public void setRecords(ArrayList<InviteBean2> records) {
        this.records = records;
    }
}
