/*
 * Serializable per-level record with one plain getter and setter per field. The int costs and
 * limits read 0 and effectShow reads null until a parser or a setter fills them.
 */
package cl.base;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The cost and limits of one level of a PK skill, and the values its description shows
 * (effectShow, filling "effectShow" placeholders in order).
 */
public class SkillLevelBean implements Serializable {

    private int id;
    private int level;
    private int prop;
    private int diamond;
    private int fortuneMax;
    /**
     * The getter returns the stored list itself, not a copy, so changes made through it are seen
     * by every holder of this bean. It may be null or shorter than the placeholders it fills.
     */
    private ArrayList<String> effectShow;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getProp() {
        return prop;
    }

    public void setProp(int prop) {
        this.prop = prop;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public int getFortuneMax() {
        return fortuneMax;
    }

    public void setFortuneMax(int fortuneMax) {
        this.fortuneMax = fortuneMax;
    }

    public ArrayList<String> getEffectShow() {
        return effectShow;
    }

    public void setEffectShow(ArrayList<String> effectShow) {
        this.effectShow = effectShow;
    }
}
