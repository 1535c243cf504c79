/*
 * Response with a public list of PacketBean records, a GiftRecordBean info object and a private
 * error code.
 */
package cn.torvalor.bean;

import java.util.List;

public class RedPacketList {

    public List<PacketBean> recordList;

    public GiftRecordBean redPacketInfo;
    private int error;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    /**
     * One record entry; all fields are public and default to 0, null or false.
     */
    public static class PacketBean {
        public int redPacketId;
        public int diamond;
        public String avatar;
        public String nickName;
        public int gender;
        public int number;
        public long time;
        public long createTime;

        public boolean isBest;


    }
}
