package cn.torvalor.bean;

import java.util.ArrayList;

/** The answer of the group detail: the group and its members. */
public class BaseResponse2 extends BaseResponse {
    private GroupInfo groupInfo;
    private ArrayList<GroupMember> members;

    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public ArrayList<GroupMember> getMembers() {
        return members;
    }

    public void setMembers(ArrayList<GroupMember> members) {
        this.members = members;
    }
}
