/*
 * Plain data holder for one gift: a numeric id, a level cap, a diamond amount and a prop value, a
 * set of icon and animation strings, description lines, and sender, receiver and world text
 * strings. Every field starts at null or 0, and each setter stores its argument unchanged, with no
 * checks.
 */
package cl.base;

import java.util.List;

public class GiftInfo {

    private int id;
    private String name;
    /**
     * maxLevel and diamond are not checked against each other or against any range here.
     */
    private int maxLevel;
    private int diamond;
    /**
     * Icons are held only as strings; nothing here loads or checks them, so any of them may be
     * null.
     */
    private String iconStatic;
    private String iconSelect;
    private String iconGray;
    private String iconWebpBg;
    private String iconWebp;
    private String releaseWebp;
    private String iconSuccess;
    private String iconFail;
    private String hitDesc;
    /**
     * getDesc returns this same list object, so changes a caller makes to it also show up here.
     */
    private List<String> desc;
    private int prop;
    /**
     * The S and F texts come in pairs for sender and world; the receiver has only an S text.
     */
    private String senderTextS;
    private String senderTextF;
    private String receiverTextS;
    private String worldTextS;
    private String worldTextF;
    private String iconStop;


    public int getProp() {
        return prop;
    }

    public void setProp(int prop) {
        this.prop = prop;
    }

    public String getSenderTextS() {
        return senderTextS;
    }

    public void setSenderTextS(String senderTextS) {
        this.senderTextS = senderTextS;
    }

    public String getSenderTextF() {
        return senderTextF;
    }

    public void setSenderTextF(String senderTextF) {
        this.senderTextF = senderTextF;
    }

    public String getReceiverTextS() {
        return receiverTextS;
    }

    public void setReceiverTextS(String receiverTextS) {
        this.receiverTextS = receiverTextS;
    }

    public String getWorldTextS() {
        return worldTextS;
    }

    public void setWorldTextS(String worldTextS) {
        this.worldTextS = worldTextS;
    }

    public String getWorldTextF() {
        return worldTextF;
    }

    public void setWorldTextF(String worldTextF) {
        this.worldTextF = worldTextF;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public List<String> getDesc() {
        return desc;
    }

    public void setDesc(List<String> desc) {
        this.desc = desc;
    }

    public String getIconSelect() {
        return iconSelect;
    }

    public void setIconSelect(String iconSelect) {
        this.iconSelect = iconSelect;
    }

    public String getIconGray() {
        return iconGray;
    }

    public void setIconGray(String iconGray) {
        this.iconGray = iconGray;
    }

    public String getIconWebpBg() {
        return iconWebpBg;
    }

    public void setIconWebpBg(String iconWebpBg) {
        this.iconWebpBg = iconWebpBg;
    }

    public String getIconStatic() {
        return iconStatic;
    }

    public void setIconStatic(String iconStatic) {
        this.iconStatic = iconStatic;
    }

    public String getIconStop() {
        return iconStop;
    }

    public void setIconStop(String iconStop) {
        this.iconStop = iconStop;
    }

    public String getIconWebp() {
        return iconWebp;
    }

    public void setIconWebp(String iconWebp) {
        this.iconWebp = iconWebp;
    }

    public String getReleaseWebp() {
        return releaseWebp;
    }

    public void setReleaseWebp(String releaseWebp) {
        this.releaseWebp = releaseWebp;
    }

    public String getIconSuccess() {
        return iconSuccess;
    }

    public void setIconSuccess(String iconSuccess) {
        this.iconSuccess = iconSuccess;
    }

    public String getIconFail() {
        return iconFail;
    }

    public void setIconFail(String iconFail) {
        this.iconFail = iconFail;
    }

    public String getHitDesc() {
        return hitDesc;
    }

    public void setHitDesc(String hitDesc) {
        this.hitDesc = hitDesc;
    }
}
