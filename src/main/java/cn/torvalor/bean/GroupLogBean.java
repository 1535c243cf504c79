/*
 * Wraps the base response with a group's operation log as a list of nested OperateList entries.
 * Each entry records an operation type, the names of the user who acted and the user acted upon,
 * an avatar, a gender and a creation time. The list is stored and returned as the same object.
 */
package cn.torvalor.bean;

import java.util.ArrayList;

/** The operation log of a group. */
public class GroupLogBean extends BaseResponse {
    private ArrayList<OperateList> operateList;

    public ArrayList<OperateList> getOperateList() {
        return operateList;
    }

    public void setOperateList(ArrayList<OperateList> operateList) {
        this.operateList = operateList;
    }

    /** One operation: who did what to whom. */
    public static class OperateList {
        /**
         * type is an int code for the operation; its values are defined by the code that reads it.
         */
        private int type;
        private String avatar;
        private int gender;
        private String operateName;
        private String operatedName;
        private long createTime;
        /**
         * showTime is a boolean with its own setter beside the other fields, so a caller can mark
         * which entries display their time.
         */
        private boolean showTime;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public String getOperateName() {
            return operateName;
        }

        public void setOperateName(String operateName) {
            this.operateName = operateName;
        }

        public String getOperatedName() {
            return operatedName;
        }

        public void setOperatedName(String operatedName) {
            this.operatedName = operatedName;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public boolean isShowTime() {
            return showTime;
        }

        public void setShowTime(boolean showTime) {
            this.showTime = showTime;
        }
    }
}
