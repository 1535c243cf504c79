/*
 * Gathers the state of one room in a single holder: identity and owner, speakers and users, chat
 * records, timing values, red packets, auction and chest data, the music queue, combo gift rules,
 * angel data, several time limits and an AgoraConfig. Almost every field has a plain getter and
 * setter with no checks; getHotScore is the one getter that rewrites its value. Lists, maps and
 * JSON objects are handed out as the same instances the fields hold, so changes made through a
 * returned collection show up in this object.
 */
package cn.torvalor.bean;

import cl.base.ComboRule;
import cl.base.ComboStyle;
import cl.base.SongOrder;
import cl.app.utils.StringUtils;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RoomInfo {

    private String rid;
    private String roomType;
    private String name;
    private OwnerInfo ownerInfo;
    /**
     * Speakers are UserInfoBean entries, while users and records hold ChatMessage2 entries, so
     * these lists cannot be copied into one another.
     */
    private ArrayList<UserInfoBean> speaker;
    private ArrayList<ChatMessage2> users;
    /**
     * Online count kept as a String, so it is never parsed or checked here.
     */
    private String onlines;

    private ArrayList<ChatMessage2> records;
    /**
     * onlineTime and serverTime are longs with no unit stated; both stay 0 when never set.
     */
    private long onlineTime;
    private long serverTime;
    /**
     * Printed as the last entry of the WS text from toString.
     */
    private LogServerConfig zgConfig;
    private int status;
    /**
     * Keyed by string and reached through getRedPacket and setRedPacket, whose names differ from
     * this field's.
     */
    private HashMap<String, RedPacketUser> redPacketInfo;//红包信息
    /**
     * multiImg, multi and multiGiftId are all plain strings; the gift id here is text, while
     * comboGiftIdList below holds Integers.
     */
    private String multiImg;
    private String multi;
    private String multiGiftId;

    /**
     * auctionInfo is one GiftRelationIds object, auctionRank and auctionVip are UserInfoBean
     * lists, and auctionStatus is a plain int read as given.
     */
    private GiftRelationIds auctionInfo;
    private ArrayList<UserInfoBean> auctionRank;
    private int auctionStatus;
    //宝箱信息
    private ChestResult chestInfo;
    private List<SongOrder> musicQueue;
    /**
     * A single SongOrder stored apart from musicQueue; nothing here removes it from the queue or
     * checks that it appears there.
     */
    private SongOrder playingMusic;
    /**
     * Combo gift ids, timeout, styles and rules are set independently, and nothing here checks
     * that each id has a matching style or rule.
     */
    private List<Integer> comboGiftIdList;
    private int comboTimeout;
    private List<ComboStyle> comboStyle;
    private List<ComboRule> comboRule;
    private boolean bagGiftMySelfLimit;
    /**
     * skillForbidTalkEndTime, endTime, forbidTime, kickRoomTime and askForLeaveSurplusTime are
     * longs with no unit given here; each reads 0 until set.
     */
    private long skillForbidTalkEndTime;
    private String nickName;
    private long endTime;
    private String skillType;
    private String hotScore;
    private String remind;
    /**
     * Boxed Integers, so the list may hold null entries as well as numbers.
     */
    private List<Integer> faceEffects;
    /**
     * chooseTime, taskSecond, askForLeaveTime and activeCheckTime are ints with no unit stated,
     * unlike the long time fields.
     */
    private int chooseTime;
    private int taskSecond;
    private String roomBG;
    /**
     * Stored apart from musicQueue, so nothing here keeps it equal to that list's size.
     */
    private int musicQueueLen;
    private ArrayList<UserInfoBean> auctionVip;
    private RankUser topSponsor;
    /**
     * A raw Gson JsonObject, like angelInfos below, so its keys and values are not checked here.
     */
    private JsonObject heartScores;
    private long forbidTime;
    private long askForLeaveSurplusTime;
    private int askForLeaveTime;
    private int activeCheckTime;
    private AgoraConfig agoraConfig;//声网需要的字段
    private JsonObject angelInfos;
    /**
     * Read and written through both the getAngelStauts/setAngelStauts pair and the
     * getAngelStatus/setAngelStatus pair.
     */
    private String angelStatus;
    private ArrayList<RankUser> angelSends;
    private String welcome;
    private long kickRoomTime;
    /**
     * Held as a long, unlike the int cutLineGiftId below.
     */
    private long roomCutLineDiamond;
    private int cutLineGiftId;
    /**
     * statusCode and error are separate ints, and status above is a third; none is derived from or
     * kept in step with the others.
     */
    private int statusCode;
    private int error;
    private UserInfoBean emceeInfo;
    /**
     * A single ChatMessage2, unlike the users and records lists of the same type.
     */
    private ChatMessage2 userWorldMsg;

    public ChatMessage2 getUserWorldMsg() {
        return userWorldMsg;
    }

    public void setUserWorldMsg(ChatMessage2 userWorldMsg) {
        this.userWorldMsg = userWorldMsg;
    }

    public UserInfoBean getEmceeInfo() {
        return emceeInfo;
    }

    public void setEmceeInfo(UserInfoBean emceeInfo) {
        this.emceeInfo = emceeInfo;
    }

    public ArrayList<UserInfoBean> getAuctionVip() {
        return auctionVip;
    }

    public void setAuctionVip(ArrayList<UserInfoBean> auctionVip) {
        this.auctionVip = auctionVip;
    }


    public int getMusicQueueLen() {
        return musicQueueLen;
    }

    public void setMusicQueueLen(int musicQueueLen) {
        this.musicQueueLen = musicQueueLen;
    }

    public void setRoomCutLineDiamond(long roomCutLineDiamond) {
        this.roomCutLineDiamond = roomCutLineDiamond;
    }

    public long getRoomCutLineDiamond() {
        return roomCutLineDiamond;
    }

    public int getCutLineGiftId() {
        return cutLineGiftId;
    }

    public RankUser getTopSponsor() {
        return topSponsor;
    }

    public void setTopSponsor(RankUser topSponsor) {
        this.topSponsor = topSponsor;
    }

    public String getRoomBG() {
        return roomBG;
    }

    public void setRoomBG(String roomBG) {
        this.roomBG = roomBG;
    }

    public List<Integer> getFaceEffects() {
        return faceEffects;
    }

    public void setFaceEffects(List<Integer> faceEffects) {
        this.faceEffects = faceEffects;
    }

    public String getRemind() {
        return remind;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    /**
     * When StringUtils.isEmpty reports the score empty, the getter returns "0" instead, so an
     * empty score reads as zero; any other value, such as "15", comes back unchanged.
     */
    public String getHotScore() {
        if (StringUtils.isEmpty(hotScore)) {
            return "0";
        }
        return hotScore;
    }

    /**
     * Stores the value as given; the "0" default applies only on reading, so the field itself may
     * still be empty.
     */
    public void setHotScore(String hotScore) {
        this.hotScore = hotScore;
    }

    public String getSkillType() {
        return skillType;
    }

    public void setSkillType(String skillType) {
        this.skillType = skillType;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getSkillForbidTalkEndTime() {
        return skillForbidTalkEndTime;
    }

    public void setSkillForbidTalkEndTime(long skillForbidTalkEndTime) {
        this.skillForbidTalkEndTime = skillForbidTalkEndTime;
    }

    public boolean isBagGiftMySelfLimit() {
        return bagGiftMySelfLimit;
    }

    public void setBagGiftMySelfLimit(boolean bagGiftMySelfLimit) {
        this.bagGiftMySelfLimit = bagGiftMySelfLimit;
    }

    public List<ComboRule> getComboRule() {
        return comboRule;
    }

    public void setComboRule(List<ComboRule> comboRule) {
        this.comboRule = comboRule;
    }

    public List<ComboStyle> getComboStyle() {
        return comboStyle;
    }

    public void setComboStyle(List<ComboStyle> comboStyle) {
        this.comboStyle = comboStyle;
    }

    public int getComboTimeout() {
        return comboTimeout;
    }

    public void setComboTimeout(int comboTimeout) {
        this.comboTimeout = comboTimeout;
    }

    public List<Integer> getComboGiftIdList() {
        return comboGiftIdList;
    }

    public void setComboGiftIdList(List<Integer> comboGiftIdList) {
        this.comboGiftIdList = comboGiftIdList;
    }

    public SongOrder getPlayingMusic() {
        return playingMusic;
    }

    public void setPlayingMusic(SongOrder playingMusic) {
        this.playingMusic = playingMusic;
    }

    public List<SongOrder> getMusicQueue() {
        return musicQueue;
    }

    public void setMusicQueue(List<SongOrder> musicQueue) {
        this.musicQueue = musicQueue;
    }

    public ChestResult getChestInfo() {
        return chestInfo;
    }

    public void setChestInfo(ChestResult chestInfo) {
        this.chestInfo = chestInfo;
    }

    public int getAuctionStatus() {
        return auctionStatus;
    }

    public void setAuctionStatus(int auctionStatus) {
        this.auctionStatus = auctionStatus;
    }

    public GiftRelationIds getAuctionInfo() {
        return auctionInfo;
    }

    public void setAuctionInfo(GiftRelationIds auctionInfo) {
        this.auctionInfo = auctionInfo;
    }

    public ArrayList<UserInfoBean> getAuctionRank() {
        return auctionRank;
    }

    public void setAuctionRank(ArrayList<UserInfoBean> auctionRank) {
        this.auctionRank = auctionRank;
    }

    public String getMultiImg() {
        return multiImg;
    }

    public void setMultiImg(String multiImg) {
        this.multiImg = multiImg;
    }

    public String getMultiGiftId() {
        return multiGiftId;
    }

    public void setMultiGiftId(String multiGiftId) {
        this.multiGiftId = multiGiftId;
    }

    public String getMulti() {
        return multi;
    }

    public void setMulti(String multi) {
        this.multi = multi;
    }

    /**
     * Returns the map itself, so entries put through it change this room's red-packet state.
     */
    public HashMap<String, RedPacketUser> getRedPacket() {
        return redPacketInfo;
    }

    /**
     * Replaces the whole map; passing null makes getRedPacket return null afterwards.
     */
    public void setRedPacket(HashMap<String, RedPacketUser> redPacketInfo) {
        this.redPacketInfo = redPacketInfo;
    }

    public long getAskForLeaveSurplusTime() {
        return askForLeaveSurplusTime;
    }

    public void setAskForLeaveSurplusTime(long askForLeaveSurplusTime) {
        this.askForLeaveSurplusTime = askForLeaveSurplusTime;
    }

    public int getAskForLeaveTime() {
        return askForLeaveTime;
    }

    public void setAskForLeaveTime(int askForLeaveTime) {
        this.askForLeaveTime = askForLeaveTime;
    }

    public int getActiveCheckTime() {
        return activeCheckTime;
    }

    public void setActiveCheckTime(int activeCheckTime) {
        this.activeCheckTime = activeCheckTime;
    }

    public AgoraConfig getAgoraConfig() {
        return agoraConfig;
    }

    public int getTaskSecond() {
        return taskSecond;
    }

    public void setTaskSecond(int taskSecond) {
        this.taskSecond = taskSecond;
    }

    public void setAgoraConfig(AgoraConfig agoraConfig) {
        this.agoraConfig = agoraConfig;
    }

    public JsonObject getAngelInfos() {
        return angelInfos;
    }

    public void setAngelInfos(JsonObject angelInfos) {
        this.angelInfos = angelInfos;
    }

    /**
     * Returns the same angelStatus field as getAngelStatus, so both names always agree.
     */
    public String getAngelStauts() {
        return angelStatus;
    }

    /**
     * Writes angelStatus just as setAngelStatus does, so whichever setter runs last wins.
     */
    public void setAngelStauts(String angelStauts) {
        this.angelStatus = angelStauts;
    }

    public ArrayList<RankUser> getAngelSends() {
        return angelSends;
    }

    public void setAngelSends(ArrayList<RankUser> angelSends) {
        this.angelSends = angelSends;
    }

    public String getWelcome() {
        return welcome;
    }

    public void setWelcome(String welcome) {
        this.welcome = welcome;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getChooseTime() {
        return chooseTime;
    }

    public void setChooseTime(int chooseTime) {
        this.chooseTime = chooseTime;
    }

    public JsonObject getHeartScores() {
        return heartScores;
    }

    public void setHeartScores(JsonObject heartScores) {
        this.heartScores = heartScores;
    }

    public long getForbidTime() {
        return forbidTime;
    }

    public void setForbidTime(long forbidTime) {
        this.forbidTime = forbidTime;
    }

    public String getAngelStatus() {
        return angelStatus;
    }

    public void setAngelStatus(String angelStatus) {
        this.angelStatus = angelStatus;
    }

    public long getKickRoomTime() {
        return kickRoomTime;
    }

    public void setKickRoomTime(long kickRoomTime) {
        this.kickRoomTime = kickRoomTime;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    /**
     * The WS text covers only the fields from rid through zgConfig; every field declared after
     * zgConfig, agoraConfig included, is left out, and nested objects and lists print through
     * their own toString.
     */
    @Override
    public String toString() {
        return "WS{" +
                "rid='" + rid + '\'' +
                ", roomType='" + roomType + '\'' +
                ", name='" + name + '\'' +
                ", ownerInfo=" + ownerInfo +
                ", speaker=" + speaker +
                ", users=" + users +
                ", onlines='" + onlines + '\'' +
                ", records=" + records +
                ", onlineTime=" + onlineTime +
                ", serverTime=" + serverTime +
                ", zgConfig=" + zgConfig +
                '}';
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public OwnerInfo getOwnerInfo() {
        return ownerInfo;
    }

    public void setOwnerInfo(OwnerInfo ownerInfo) {
        this.ownerInfo = ownerInfo;
    }

    public ArrayList<UserInfoBean> getSpeaker() {
        return speaker;
    }

    public void setSpeaker(ArrayList<UserInfoBean> speaker) {
        this.speaker = speaker;
    }

    public ArrayList<ChatMessage2> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<ChatMessage2> users) {
        this.users = users;
    }

    public String getOnlines() {
        return onlines;
    }

    public void setOnlines(String onlines) {
        this.onlines = onlines;
    }

    public ArrayList<ChatMessage2> getRecords() {
        return records;
    }

    public void setRecords(ArrayList<ChatMessage2> records) {
        this.records = records;
    }

    public long getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(long onlineTime) {
        this.onlineTime = onlineTime;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public LogServerConfig getZgConfig() {
        return zgConfig;
    }

    public void setZgConfig(LogServerConfig zgConfig) {
        this.zgConfig = zgConfig;
    }
}
