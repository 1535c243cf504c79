/*
 * Plain mutable holder for a replacement configuration: a text index, lists of name and avatar
 * indexes, and crown, revere and sponsor min and max strings, each with a getter and setter.
 * Nothing here validates or defaults a value, so unset fields stay 0 or null.
 */
package cl.base;

import java.util.List;

public class ReplaceConfig {

    private int replaceTextIndex;
    /**
     * Setters store and getters return the same list instance, so changes made through either side
     * are shared with the caller.
     */
    private List<Integer> replaceNameIndex;
    private List<Integer> replaceAvatarIndex;
    private String crown;
    private String revere;
    /**
     * The sponsor bounds are kept as strings; nothing in this class parses or compares them.
     */
    private String sponsorMin;
    private String sponsorMax;

    public int getReplaceTextIndex() {
        return replaceTextIndex;
    }

    public void setReplaceTextIndex(int replaceTextIndex) {
        this.replaceTextIndex = replaceTextIndex;
    }

    public List<Integer> getReplaceNameIndex() {
        return replaceNameIndex;
    }

    public void setReplaceNameIndex(List<Integer> replaceNameIndex) {
        this.replaceNameIndex = replaceNameIndex;
    }

    public List<Integer> getReplaceAvatarIndex() {
        return replaceAvatarIndex;
    }

    public void setReplaceAvatarIndex(List<Integer> replaceAvatarIndex) {
        this.replaceAvatarIndex = replaceAvatarIndex;
    }

    public String getCrown() {
        return crown;
    }

    public void setCrown(String crown) {
        this.crown = crown;
    }

    public String getRevere() {
        return revere;
    }

    public void setRevere(String revere) {
        this.revere = revere;
    }

    public String getSponsorMin() {
        return sponsorMin;
    }

    public void setSponsorMin(String sponsorMin) {
        this.sponsorMin = sponsorMin;
    }

    public String getSponsorMax() {
        return sponsorMax;
    }

    public void setSponsorMax(String sponsorMax) {
        this.sponsorMax = sponsorMax;
    }
}
