/*
 * Response bean that adds a list of party records to the fields of BaseResponse. The list is held
 * and returned as the same object, so changes made through getRecords show in this response, and
 * it is null when unset. Each element is an XQRecord with owner and guest data and a timestamp.
 */
package cn.torvalor.bean;

import java.util.List;

/** The party (blind date) records. */
public class RecordBean extends BaseResponse {
    private List<XQRecord> records;

    public List<XQRecord> getRecords() {
        return records;
    }

    public void setRecords(List<XQRecord> records) {
        this.records = records;
    }

    /** A party: the owner and the guest, and when it took place. */
    public static class XQRecord {
        /**
         * The owner side has only uid, avatar and gender, while the miai side also carries a
         * nickname, age and location, so this record holds no name for the owner.
         */
        private String ownerUid;
        private String ownerAvatar;
        private int ownerGender;
        private String miaiUid;
        private String miaiNickName;
        private String miaiAvatar;
        private int miaiGender;
        /**
         * miaiAge is an int and 0 when unset, so an age of 0 cannot be told apart from a missing
         * age.
         */
        private int miaiAge;
        private String miaiLocation;
        /**
         * XQRecord is a static nested class, so its instances hold no link to an enclosing
         * RecordBean and can be built on their own; createTime is a long, 0 until set.
         */
        private long createTime;

        public String getOwnerUid() {
            return ownerUid;
        }

        public void setOwnerUid(String ownerUid) {
            this.ownerUid = ownerUid;
        }

        public String getOwnerAvatar() {
            return ownerAvatar;
        }

        public void setOwnerAvatar(String ownerAvatar) {
            this.ownerAvatar = ownerAvatar;
        }

        public int getOwnerGender() {
            return ownerGender;
        }

        public void setOwnerGender(int ownerGender) {
            this.ownerGender = ownerGender;
        }

        public String getMiaiUid() {
            return miaiUid;
        }

        public void setMiaiUid(String miaiUid) {
            this.miaiUid = miaiUid;
        }

        public String getMiaiNickName() {
            return miaiNickName;
        }

        public void setMiaiNickName(String miaiNickName) {
            this.miaiNickName = miaiNickName;
        }

        public String getMiaiAvatar() {
            return miaiAvatar;
        }

        public void setMiaiAvatar(String miaiAvatar) {
            this.miaiAvatar = miaiAvatar;
        }

        public int getMiaiGender() {
            return miaiGender;
        }

        public void setMiaiGender(int miaiGender) {
            this.miaiGender = miaiGender;
        }

        public int getMiaiAge() {
            return miaiAge;
        }

        public void setMiaiAge(int miaiAge) {
            this.miaiAge = miaiAge;
        }

        public String getMiaiLocation() {
            return miaiLocation;
        }

        public void setMiaiLocation(String miaiLocation) {
            this.miaiLocation = miaiLocation;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
