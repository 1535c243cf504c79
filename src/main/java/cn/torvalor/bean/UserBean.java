/*
 * Models the hall-entry answer in three parts: the BaseResponse status, a LoginUser with the
 * account's profile, balances, levels and worn items, and an ExitRoomBean for the last room. Both
 * nested classes are static, so each can be built or read on its own. Every accessor stores or
 * returns its field unchanged, with no checks, so a null object or a 0 number means the value was
 * absent or never set. Decorations and owned items stay as Gson JsonObject and JsonArray trees,
 * while the rest are typed fields.
 */
package cn.torvalor.bean;

import cl.base.OwnSkillConfig;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;

/**
 * Answer of the hall entry: the logged-in user with everything the app keeps of the account, the
 * matchmaker flag, and the room the user was in when the app last left it.
 */
public class UserBean extends BaseResponse {
    /**
     * Null when the answer carries no user, so readers must check it before calling its getters.
     */
    private LoginUser user;
    /**
     * A String here, while LoginUser has an int field of the same name; the two are separate
     * values, and nothing here keeps them in step.
     */
    private String matchmaker;
    /**
     * Null when the answer names no last room.
     */
    private ExitRoomBean exitRoom;

    public LoginUser getUser() {
        return user;
    }

    public void setUser(LoginUser user) {
        this.user = user;
    }

    public String getMatchmaker() {
        return matchmaker;
    }

    public void setMatchmaker(String matchmaker) {
        this.matchmaker = matchmaker;
    }

    /**
     * Returns null when no room was set, so reading rid, roomType or role without a check throws a
     * NullPointerException.
     */
    public ExitRoomBean getExitRoom() {
        return exitRoom;
    }

    public void setExitRoom(ExitRoomBean exitRoom) {
        this.exitRoom = exitRoom;
    }

