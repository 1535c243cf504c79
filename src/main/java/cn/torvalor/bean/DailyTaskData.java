/*
 * Adds public daily task and share lists to the BaseResponse fields.
 */
package cn.torvalor.bean;


import java.util.List;

public class DailyTaskData extends BaseResponse {
    public List<TaskInfo> dailyTaskInfos;
    public List<ContentItem> shareInfos;
}
