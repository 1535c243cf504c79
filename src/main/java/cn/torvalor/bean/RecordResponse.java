/*
 * Serializable response bean for the salute page. It extends BaseResponse with the user's fragment
 * map, diamond and amount counts, two image strings, three configuration lists, the record list
 * and an error flag. Four static nested beans describe the list elements: salute kinds, lighting
 * options, rewards and records. SaluteLitConfigBean.saluteId is a String like SaluteConfigBean.id,
 * so the two can be compared with equals. Members are plain getters and setters that compute and
 * check nothing, and collections are held and returned as the same objects.
 */
package cn.torvalor.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The salute (fireworks) page: the fragments owned per salute, the salutes and rockets, the
 * diamonds and fragments each lighting costs, the rewards and the page's records.
 */
public class RecordResponse extends BaseResponse implements Serializable {
    /**
     * debris maps a String key to a boxed Integer. get on a missing key returns null, and unboxing
     * that into an int throws NullPointerException, so read it with a null check or
     * getOrDefault(key, 0).
     */
    private HashMap<String, Integer> debris;
    private int diamond;
    private int amount;
    private String saluteRuleImg;
    private String rocketTitleImg;
    /**
     * The three config lists are declared as List, which is not itself Serializable. Serializing
     * this response therefore works only when the stored list objects are Serializable, as
     * ArrayList is; recordInfos is declared as ArrayList.
     */
    private List<SaluteConfigBean> saluteConfig;
    private List<SaluteLitConfigBean> saluteLitConfig;
    private List<SaluteRewardConfigBean> saluteRewardConfig;
    private ArrayList<RecordInfoBean> recordInfos;
    /**
     * errorQuery defaults to false, so a response built without a call to setErrorQuery reads as
     * no error.
     */
    private boolean errorQuery;

    public HashMap<String, Integer> getDebris() {
        return debris;
    }

    public void setDebris(HashMap<String, Integer> debris) {
        this.debris = debris;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getSaluteRuleImg() {
        return saluteRuleImg;
    }

    public void setSaluteRuleImg(String saluteRuleImg) {
        this.saluteRuleImg = saluteRuleImg;
    }

    public String getRocketTitleImg() {
        return rocketTitleImg;
    }

    public void setRocketTitleImg(String rocketTitleImg) {
        this.rocketTitleImg = rocketTitleImg;
    }

    public List<SaluteConfigBean> getSaluteConfig() {
        return saluteConfig;
    }

    public void setSaluteConfig(List<SaluteConfigBean> saluteConfig) {
        this.saluteConfig = saluteConfig;
    }

    public List<SaluteLitConfigBean> getSaluteLitConfig() {
        return saluteLitConfig;
    }

    public void setSaluteLitConfig(List<SaluteLitConfigBean> saluteLitConfig) {
        this.saluteLitConfig = saluteLitConfig;
    }

    public List<SaluteRewardConfigBean> getSaluteRewardConfig() {
        return saluteRewardConfig;
    }

    public void setSaluteRewardConfig(List<SaluteRewardConfigBean> saluteRewardConfig) {
        this.saluteRewardConfig = saluteRewardConfig;
    }

    public ArrayList<RecordInfoBean> getRecordInfos() {
        return recordInfos;
    }

    public void setRecordInfos(ArrayList<RecordInfoBean> recordInfos) {
        this.recordInfos = recordInfos;
    }

    public boolean isErrorQuery() {
        return errorQuery;
    }

    public void setErrorQuery(boolean errorQuery) {
        this.errorQuery = errorQuery;
    }

    /** A kind of salute. */
    public static class SaluteConfigBean implements Serializable {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /** One way of lighting a salute: the count, and its price in fragments and diamonds (-1: not offered). */
    public static class SaluteLitConfigBean implements Serializable {
        private String saluteId;
        /**
         * amount, debris and diamond are plain ints, so with the -1 convention a caller must test
         * for -1 before comparing a price with the user's balance. For example, a debris price of
         * -1 passes the check debris <= 10 for a user holding 10 fragments.
         */
        private int amount;
        private int debris;
        private int diamond;

        public String getSaluteId() {
            return saluteId;
        }

        public void setSaluteId(String saluteId) {
            this.saluteId = saluteId;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public int getDebris() {
            return debris;
        }

        public void setDebris(int debris) {
            this.debris = debris;
        }

        public int getDiamond() {
            return diamond;
        }

        public void setDiamond(int diamond) {
            this.diamond = diamond;
        }
    }

    /** A reward a salute can give. */
    public static class SaluteRewardConfigBean implements Serializable {
        /**
         * This reward id is an int, whereas SaluteConfigBean.id is a String, so the two kinds of
         * id cannot be compared directly.
         */
        private int id;
        private String name;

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
    }

    /** One salute record: what was won. */
    public static class RecordInfoBean implements Serializable {
        private String nickName;
        /**
         * rewardType, rewardAmount, giftId and day are ints, and effectId and roomCard are
         * Strings. Any of them left unset stays 0 or null, so a stored 0 cannot be told from an
         * unset value.
         */
        private int rewardType;
        private int rewardAmount;
        private String effectId;
        private int giftId;
        private String roomCard;
        private int day;
        private long createTime;

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public int getRewardType() {
            return rewardType;
        }

        public void setRewardType(int rewardType) {
            this.rewardType = rewardType;
        }

        public int getRewardAmount() {
            return rewardAmount;
        }

        public void setRewardAmount(int rewardAmount) {
            this.rewardAmount = rewardAmount;
        }

        public String getEffectId() {
            return effectId;
        }

        public void setEffectId(String effectId) {
            this.effectId = effectId;
        }

        public int getGiftId() {
            return giftId;
        }

        public void setGiftId(int giftId) {
            this.giftId = giftId;
        }

        public String getRoomCard() {
            return roomCard;
        }

        public void setRoomCard(String roomCard) {
            this.roomCard = roomCard;
        }

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