    /**
     * The logged-in user: profile, balances, incomes, ranks and decorations, bindings, and the
     * owned shop items (kept as the server's JSON objects, which the shop pages read back).
     */
    public static class LoginUser {
        /**
         * Ids are Strings, so comparisons must use equals rather than ==.
         */
        private String uid;
        private String niceUid;
        private String nickName;
        /**
         * A list of strings rather than the single string the other beans use; it may be null or
         * empty, and get(0) on an empty list throws.
         */
        private List<String> avatar;
        private int gender;
        /**
         * Both ages are Strings, unlike the int age of TrendBean, so numeric checks need parsing
         * first.
         */
        private String age;
        private String cdAge;
        /**
         * Plain text with no format enforced by this code.
         */
        private String from;
        private String inviteCode;
        private String phone;
        private String realName;
        /**
         * These flags default to false, which is also what they read when the answer never set
         * them.
         */
        private boolean real;
        private boolean phoneBind;
        private boolean wxBind;
        private boolean chooseGender;
        /**
         * The field keeps its is prefix while the accessors are isCharged() and setCharged(), so
         * bean tools see the property as charged.
         */
        private boolean isCharged;
        /**
         * A long, like the other time fields here, so it holds values past the int range.
         */
        private long createTime;
        /**
         * An int, unlike the String matchmaker of the outer UserBean; 0 is both the default and a
         * possible value.
         */
        private int matchmaker;
        /**
         * diamond, money, moneyOld, cash and gold are ints capped at 2147483647, so a sum past
         * that wraps to a negative number.
         */
        private int diamond;
        private int money;
        private int moneyOld;
        private int cash;
        /**
         * The one balance kept as a long, so it holds counts past the int limit that the other
         * balances cannot.
         */
        private long beans;
        private int gold;
        private int agentPoint;
        /**
         * teamLevel has the same int type as teamLevel in TeamLevelUpResponse, so a value from
         * that answer fits without conversion.
         */
        private int level;
        private int teamLevel;
        private int teamScore;
        /**
         * The income fields are ints defaulting to 0, so an income that was never set reads as no
         * income.
         */
        private int weekIncome;
        private int monthIncome;
        private int lastWeekIncome;
        private int lastMonthIncome;
        /**
         * Ints defaulting to 0, so a score that was never sent reads as 0.
         */
        private int fifthScore;
        private int lastFifthScore;
        private int hostCount;
        private int hostTime;
        private int hostForbidId;
        /**
         * A free-text description beside the int id above; each has its own setter, so either can
         * change without the other.
         */
        private String hostForbidDesc;
        /**
         * A long, while forbidSpeakerTime below is a String, so the two need different handling
         * before any comparison.
         */
        private long forbidTime;
        private String forbidSpeakerTime;
        /**
         * Same names and int type as the fields of SpeakerFreeResult, so a value from that answer
         * fits here without conversion.
         */
        private int speakerFree;
        private int speakerShare;
        /**
         * The three speaker counts are ints that read 0 until set.
         */
        private int speakerCount;
        private int speakerCardCount;
        private int speakerShareCount;
        /**
         * The four mm fields are longs, wide enough for values past the int range, and they read 0
         * until set.
         */
        private long mmThree;
        private long mmSeven;
        private long mmAuction;
        private long mmKtv;
        /**
         * The five active fields are ints that read 0 until set.
         */
        private int activeBase;
        private int activeAdd;
        private int activeTeam;
        private int activeAlly;
        private int activeHero;
        /**
         * vipType is text and vipEndTime a long; nothing here checks the end time against the
         * clock, so an expired value still reads as set.
         */
        private String vipType;
        private long vipEndTime;
        private int vipRank;
        private String vipAlias;
        /**
         * A typed PagEffectBean, unlike the decoration fields further down that stay raw JSON;
         * null until set.
         */
        private PagEffectBean vipEnter;
        /**
         * The rank ids are ints, so 0 stands both for the default and for an id of 0.
         */
        private int rankTagId;
        private int rankMedalId;
        private int rankDanmuId;
        private String rankTitle;
        private String headType;
        /**
         * headType and headId are Strings kept apart from the head JsonObject below; setting one
         * leaves the others unchanged.
         */
        private String headId;
        private String guardName;
        private String loverName;
        /**
         * An int id beside the String loverName; 0 is both the default and a possible id.
         */
        private int loverConfigId;
        private String singleLoveName;
        private String singleLoveDate;
        /**
         * The wear flag and the end time are separate fields, and this code keeps no link between
         * them.
         */
        private boolean qixiLoverWear;
        private long qixiLoverEndTime;
        private int qixiLoverLevel;
        private String qixiLoverName;
        private String activityTailWear;
        /**
         * The level is a String while its end time is a long, so comparing levels needs parsing.
         */
        private String blessLevel;
        private long blessEndTime;
        /**
         * A single String level, kept apart from the angelLevels map below; setting one does not
         * update the other.
         */
        private String angelLevel;
        private long angelEndTime;
        /**
         * A missing key makes get return null, and unboxing that null into a long throws a
         * NullPointerException, so use getOrDefault or check containsKey first.
         */
        private HashMap<String, Long> angelLevels;
        /**
         * Keys are boxed Integers, so get(5) autoboxes and finds the entry stored under 5; a
         * missing key returns null, and the whole map is null until set.
         */
        private HashMap<Integer, OwnSkillConfig> skills;
        private boolean angelRoomOpen;
        private boolean superModel;
        /**
         * superAdmin is an int while superModel above is a boolean; both read as 0 or false until
         * set.
         */
        private int superAdmin;
        private int spoofLevel;
        private int laborLevel;
        /**
         * These fields hold Gson JSON trees, not typed beans, so readers fetch members by key;
         * JsonObject.get returns null for a missing member, and each field is null until set.
         */
        private JsonObject liveStreamer;
        /**
         * A JsonArray read by index; get with an index at or past its size throws an
         * IndexOutOfBoundsException.
         */
        private JsonArray gids;
        private JsonObject bg;
        private JsonObject head;
        private JsonObject enter;
        private JsonObject medal;
        private JsonObject bubbel;
        private JsonObject bags;
        /**
         * Both lists are null until set, and contains on a null list throws a
         * NullPointerException, so check them first.
         */
        private List<String> blockList;
        private List<String> blockedList;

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

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        /**
         * Returns the stored list itself, so edits by a caller change this user.
         */
        public List<String> getAvatar() {
            return avatar;
        }

