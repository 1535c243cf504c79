/*
 * Flat public-field message for a red packet. Every field is a primitive or a String, so unset
 * values read 0 or null.
 */
package cn.torvalor.bean;

public class RedPacketMessageBean {

    public String avatar;
    public int gender;
    public int diamond;
    public long time;
    public int redPacketId;
    public int rid;
    public int type;
    public int age;
    public String uid;
    public int snatchTime;
    public int surplusTime;
    public String content;
    public String nickName;
    public int roomType;
}
