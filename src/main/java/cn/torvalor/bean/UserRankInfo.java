/*
 * Rank response with public money, diamond, rank and id fields. bubbelInfo stays a raw Gson
 * JsonObject.
 */
package cn.torvalor.bean;


import com.google.gson.JsonObject;

public class UserRankInfo extends BaseResponse {
    public int money;
    public int diamond; // 钻石
    public String enterId;
    public String headId;
    public int rank; // 排行
    public JsonObject bubbelInfo;
}
