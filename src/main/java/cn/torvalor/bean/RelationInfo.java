/*
 * Plain mutable bean of a relation's id, name, icon, duration text and allowed durations.
 */
package cn.torvalor.bean;

import java.util.List;

/** An auction relation (the bond the auction is for) and the durations it allows. */
public class RelationInfo {
    private int id;
    private String relation;
    private String icon;
    private String relationTime;
    /**
     * time holds boxed Integers and is returned as the same list; a null element throws
     * NullPointerException when unboxed to int. relationTime is a separate String that is not
     * derived from this list.
     */
    private List<Integer> time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getRelationTime() {
        return relationTime;
    }

    public void setRelationTime(String relationTime) {
        this.relationTime = relationTime;
    }

    public List<Integer> getTime() {
        return time;
    }

    public void setTime(List<Integer> time) {
        this.time = time;
    }
}
