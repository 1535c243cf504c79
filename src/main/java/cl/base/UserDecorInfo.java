/*
 * Mutable record of a user's decoration data: head ids (with a separate femaleHeadId), pag and ani
 * names, medal, invite colour and background, level, id, name and a linked giftId. Each of its
 * private fields has a plain getter and setter, with no validation or derived values.
 */
package cl.base;

public class UserDecorInfo {

    private String headId;
    /**
     * Kept apart from headId; nothing in this class picks one over the other by gender, so callers
     * must choose which to use.
     */
    private String femaleHeadId;
    private String pag;
    private int id;
    private String name;
    private String inviteColor;
    private int level;

    private String medal;

    private String ani;
    private String inviteBG;
    private int giftId;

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

    public String getAni() {
        return ani;
    }

    public void setAni(String ani) {
        this.ani = ani;
    }

    public String getMedal() {
        return medal;
    }

    public void setMedal(String medal) {
        this.medal = medal;
    }

    public String getInviteBG() {
        return inviteBG;
    }

    public void setInviteBG(String inviteBG) {
        this.inviteBG = inviteBG;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPag() {
        return pag;
    }

    public void setPag(String pag) {
        this.pag = pag;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }
}
