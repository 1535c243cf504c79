/*
 * Adds a uid, a long createTime and avatar and nickname strings to BaseResponse.
 */
package cn.torvalor.bean;


public class WxUserInfo extends BaseResponse {


    public String uid;//用户UID
    public long createTime;
    public String wxAvatarUrl;//微信头像地址
    public String wxNickName;//微信昵称
}
