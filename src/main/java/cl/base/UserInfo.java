/*
 * Holds one large flat set of profile, room and status fields, plus seven nested serializable
 * types for the nested JSON objects and array entries. Every accessor returns or stores the
 * reference as it is, so the lists and maps handed out are shared with this object rather than
 * copied. Any key missing from the JSON leaves its field at the Java default: 0, false or null.
 * Because the class is Serializable and no field is transient, each field type, including
 * UserVipInfo and ActiveItem, must also be Serializable whenever it is set, or writing the object
 * throws NotSerializableException.
 */
package cl.base;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A user as the server describes one: the main-page answer (user/mainPage, with its error code),
 * the user objects of socket pushes (speaker changes, gifts, room updates) and the profile card of
 * a room. Parsed with Gson, so field names follow the JSON keys. Room-state flags (owner, onSpeaker,
 * speakerMute, emcee ...) are set by the room screens on the instance they show.
 */
public class UserInfo implements Serializable {

    /**
     * Stays 0 when the JSON has no error key. On a pushed or card user, this field alone therefore
     * cannot be told apart from a successful answer.
     */
    private int error;
    /**
     * Both ids are strings, so comparisons between users must use equals, not ==, and either may
     * be null.
     */
    private String uid;
    private String niceUid;
    /**
     * A list, not a single URL. A caller showing one picture must handle both a null list and an
     * empty list before indexing into it.
     */
    private ArrayList<String> avatar;
    /**
     * Three separate name fields. Any of them may be present in the JSON, and none is derived from
     * another here.
     */
    private String nickName;
    private String name;
    private String auctionNickName;
    /**
     * An int, so an absent key reads as 0. The class does not define what each value means.
     */
    private int gender;
    /**
     * The profile facts from here on arrive as strings, not numbers. Age and height need parsing
     * before any numeric comparison, and each may be null or empty.
     */
    private String age;
    private String height;
    private String location;
    private String declaration;
    private String profession;
    private String education;
    private String income;
    private String bloodType;
    private String house;
    private String marryBefore;
    private String marryAfter;
    private String charmPart;
    private String marital2;
    /**
     * maritalCheck is a separate boolean; nothing in this class ties it to the marital2 string
     * above.
     */
    private boolean maritalCheck;
    /**
     * The five cd-prefixed strings form a separate set of values from the plain age, location,
     * height, income and education fields. This class never copies one set into the other.
     */
    private String cdAge;
    private String cdLocation;
    private String cdHeight;
    private String cdIncome;
    private String cdEducation;
    private String vipType;
    private String vipAlias;
    /**
     * vipEndTime is text, not a long like online and offline, so any time arithmetic on it needs
     * parsing first.
     */
    private String vipEndTime;
    /**
     * Typed UserVipInfo while named userRank. A parser that maps by field name expects the JSON
     * key userRank, and the field is null when that key is missing.
     */
    private UserVipInfo userRank;
    private String rankTitle;
    private String headType;
    private String headId;
    private String singleLoveName;
    /**
     * Both are strings. A check for whether a room is given should test rid for null or empty,
     * since a missing key sets nothing.
     */
    private String rid;
    private String roomType;
    private String source;
    /**
     * Longs, so large timestamp-sized values are kept whole. Each is 0 when the key is absent.
     */
    private long online;
    private long offline;
    /**
     * An int flag, not a boolean, so tests must compare the number; it is 0 when absent.
     */
    private int superAdmin;
    private boolean riskHistory;
    /**
     * Spelled isfriend, so its accessors are isIsfriend()/setIsfriend() and the JSON key is
     * isfriend.
     */
    private boolean isfriend;
    private boolean apply;
    private boolean emcee;
    /**
     * emcee and candidateEmcee are independent booleans, so a user can carry both at once; nothing
     * here keeps them exclusive.
     */
    private boolean candidateEmcee;
    private boolean hasAdmin;
    private boolean showSeatFun;
    private int showPlace;
    /**
     * Nested objects parsed into the static classes below. Each one is null when the JSON omits
     * it, so callers must check it before reading.
     */
    private LoverInfo loverInfo;
    private QixiLoverBean qixiLover;
    private TrendInfo trendInfo;
    /**
     * Lists of nested entries. A list is null when the key is absent and empty when the JSON array
     * is empty, so callers must handle both cases. The entries keep the order of the JSON array.
     */
    private ArrayList<Fans> fans;
    private ArrayList<Groups> groups;
    private ArrayList<LoverApplys> loverApplys;
    private ArrayList<PrivateMsgInfo> privateMsgInfo;
    /**
     * Keys and values are boxed Integers. A JSON object's string keys must parse as integers, or
     * parsing fails. get() returns null for a missing key, and unboxing that null into an int
     * throws NullPointerException.
     */
    private HashMap<Integer, Integer> giftSend;
    private HashMap<Integer, Integer> giftReceive;
    /**
     * Public, like onSpeaker and speakerMute, so Kotlin callers can assign it as a property;
     * Java goes through isOwner()/setOwner().
     */
    public boolean owner;
    /**
     * These are plain public fields and not transient, so a field-based parser also fills them
     * from JSON keys of the same name, and serialization keeps their values.
     */
    public boolean onSpeaker;
    public boolean speakerMute;
    /**
     * The user's guardian (top fan), read directly as a field.
     */
    public UserInfo guarderInfo;
    /**
     * The room's running activities, set by the room before the card is shown.
     */
    private ArrayList<ActiveItem> mList;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNiceUid() {
        return niceUid;
    }

