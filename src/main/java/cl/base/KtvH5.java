/*
 * Five page addresses held as text in a serializable bean, set and read through getters and
 * setters with nothing checked or combined.
 */
package cl.base;

import java.io.Serializable;

/**
 * The KTV pages opened from the room: rules (common and owner) and the day, week and month ranks.
 */
public class KtvH5 implements Serializable {

    /**
     * Both rule pages are kept side by side; the bean does not choose between them, so a caller
     * picks the common or the owner one.
     */
    private String ruleCommon;
    private String ruleOwner;
    private String day;
    private String week;
    private String month;

    public String getRuleCommon() {
        return ruleCommon;
    }

    public void setRuleCommon(String ruleCommon) {
        this.ruleCommon = ruleCommon;
    }

    public String getRuleOwner() {
        return ruleOwner;
    }

    public void setRuleOwner(String ruleOwner) {
        this.ruleOwner = ruleOwner;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }
}