        public void setAvatar(List<String> avatar) {
            this.avatar = avatar;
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

        public String getCdAge() {
            return cdAge;
        }

        public void setCdAge(String cdAge) {
            this.cdAge = cdAge;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public void setInviteCode(String inviteCode) {
            this.inviteCode = inviteCode;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public boolean isReal() {
            return real;
        }

        public void setReal(boolean real) {
            this.real = real;
        }

        public boolean isPhoneBind() {
            return phoneBind;
        }

        public void setPhoneBind(boolean phoneBind) {
            this.phoneBind = phoneBind;
        }

        public boolean isWxBind() {
            return wxBind;
        }

        public void setWxBind(boolean wxBind) {
            this.wxBind = wxBind;
        }

        public boolean isChooseGender() {
            return chooseGender;
        }

        public void setChooseGender(boolean chooseGender) {
            this.chooseGender = chooseGender;
        }

        public boolean isCharged() {
            return isCharged;
        }

        public void setCharged(boolean isCharged) {
            this.isCharged = isCharged;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getMatchmaker() {
            return matchmaker;
        }

        public void setMatchmaker(int matchmaker) {
            this.matchmaker = matchmaker;
        }

        public int getDiamond() {
            return diamond;
        }

        public void setDiamond(int diamond) {
            this.diamond = diamond;
        }

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public int getMoneyOld() {
            return moneyOld;
        }

        public void setMoneyOld(int moneyOld) {
            this.moneyOld = moneyOld;
        }

        public int getCash() {
            return cash;
        }

        public void setCash(int cash) {
            this.cash = cash;
        }

        public long getBeans() {
            return beans;
        }

        public void setBeans(long beans) {
            this.beans = beans;
        }

        public int getGold() {
            return gold;
        }

        public void setGold(int gold) {
            this.gold = gold;
        }

        public int getAgentPoint() {
            return agentPoint;
        }

        public void setAgentPoint(int agentPoint) {
            this.agentPoint = agentPoint;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getTeamLevel() {
            return teamLevel;
        }

        public void setTeamLevel(int teamLevel) {
            this.teamLevel = teamLevel;
        }

        public int getTeamScore() {
            return teamScore;
        }

        public void setTeamScore(int teamScore) {
            this.teamScore = teamScore;
        }

        public int getWeekIncome() {
            return weekIncome;
        }

        public void setWeekIncome(int weekIncome) {
            this.weekIncome = weekIncome;
        }

        public int getMonthIncome() {
            return monthIncome;
        }

        public void setMonthIncome(int monthIncome) {
            this.monthIncome = monthIncome;
        }

        public int getLastWeekIncome() {
            return lastWeekIncome;
        }

        public void setLastWeekIncome(int lastWeekIncome) {
            this.lastWeekIncome = lastWeekIncome;
        }

        public int getLastMonthIncome() {
            return lastMonthIncome;
        }

        public void setLastMonthIncome(int lastMonthIncome) {
            this.lastMonthIncome = lastMonthIncome;
        }

        public int getFifthScore() {
            return fifthScore;
        }

        public void setFifthScore(int fifthScore) {
            this.fifthScore = fifthScore;
        }

        public int getLastFifthScore() {
            return lastFifthScore;
        }

        public void setLastFifthScore(int lastFifthScore) {
            this.lastFifthScore = lastFifthScore;
        }

        public int getHostCount() {
            return hostCount;
        }

        public void setHostCount(int hostCount) {
            this.hostCount = hostCount;
        }

        public int getHostTime() {
            return hostTime;
        }

        public void setHostTime(int hostTime) {
            this.hostTime = hostTime;
        }

        public int getHostForbidId() {
            return hostForbidId;
        }

        public void setHostForbidId(int hostForbidId) {
            this.hostForbidId = hostForbidId;
        }

        public String getHostForbidDesc() {
            return hostForbidDesc;
        }

        public void setHostForbidDesc(String hostForbidDesc) {
            this.hostForbidDesc = hostForbidDesc;
        }

        public long getForbidTime() {
            return forbidTime;
        }

        public void setForbidTime(long forbidTime) {
            this.forbidTime = forbidTime;
        }

        /**
         * Returns the text as stored; it must be parsed before it can be compared with the long
         * forbidTime.
         */
        public String getForbidSpeakerTime() {
            return forbidSpeakerTime;
        }

        public void setForbidSpeakerTime(String forbidSpeakerTime) {
            this.forbidSpeakerTime = forbidSpeakerTime;
        }

        public int getSpeakerFree() {
            return speakerFree;
        }

        public void setSpeakerFree(int speakerFree) {
            this.speakerFree = speakerFree;
        }

        public int getSpeakerShare() {
            return speakerShare;
        }

        public void setSpeakerShare(int speakerShare) {
            this.speakerShare = speakerShare;
        }

        public int getSpeakerCount() {
            return speakerCount;
        }

        public void setSpeakerCount(int speakerCount) {
            this.speakerCount = speakerCount;
        }

        public int getSpeakerCardCount() {
            return speakerCardCount;
        }

        public void setSpeakerCardCount(int speakerCardCount) {
            this.speakerCardCount = speakerCardCount;
        }

        public int getSpeakerShareCount() {
            return speakerShareCount;
        }

        public void setSpeakerShareCount(int speakerShareCount) {
            this.speakerShareCount = speakerShareCount;
        }

        public long getMmThree() {
            return mmThree;
        }

        public void setMmThree(long mmThree) {
            this.mmThree = mmThree;
        }

        public long getMmSeven() {
            return mmSeven;
        }

        public void setMmSeven(long mmSeven) {
            this.mmSeven = mmSeven;
        }

        public long getMmAuction() {
            return mmAuction;
        }

        public void setMmAuction(long mmAuction) {
            this.mmAuction = mmAuction;
        }

        public long getMmKtv() {
            return mmKtv;
        }

        public void setMmKtv(long mmKtv) {
            this.mmKtv = mmKtv;
        }

        public int getActiveBase() {
            return activeBase;
        }

        public void setActiveBase(int activeBase) {
            this.activeBase = activeBase;
        }

        public int getActiveAdd() {
            return activeAdd;
        }

        public void setActiveAdd(int activeAdd) {
            this.activeAdd = activeAdd;
        }

        public int getActiveTeam() {
            return activeTeam;
        }

        public void setActiveTeam(int activeTeam) {
            this.activeTeam = activeTeam;
        }

        public int getActiveAlly() {
            return activeAlly;
        }

        public void setActiveAlly(int activeAlly) {
            this.activeAlly = activeAlly;
        }

        public int getActiveHero() {
            return activeHero;
        }

        public void setActiveHero(int activeHero) {
            this.activeHero = activeHero;
        }

        public String getVipType() {
            return vipType;
        }

        public void setVipType(String vipType) {
            this.vipType = vipType;
        }

        /**
         * Returns the raw long; any expiry test against the current time is left to the caller.
         */
        public long getVipEndTime() {
            return vipEndTime;
        }

        public void setVipEndTime(long vipEndTime) {
            this.vipEndTime = vipEndTime;
        }

        public int getVipRank() {
            return vipRank;
        }

        public void setVipRank(int vipRank) {
            this.vipRank = vipRank;
        }

        public String getVipAlias() {
            return vipAlias;
        }

        public void setVipAlias(String vipAlias) {
            this.vipAlias = vipAlias;
        }

        public PagEffectBean getVipEnter() {
            return vipEnter;
        }

        public void setVipEnter(PagEffectBean vipEnter) {
            this.vipEnter = vipEnter;
        }

        public int getRankTagId() {
            return rankTagId;
        }

        public void setRankTagId(int rankTagId) {
            this.rankTagId = rankTagId;
        }

        public int getRankMedalId() {
            return rankMedalId;
        }

        public void setRankMedalId(int rankMedalId) {
            this.rankMedalId = rankMedalId;
        }

        public int getRankDanmuId() {
            return rankDanmuId;
        }

        public void setRankDanmuId(int rankDanmuId) {
            this.rankDanmuId = rankDanmuId;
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

        public String getGuardName() {
            return guardName;
        }

        public void setGuardName(String guardName) {
            this.guardName = guardName;
        }

        public String getLoverName() {
            return loverName;
        }

        public void setLoverName(String loverName) {
            this.loverName = loverName;
        }

        public int getLoverConfigId() {
            return loverConfigId;
        }

        public void setLoverConfigId(int loverConfigId) {
            this.loverConfigId = loverConfigId;
        }

        public String getSingleLoveName() {
            return singleLoveName;
        }

        public void setSingleLoveName(String singleLoveName) {
            this.singleLoveName = singleLoveName;
        }

        public String getSingleLoveDate() {
            return singleLoveDate;
        }

        public void setSingleLoveDate(String singleLoveDate) {
            this.singleLoveDate = singleLoveDate;
        }

        public boolean isQixiLoverWear() {
            return qixiLoverWear;
        }

        public void setQixiLoverWear(boolean qixiLoverWear) {
            this.qixiLoverWear = qixiLoverWear;
        }

        public long getQixiLoverEndTime() {
            return qixiLoverEndTime;
        }

        public void setQixiLoverEndTime(long qixiLoverEndTime) {
            this.qixiLoverEndTime = qixiLoverEndTime;
        }

        public int getQixiLoverLevel() {
            return qixiLoverLevel;
        }

        public void setQixiLoverLevel(int qixiLoverLevel) {
            this.qixiLoverLevel = qixiLoverLevel;
        }

        public String getQixiLoverName() {
            return qixiLoverName;
        }

        public void setQixiLoverName(String qixiLoverName) {
            this.qixiLoverName = qixiLoverName;
        }

        public String getActivityTailWear() {
            return activityTailWear;
        }

        public void setActivityTailWear(String activityTailWear) {
            this.activityTailWear = activityTailWear;
        }

        public String getBlessLevel() {
            return blessLevel;
        }

        public void setBlessLevel(String blessLevel) {
            this.blessLevel = blessLevel;
        }

        public long getBlessEndTime() {
            return blessEndTime;
        }

        public void setBlessEndTime(long blessEndTime) {
            this.blessEndTime = blessEndTime;
        }

        public String getAngelLevel() {
            return angelLevel;
        }

        public void setAngelLevel(String angelLevel) {
            this.angelLevel = angelLevel;
        }

        public long getAngelEndTime() {
            return angelEndTime;
        }

        public void setAngelEndTime(long angelEndTime) {
            this.angelEndTime = angelEndTime;
        }

        /**
         * Returns the stored map, not a copy, so putting an entry through it changes this user.
         */
        public HashMap<String, Long> getAngelLevels() {
            return angelLevels;
        }

        /**
         * Keeps the given map by reference, so later changes by the caller show up here.
         */
        public void setAngelLevels(HashMap<String, Long> angelLevels) {
            this.angelLevels = angelLevels;
        }

        /**
         * Returns the live map, so removing an entry removes that skill from this user as well.
         */
        public HashMap<Integer, OwnSkillConfig> getSkills() {
            return skills;
        }

        public void setSkills(HashMap<Integer, OwnSkillConfig> skills) {
            this.skills = skills;
        }

        public boolean isAngelRoomOpen() {
            return angelRoomOpen;
        }

        public void setAngelRoomOpen(boolean angelRoomOpen) {
            this.angelRoomOpen = angelRoomOpen;
        }

        public boolean isSuperModel() {
            return superModel;
        }

        public void setSuperModel(boolean superModel) {
            this.superModel = superModel;
        }

        public int getSuperAdmin() {
            return superAdmin;
        }

        public void setSuperAdmin(int superAdmin) {
            this.superAdmin = superAdmin;
        }

        public int getSpoofLevel() {
            return spoofLevel;
        }

        public void setSpoofLevel(int spoofLevel) {
            this.spoofLevel = spoofLevel;
        }

        public int getLaborLevel() {
            return laborLevel;
        }

        public void setLaborLevel(int laborLevel) {
            this.laborLevel = laborLevel;
        }

        /**
         * Returns the stored tree with no copy made, so add or remove on it changes what this user
         * holds.
         */
        public JsonObject getLiveStreamer() {
            return liveStreamer;
        }

        public void setLiveStreamer(JsonObject liveStreamer) {
            this.liveStreamer = liveStreamer;
        }

        public JsonArray getGids() {
            return gids;
        }

        public void setGids(JsonArray gids) {
            this.gids = gids;
        }

        public JsonObject getBg() {
            return bg;
        }

        public void setBg(JsonObject bg) {
            this.bg = bg;
        }

        public JsonObject getHead() {
            return head;
        }

        public void setHead(JsonObject head) {
            this.head = head;
        }

        public JsonObject getEnter() {
            return enter;
        }

        public void setEnter(JsonObject enter) {
            this.enter = enter;
        }

        public JsonObject getMedal() {
            return medal;
        }

        public void setMedal(JsonObject medal) {
            this.medal = medal;
        }

        public JsonObject getBubbel() {
            return bubbel;
        }

        public void setBubbel(JsonObject bubbel) {
            this.bubbel = bubbel;
        }

        /**
         * Like the other JSON getters, hands back the tree itself, so edits reach this bean.
         */
        public JsonObject getBags() {
            return bags;
        }

        public void setBags(JsonObject bags) {
            this.bags = bags;
        }

        /**
         * Returns the live list, so adding an id through it changes this user's block list
         * directly.
         */
        public List<String> getBlockList() {
            return blockList;
        }

        public void setBlockList(List<String> blockList) {
            this.blockList = blockList;
        }

        public List<String> getBlockedList() {
            return blockedList;
        }

        /**
         * Stores the reference as given; passing null clears the list, so later reads must expect
         * null.
         */
        public void setBlockedList(List<String> blockedList) {
            this.blockedList = blockedList;
        }
    }

    /** The room the user was in; the hall offers to go back to it. */
    public static class ExitRoomBean {
        /**
         * Both ids are Strings, so compare them with equals.
         */
        private String rid;
        private String roomType;
        /**
         * An int defaulting to 0, so an unset role and a role of 0 read the same.
         */
        private int role;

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

        public int getRole() {
            return role;
        }

        public void setRole(int role) {
            this.role = role;
        }
    }
}
