/*
 * Models a task response with an error code, a code value and two independent lists. TaskConfigs
 * entries describe configured tasks by id, receive count, costs and rewards. TaskInfo entries
 * record per-task state by taskId, status, progress and times. The comment samples below show each
 * list's shape. Every method is a plain getter or setter, so no value is checked, merged or
 * derived, and both lists are null until set.
 */
package cn.torvalor.bean;

import java.util.ArrayList;

public class TaskListResult {

    /**
     * error : 0
     * taskInfo : [{"_id":"5d9e0db8f3c308c8da428a5f","taskId":2,"status":1,"progress":0,"createTime":1570589112745,"name":"聊50分钟","costBeans":0,"rewardBeans":80,"activeScore":30,"amount":1,"activeDay":"0","taskDay":"1570118400000"},{"_id":"5d9e0db8f3c308b5a342c552","taskId":3,"status":1,"progress":0,"createTime":1570589112745,"name":"每日签到","costBeans":0,"rewardBeans":50,"activeScore":50,"amount":1,"activeDay":"0","taskDay":"1570118400000"},{"_id":"5d9e0db8f3c308a186d51162","taskId":1,"status":1,"progress":0,"createTime":1570589112745,"name":"聊20分钟","costBeans":0,"rewardBeans":50,"activeScore":20,"amount":1,"activeDay":"0","taskDay":"1570118400000"}]
     * taskConfigs : [{"name":"分享语音","receiveCount":10,"costBeans":0,"rewardBeans":50,"activeScore":0,"amount":0,"id":7,"activeDay":"0","taskDay":"0"},{"name":"成功发送语音","receiveCount":5,"costBeans":0,"rewardBeans":50,"activeScore":0,"amount":0,"id":8,"activeDay":"0","taskDay":"0"},{"name":"分享图片","receiveCount":5,"costBeans":0,"rewardBeans":50,"activeScore":0,"amount":0,"id":9,"activeDay":"0","taskDay":"0"},{"name":"评论别人的动态","receiveCount":5,"costBeans":0,"rewardBeans":50,"activeScore":0,"amount":0,"id":10,"activeDay":"0","taskDay":"0"},{"name":"分享/关注主页","receiveCount":1,"costBeans":0,"rewardBeans":50,"activeScore":0,"amount":0,"id":11,"activeDay":"0","taskDay":"0"},{"name":"填写年龄","receiveCount":1,"costBeans":0,"rewardBeans":50,"activeScore":0,"amount":0,"id":12,"activeDay":"0","taskDay":"0"}]
     */

    private int error;

    /**
     * Sits beside error. Both are ints that read 0 when never set, so a 0 cannot tell an absent
     * value from a reported zero.
     */
    private int code ;

    /**
     * The two lists are kept separately and in whatever order they were set. Nothing here links a
     * TaskConfigs entry to a TaskInfo entry.
     */
    private ArrayList<TaskConfigs> taskConfigs;

    private ArrayList<TaskInfo> taskInfo;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes reach every later reader.
     * The result can be null.
     */
    public ArrayList<TaskConfigs> getTaskConfigs() {
        return taskConfigs;
    }

    public void setTaskConfigs(ArrayList<TaskConfigs> taskConfigs) {
        this.taskConfigs = taskConfigs;
    }

    public ArrayList<TaskInfo> getTaskInfo() {
        return taskInfo;
    }

    public void setTaskInfo(ArrayList<TaskInfo> taskInfo) {
        this.taskInfo = taskInfo;
    }

    /**
     * Holds one task's state, matching the sample below. The three fields reward, activeEnd and
     * taskEnd do not appear in that sample and stay 0 when absent.
     */
    public static class TaskInfo {
        /**
         * _id : 5d9e0db8f3c308c8da428a5f
         * taskId : 2
         * status : 1
         * progress : 0
         * createTime : 1570589112745
         * name : 聊50分钟
         * costBeans : 0
         * rewardBeans : 80
         * activeScore : 30
         * amount : 1
         * activeDay : 0
         * taskDay : 1570118400000
         */


