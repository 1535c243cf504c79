/*
 * Plain holder for one effect: its id, UI type, image, content, color, a list of further effect
 * ids and a luck point value, with one derived check on the UI type.
 */
package cn.torvalor.bean;

import java.util.ArrayList;

public class EffectBean {

    private int effectId;
    private String effectUiType;
    private String effectImg;
    private String effectContent;
    private String effectColor;
    /**
     * Kept apart from the single effectId; nothing in this class keeps the two in step.
     */
    private ArrayList<Integer> effectIds;
    private int luckPoint;

    public int getLuckPoint() {
        return luckPoint;
    }

    public void setLuckPoint(int luckPoint) {
        this.luckPoint = luckPoint;
    }

    /**
     * Null-safe because the literal is the receiver, so an unset effectUiType gives false. The
     * match is exact and case-sensitive, so "CNYEAR" or " cnyear" also give false.
     */
    public boolean isCnYear(){
        return "cnyear".equals(effectUiType);
    }

    public int getEffectId() {
        return effectId;
    }

    public void setEffectId(int effectId) {
        this.effectId = effectId;
    }

    public String getEffectUiType() {
        return effectUiType;
    }

    public void setEffectUiType(String effectUiType) {
        this.effectUiType = effectUiType;
    }

    public String getEffectImg() {
        return effectImg;
    }

    public void setEffectImg(String effectImg) {
        this.effectImg = effectImg;
    }

    public String getEffectContent() {
        return effectContent;
    }

    public void setEffectContent(String effectContent) {
        this.effectContent = effectContent;
    }

    public String getEffectColor() {
        return effectColor;
    }

    public void setEffectColor(String effectColor) {
        this.effectColor = effectColor;
    }

    public ArrayList<Integer> getEffectIds() {
        return effectIds;
    }

    public void setEffectIds(ArrayList<Integer> effectIds) {
        this.effectIds = effectIds;
    }
}
