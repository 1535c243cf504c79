/*
 * Mutable, serializable record with one getter and setter per field and no logic of its own.
 * Fields that are never set keep the Java defaults: ints read 0, isSuccess reads false and
 * successRate reads null. The same class carries both the stored skill state and the outcome of an
 * upgrade, so a caller reading an upgrade answer should look at isSuccess before trusting the
 * added amounts.
 */
package cl.base;

import java.io.Serializable;

/**
 * The user's state of one PK skill, and the result of an upgrade (isSuccess, what it added).
 */
public class OwnSkillConfig implements Serializable {

    private int id;
    private int skillId;
    private int level;
    private int fortune;
    /**
     * Held as text rather than a number, so any parsing to a numeric rate is left to the caller
     * and must allow for null.
     */
    private String successRate;
    /**
     * The field keeps its is prefix while the accessors drop it (isSuccess()/setSuccess), so a
     * field-based parser maps the key isSuccess, not success.
     */
    private boolean isSuccess;
    private int fortuneAdd;
    private int skillUpPropAdd;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSkillId() {
        return skillId;
    }

    public void setSkillId(int skillId) {
        this.skillId = skillId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getFortune() {
        return fortune;
    }

    public void setFortune(int fortune) {
        this.fortune = fortune;
    }

    public String getSuccessRate() {
        return successRate;
    }

    public void setSuccessRate(String successRate) {
        this.successRate = successRate;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public int getFortuneAdd() {
        return fortuneAdd;
    }

    public void setFortuneAdd(int fortuneAdd) {
        this.fortuneAdd = fortuneAdd;
    }

    public int getSkillUpPropAdd() {
        return skillUpPropAdd;
    }

    public void setSkillUpPropAdd(int skillUpPropAdd) {
        this.skillUpPropAdd = skillUpPropAdd;
    }
}