        private String _id;
        /**
         * The task id here is named taskId, while TaskConfigs names its id field id. Code that
         * pairs entries across the two lists must compare these two different fields.
         */
        private int taskId;
        private int status;
        private int progress;
        private long createTime;
        private String name;
        /**
         * Cost and reward beans are long, so values above the int limit of 2147483647 fit. A
         * caller that narrows them to int can lose that range.
         */
        private long costBeans;
        private long rewardBeans;
        private int activeScore;
        private int amount;
        /**
         * Both day fields are strings even when they hold digits, as in the sample "0". They must
         * be parsed before any comparison or arithmetic, for example "0" parses to 0.
         */
        private String activeDay;
        private String taskDay;
        /**
         * reward, activeEnd and taskEnd are longs that read 0 until set.
         */
        private long reward;
        private long activeEnd;
        private long taskEnd;

        public long getReward() {
            return reward;
        }

        public void setReward(long reward) {
            this.reward = reward;
        }

        public long getActiveEnd() {
            return activeEnd;
        }

        public void setActiveEnd(long activeEnd) {
            this.activeEnd = activeEnd;
        }

        public long getTaskEnd() {
            return taskEnd;
        }

        public void setTaskEnd(long taskEnd) {
            this.taskEnd = taskEnd;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getCostBeans() {
            return costBeans;
        }

        public void setCostBeans(long costBeans) {
            this.costBeans = costBeans;
        }

        public long getRewardBeans() {
            return rewardBeans;
        }

        public void setRewardBeans(long rewardBeans) {
            this.rewardBeans = rewardBeans;
        }

        public int getActiveScore() {
            return activeScore;
        }

        public void setActiveScore(int activeScore) {
            this.activeScore = activeScore;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public String getActiveDay() {
            return activeDay;
        }

        public void setActiveDay(String activeDay) {
            this.activeDay = activeDay;
        }

        public String getTaskDay() {
            return taskDay;
        }

        public void setTaskDay(String taskDay) {
            this.taskDay = taskDay;
        }

        /**
         * The accessor names keep the underscore of _id, so the bean property name is "_id" as
         * well.
         */
        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public int getTaskId() {
            return taskId;
        }

        public void setTaskId(int taskId) {
            this.taskId = taskId;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }

    /**
     * Holds one configured task definition, matching the sample below. It has no status, progress
     * or times, so per-user state comes only from TaskInfo.
     */
    public static class TaskConfigs {
        /**
         * name : 分享语音
         * receiveCount : 10
         * costBeans : 0
         * rewardBeans : 50
         * activeScore : 0
         * amount : 0
         * id : 7
         * activeDay : 0
         * taskDay : 0
         */

        private String name;
        /**
         * Stored as given; this class places no limit on it and does not compare it with any
         * progress value.
         */
        private int receiveCount;
        /**
         * Long, as in TaskInfo, so the same bean values fit in both classes without narrowing.
         */
        private long costBeans;
        private long rewardBeans;
        private int activeScore;
        private int amount;
        private int id;
        /**
         * Strings here too, as in TaskInfo, so the same parsing is needed before numeric use.
         */
        private String activeDay;
        private String taskDay;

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

        public long getCostBeans() {
            return costBeans;
        }

        public void setCostBeans(long costBeans) {
            this.costBeans = costBeans;
        }

        public long getRewardBeans() {
            return rewardBeans;
        }

        public void setRewardBeans(long rewardBeans) {
            this.rewardBeans = rewardBeans;
        }

        public int getActiveScore() {
            return activeScore;
        }

        public void setActiveScore(int activeScore) {
            this.activeScore = activeScore;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public String getActiveDay() {
            return activeDay;
        }

        public void setActiveDay(String activeDay) {
            this.activeDay = activeDay;
        }

        public String getTaskDay() {
            return taskDay;
        }

        public void setTaskDay(String taskDay) {
            this.taskDay = taskDay;
        }

        public int getReceiveCount() {
            return receiveCount;
        }

        public void setReceiveCount(int receiveCount) {
            this.receiveCount = receiveCount;
        }
    }
}
