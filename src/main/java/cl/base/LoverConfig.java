/*
 * Plain serializable holder of one lover level from the config, set and read through getters and
 * setters; text fields stay null and int fields 0 until set.
 */
package cl.base;

import java.io.Serializable;

/**
 * A lover level from the config: its gift, headwear for him and her, colours and effects.
 */
public class LoverConfig implements Serializable {

    private int id;
    private int giftId;
    /**
     * Boxed, unlike the other numbers, so it stays null when never set; unboxing that null into an
     * int throws NullPointerException.
     */
    private Integer level;
    private String name;
    /**
     * Male headwear id as text; femaleHeadId holds the female one, and nothing here picks between
     * them by gender.
     */
    private String headId;
    private String femaleHeadId;
    /**
     * Colour and background of the invite, kept as text with no parsing or checks.
     */
    private String inviteColor;
    private String inviteBG;
    private String medal;
    private String pag;
    private String ani;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    /**
     * May return null, so check for null before unboxing or compare with equals.
     */
    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadId() {
        return headId;
    }

    public void setHeadId(String headId) {
        this.headId = headId;
    }

    public String getFemaleHeadId() {
        return femaleHeadId;
    }

    public void setFemaleHeadId(String femaleHeadId) {
        this.femaleHeadId = femaleHeadId;
    }

    public String getInviteColor() {
        return inviteColor;
    }

    public void setInviteColor(String inviteColor) {
        this.inviteColor = inviteColor;
    }

    public String getInviteBG() {
        return inviteBG;
    }

    public void setInviteBG(String inviteBG) {
        this.inviteBG = inviteBG;
    }

    public String getMedal() {
        return medal;
    }

    public void setMedal(String medal) {
        this.medal = medal;
    }

    public String getPag() {
        return pag;
    }

    public void setPag(String pag) {
        this.pag = pag;
    }

    public String getAni() {
        return ani;
    }

    public void setAni(String ani) {
        this.ani = ani;
    }
}
