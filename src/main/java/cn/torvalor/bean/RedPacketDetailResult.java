/*
 * Adds a diamond count, a current time, the packet's GiftRecordBean and per-recipient records to
 * BaseResponse.
 */
package cn.torvalor.bean;

import java.util.List;

public class RedPacketDetailResult extends BaseResponse {
    public int diamond;
    public long curTime;
    public GiftRecordBean redPacketInfo;
    public List<RedPacketRecordInfo> redPacketRecordInfo;

    public static class RedPacketRecordInfo {
        public int uid;
        public String nickName;
        public int gender;
        public String avatar;
        public int diamond;
        public long createTime;
        /**
         * Each record's isBest flag is kept as given; nothing here picks the best entry.
         */
        public boolean isBest;
    }
}
