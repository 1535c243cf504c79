/*
 * Holds one group's details as plain fields with getter and setter pairs; the admin list is stored
 * and returned as the same object, not copied.
 */
package cn.torvalor.bean;

import java.util.ArrayList;

/** A group's details: name, picture, introduction, admins and how many women are in it. */
public class GroupInfo {
    private String gid;
    private String name;
    private String avatar;
    private String introduction;
    /**
     * admin holds ids as strings and is null when never set, so callers check it before testing
     * membership.
     */
    private ArrayList<String> admin;
    /**
     * femaleCount is text rather than a number, so comparisons need parsing.
     */
    private String femaleCount;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public ArrayList<String> getAdmin() {
        return admin;
    }

    public void setAdmin(ArrayList<String> admin) {
        this.admin = admin;
    }

    public String getFemaleCount() {
        return femaleCount;
    }

    public void setFemaleCount(String femaleCount) {
        this.femaleCount = femaleCount;
    }
}
