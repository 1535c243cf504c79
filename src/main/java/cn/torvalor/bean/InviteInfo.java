/*
 * Holds one invitation as plain fields, each with a getter and a setter. Nothing is checked or
 * derived here, so whatever a caller stores is exactly what the next reader gets.
 */
package cn.torvalor.bean;

/** An invitation to a seat (or to host): who invites, the seat index, the inviter's role and the dialog style. */
public class InviteInfo extends BaseResponse {
    /**
     * The inviter's id and niceUid are two separate strings that are set independently. Neither is
     * derived from the other.
     */
    private String uid;
    private String niceUid;
    private int gender;
    private String ownerNickName;
    private int role;
    /**
     * The seat index is stored as given, with no range set here, so a reader must check it against
     * the room's seats. Like the other int fields, it reads 0 when never set, so 0 and unset look
     * the same.
     */
    private int index;
    private int style;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNiceUid() {
        return niceUid;
    }

    public void setNiceUid(String niceUid) {
        this.niceUid = niceUid;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getOwnerNickName() {
        return ownerNickName;
    }

    public void setOwnerNickName(String ownerNickName) {
        this.ownerNickName = ownerNickName;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
