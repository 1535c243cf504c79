/*
 * Wraps an int error code and a list of GroupMember entries. getMembers returns the stored list
 * itself, so it is null when never set and shared with every caller.
 */
package cn.torvalor.bean;

import java.util.ArrayList;

public class MemberListBean {

    private int error;
    private ArrayList<GroupMember> members;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public ArrayList<GroupMember> getMembers() {
        return members;
    }

    public void setMembers(ArrayList<GroupMember> members) {
        this.members = members;
    }
}