    public void setNiceUid(String niceUid) {
        this.niceUid = niceUid;
    }

    /**
     * Returns the stored list, not a copy; changes made through it alter this user.
     */
    public ArrayList<String> getAvatar() {
        return avatar;
    }

    /**
     * Stores the given list itself, so later changes made by the caller show up here.
     */
    public void setAvatar(ArrayList<String> avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuctionNickName() {
        return auctionNickName;
    }

    public void setAuctionNickName(String auctionNickName) {
        this.auctionNickName = auctionNickName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDeclaration() {
        return declaration;
    }

    public void setDeclaration(String declaration) {
        this.declaration = declaration;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getBloodType() {
        return bloodType;
    }

    public void setBloodType(String bloodType) {
        this.bloodType = bloodType;
    }

    public String getHouse() {
        return house;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public String getMarryBefore() {
        return marryBefore;
    }

    public void setMarryBefore(String marryBefore) {
        this.marryBefore = marryBefore;
    }

    public String getMarryAfter() {
        return marryAfter;
    }

    public void setMarryAfter(String marryAfter) {
        this.marryAfter = marryAfter;
    }

    public String getCharmPart() {
        return charmPart;
    }

    public void setCharmPart(String charmPart) {
        this.charmPart = charmPart;
    }

    public String getMarital2() {
        return marital2;
    }

    public void setMarital2(String marital2) {
        this.marital2 = marital2;
    }

    public boolean isMaritalCheck() {
        return maritalCheck;
    }

    public void setMaritalCheck(boolean maritalCheck) {
        this.maritalCheck = maritalCheck;
    }

    public String getCdAge() {
        return cdAge;
    }

    public void setCdAge(String cdAge) {
        this.cdAge = cdAge;
    }

    public String getCdLocation() {
        return cdLocation;
    }

    public void setCdLocation(String cdLocation) {
        this.cdLocation = cdLocation;
    }

    public String getCdHeight() {
        return cdHeight;
    }

    public void setCdHeight(String cdHeight) {
        this.cdHeight = cdHeight;
    }

    public String getCdIncome() {
        return cdIncome;
    }

    public void setCdIncome(String cdIncome) {
        this.cdIncome = cdIncome;
    }

    public String getCdEducation() {
        return cdEducation;
    }

    public void setCdEducation(String cdEducation) {
        this.cdEducation = cdEducation;
    }

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public String getVipAlias() {
        return vipAlias;
    }

    public void setVipAlias(String vipAlias) {
        this.vipAlias = vipAlias;
    }

    public String getVipEndTime() {
        return vipEndTime;
    }

    public void setVipEndTime(String vipEndTime) {
        this.vipEndTime = vipEndTime;
    }

    public UserVipInfo getUserRank() {
        return userRank;
    }

    public void setUserRank(UserVipInfo userRank) {
        this.userRank = userRank;
    }

    public String getRankTitle() {
        return rankTitle;
    }

    public void setRankTitle(String rankTitle) {
        this.rankTitle = rankTitle;
    }

    public String getHeadType() {
        return headType;
    }

    public void setHeadType(String headType) {
        this.headType = headType;
    }

    public String getHeadId() {
        return headId;
    }

    public void setHeadId(String headId) {
        this.headId = headId;
    }

    public String getSingleLoveName() {
        return singleLoveName;
    }

    public void setSingleLoveName(String singleLoveName) {
        this.singleLoveName = singleLoveName;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getRoomType() {
        return roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public long getOnline() {
        return online;
    }

    public void setOnline(long online) {
        this.online = online;
    }

    public long getOffline() {
        return offline;
    }

    public void setOffline(long offline) {
        this.offline = offline;
    }

    public int getSuperAdmin() {
        return superAdmin;
    }

    public void setSuperAdmin(int superAdmin) {
        this.superAdmin = superAdmin;
    }

    public boolean isRiskHistory() {
        return riskHistory;
    }

    public void setRiskHistory(boolean riskHistory) {
        this.riskHistory = riskHistory;
    }

    public boolean isIsfriend() {
        return isfriend;
    }

    public void setIsfriend(boolean isfriend) {
        this.isfriend = isfriend;
    }

    public boolean isApply() {
        return apply;
    }

    public void setApply(boolean apply) {
        this.apply = apply;
    }

    public boolean isEmcee() {
        return emcee;
    }

    public void setEmcee(boolean emcee) {
        this.emcee = emcee;
    }

    public boolean isCandidateEmcee() {
        return candidateEmcee;
    }

    public void setCandidateEmcee(boolean candidateEmcee) {
        this.candidateEmcee = candidateEmcee;
    }

    public boolean isHasAdmin() {
        return hasAdmin;
    }

    public void setHasAdmin(boolean hasAdmin) {
        this.hasAdmin = hasAdmin;
    }

    public boolean isShowSeatFun() {
        return showSeatFun;
    }

    public void setShowSeatFun(boolean showSeatFun) {
        this.showSeatFun = showSeatFun;
    }

    public int getShowPlace() {
        return showPlace;
    }

    public void setShowPlace(int showPlace) {
        this.showPlace = showPlace;
    }

    public LoverInfo getLoverInfo() {
        return loverInfo;
    }

    public void setLoverInfo(LoverInfo loverInfo) {
        this.loverInfo = loverInfo;
    }

    public QixiLoverBean getQixiLover() {
        return qixiLover;
    }

    public void setQixiLover(QixiLoverBean qixiLover) {
        this.qixiLover = qixiLover;
    }

    public TrendInfo getTrendInfo() {
        return trendInfo;
    }

    public void setTrendInfo(TrendInfo trendInfo) {
        this.trendInfo = trendInfo;
    }

    public ArrayList<Fans> getFans() {
        return fans;
    }

    public void setFans(ArrayList<Fans> fans) {
        this.fans = fans;
    }

    public ArrayList<Groups> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<Groups> groups) {
        this.groups = groups;
    }

    public ArrayList<LoverApplys> getLoverApplys() {
        return loverApplys;
    }

    public void setLoverApplys(ArrayList<LoverApplys> loverApplys) {
        this.loverApplys = loverApplys;
    }

    public ArrayList<PrivateMsgInfo> getPrivateMsgInfo() {
        return privateMsgInfo;
    }

    public void setPrivateMsgInfo(ArrayList<PrivateMsgInfo> privateMsgInfo) {
        this.privateMsgInfo = privateMsgInfo;
    }

    public HashMap<Integer, Integer> getGiftSend() {
        return giftSend;
    }

    public void setGiftSend(HashMap<Integer, Integer> giftSend) {
        this.giftSend = giftSend;
    }

    public HashMap<Integer, Integer> getGiftReceive() {
        return giftReceive;
    }

    public void setGiftReceive(HashMap<Integer, Integer> giftReceive) {
        this.giftReceive = giftReceive;
    }

    public boolean isOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public boolean isOnSpeaker() {
        return onSpeaker;
    }

    public void setOnSpeaker(boolean onSpeaker) {
        this.onSpeaker = onSpeaker;
    }

    public boolean isSpeakerMute() {
        return speakerMute;
    }

    public void setSpeakerMute(boolean speakerMute) {
        this.speakerMute = speakerMute;
    }

    /**
     * The accessor names keep the field's lower-case m prefix. A parser working by field name
     * would fill mList only from a key spelled mList.
     */
    public ArrayList<ActiveItem> getmList() {
        return mList;
    }

    public void setmList(ArrayList<ActiveItem> mList) {
        this.mList = mList;
    }

    /**
     * Serializable value for the loverInfo object: a second user's identity fields plus room
     * strings, a config id and an end time. It holds no reference back to the outer UserInfo.
     */
    public static class LoverInfo implements Serializable {

        private String uid;
        private String sendUid;
        private String avatar;
        private String nickName;
        private int gender;
        private String niceUid;
        private String rid;
        private String roomType;
        /**
         * A boxed Integer, so it is null rather than 0 when the JSON omits it. Unboxing it then
         * into an int throws NullPointerException.
         */
        private Integer loverConfigId;
        /**
         * A long that reads 0 when absent. Nothing in this class compares it with the current
         * time.
         */
        private long endTime;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getSendUid() {
            return sendUid;
        }

        public void setSendUid(String sendUid) {
            this.sendUid = sendUid;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public String getNiceUid() {
            return niceUid;
        }

        public void setNiceUid(String niceUid) {
            this.niceUid = niceUid;
        }

        public String getRid() {
            return rid;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }

        public String getRoomType() {
            return roomType;
        }

        public void setRoomType(String roomType) {
            this.roomType = roomType;
        }

        public Integer getLoverConfigId() {
            return loverConfigId;
        }

        public void setLoverConfigId(Integer loverConfigId) {
            this.loverConfigId = loverConfigId;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }
    }

    /**
     * The three values of the qixiLover object: a uid string, an avatar string and an int level
     * that reads 0 when missing.
     */
    public static class QixiLoverBean implements Serializable {

        private String qixiLoverUid;
        private String avatar;
        private int qixiLoverLevel;

        public String getQixiLoverUid() {
            return qixiLoverUid;
        }

        public void setQixiLoverUid(String qixiLoverUid) {
            this.qixiLoverUid = qixiLoverUid;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getQixiLoverLevel() {
            return qixiLoverLevel;
        }

        public void setQixiLoverLevel(int qixiLoverLevel) {
            this.qixiLoverLevel = qixiLoverLevel;
        }
    }

    /**
     * Wraps only the pictures list. A user without this object has a null trendInfo, and one with
     * it may still have a null or empty list.
     */
    public static class TrendInfo implements Serializable {

        private ArrayList<String> pictures;

        public ArrayList<String> getPictures() {
            return pictures;
        }

        public void setPictures(ArrayList<String> pictures) {
            this.pictures = pictures;
        }
    }

    /**
     * One entry of the fans list: a uid, an avatar and an int score. Nothing here sorts the
     * entries by score.
     */
    public static class Fans implements Serializable {

        private String uid;
        private String avatar;
        private int score;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }
    }

    /**
     * One entry of the groups list, keyed by the gid string. count is an int that reads 0 when
     * absent, and the other fields stay null when missing.
     */
    public static class Groups implements Serializable {

        private String gid;
        private String name;
        private String avatar;
        private String introduction;
        private String location;
        private int count;

        public String getGid() {
            return gid;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    /**
     * One entry of loverApplys. selected reads false after parsing and can be flipped through
     * setSelected, so a list of these can also carry a selection state.
     */
    public static class LoverApplys implements Serializable {

        private String fromId;
        private String sendUid;
        private String receiveUid;
        private String avatar;
        private String nickName;
        private int gender;
        private boolean selected;

        public String getFromId() {
            return fromId;
        }

        public void setFromId(String fromId) {
            this.fromId = fromId;
        }

        public String getSendUid() {
            return sendUid;
        }

        public void setSendUid(String sendUid) {
            this.sendUid = sendUid;
        }

        public String getReceiveUid() {
            return receiveUid;
        }

        public void setReceiveUid(String receiveUid) {
            this.receiveUid = receiveUid;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * Pairs a message id string with an int loverStatus whose values this class does not define;
     * loverStatus reads 0 when absent.
     */
    public static class PrivateMsgInfo implements Serializable {

        private String recMsgId;
        private int loverStatus;

        public String getRecMsgId() {
            return recMsgId;
        }

        public void setRecMsgId(String recMsgId) {
            this.recMsgId = recMsgId;
        }

        public int getLoverStatus() {
            return loverStatus;
        }

        public void setLoverStatus(int loverStatus) {
            this.loverStatus = loverStatus;
        }
    }
}
