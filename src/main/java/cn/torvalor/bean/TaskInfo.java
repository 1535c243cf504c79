/*
 * Public-field holder for one task. total, count and the money fields are Strings, so callers
 * parse them before doing arithmetic.
 */
package cn.torvalor.bean;

import java.util.List;

public class TaskInfo {
    public int taskId;
    public String shareId;
    public String title;
    public int reward;
    public String total;
    public String count;
    public String desc;
    public int type;
    public int disType;
    public int status;
    public String icon;

    public String withdrawMoney;
    public String discount;
    public String discountMoney;

    public List<String> avatarInfos;
    public List<String> effectReward;
}
