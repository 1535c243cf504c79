/*
 * Public-field record of a gift entry; unset numbers read 0 and strings read null.
 */
package cn.torvalor.bean;

public class GiftRecordBean {
    public String userNickName;
    public int getNum;
    public int diamond;
    public long createTime;
    public int number;
}
