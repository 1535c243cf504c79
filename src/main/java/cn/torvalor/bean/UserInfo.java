/*
 * Holds one user's profile and account state as a flat set of fields, each read and written by its
 * own accessor with no validation, conversion or derived values. Most values, including counts,
 * levels and balances such as diamond, cash and money, are kept as Strings, so callers must parse
 * them; only moneyOld, angelEndTime, vipRank, loverConfigId and the three rank ids are primitives.
 * Four of the five qixiLover fields use boxed types that stay null until set, and angelLevels is a
 * map stored by reference. No field is kept in step with any other.
 */
package cn.torvalor.bean;

import java.util.HashMap;

public class UserInfo {
    /**
     * Stored as text; a value such as "120" must be parsed before arithmetic, and parsing fails on
     * null or non-numeric input.
     */
    private String diamond;
    private String forbidTime;
    private String forbidSpeakTime;
    /**
     * A primitive long, unlike vipEndTime which is a String, so the two end times need different
     * handling; this one stays 0 when unset.
     */
    private long angelEndTime;

    private String speakerCardCount;
    private String gender;
    private String hostForbidDesc;
    private String hostForbidId;
    private String phone;
    private String realName;
    private String cash;
    private String activeHero;
    /**
     * Stored as a String; comparing two levels as text orders "10" before "9", so parse them to
     * numbers before comparing.
     */
    private String level;
    private String activeBase;
    private String activeAdd;
    private String activeTeam;
    private String activeAlly;
    private String mmSeven;
    private String mmThree;
    private String mmAuction;
    private String mmKtv;
    private String laborLevel;
    private String real;
    /**
     * The bind flags are Strings, not booleans, and the class defines no set of allowed values.
     */
    private String phoneBind;
    private String wxBind;
    private String speakerShareCount;
    private String spoofLevel;
    /**
     * speakerCount, speakerCardCount and speakerShareCount are three separate text counts; none is
     * derived from the others.
     */
    private String speakerCount;
    /**
     * A String flag, not a boolean.
     */
    private String angelRoomOpen;
    private String blessLevel;
    private String headType;
    /**
     * Separate from angelLevels; setting one never updates the other.
     */
    private String angelLevel;
    private String speakerShare;
    /**
     * Separate from qixiLoverName and singleLoveName; the class never copies between them.
     */
    private String loverName;
    private String matchmaker;
    private String speakerFree;
    private String guardName;
    /**
     * The String money and the int moneyOld are two independent fields; neither setter touches the
     * other.
     */
    private String money;
    private String vipType;
    private String vipEndTime;
    private int moneyOld;
    /**
     * vipAlias, vipType and vipEndTime are independent strings; setting one leaves the others
     * untouched.
     */
    private String vipAlias;
    /**
     * Stored by reference; a null value is accepted and returned as is.
     */
    private PagEffectBean vipEnter;
    private int loverConfigId;
    private String niceUid;

    /**
     * These four ints stay 0 when never set, which the class does not tell apart from an explicit
     * 0.
     */
    private int vipRank;
    private int rankTagId;
    private int rankMedalId;
    private int rankDanmuId;

    /**
     * The explicit null initializers match Java's default for object fields and change nothing.
     */
    private String singleLoveName = null;
    private String singleLoveDate = null;

    /**
     * Boxed types, so these qixiLover fields are null until set, unlike the primitive fields
     * above.
     */
    private Boolean qixiLoverWear;
    private Long qixiLoverEndTime;
    private Integer qixiLoverLevel;
    private String qixiLoverName;
    /**
     * An Integer, while niceUid is a String, so the two cannot be compared without conversion.
     */
    private Integer qixiLoverUid;

    private String activityTailWear = null;

    /**
     * Boxed Long values may be null, and get on a missing key also returns null, so unboxing
     * either result throws NullPointerException.
     */
    private HashMap<String, Long> angelLevels;

    public PagEffectBean getVipEnter() {
        return vipEnter;
    }

    public void setVipEnter(PagEffectBean vipEnter) {
        this.vipEnter = vipEnter;
    }

    public String getVipAlias() {
        return vipAlias;
    }

    public void setVipAlias(String vipAlias) {
        this.vipAlias = vipAlias;
    }

    public int getMoneyOld() {
        return moneyOld;
    }

    public void setMoneyOld(int moneyOld) {
        this.moneyOld = moneyOld;
    }

    public long getAngelEndTime() {
        return angelEndTime;
    }

    public void setAngelEndTime(long angelEndTime) {
        this.angelEndTime = angelEndTime;
    }

    public String getMmAuction() {
        return mmAuction;
    }

    public void setMmAuction(String mmAuction) {
        this.mmAuction = mmAuction;
    }

    public String getMmKtv() {
        return mmKtv;
    }

    public void setMmKtv(String mmKtv) {
        this.mmKtv = mmKtv;
    }

    public int getLoverConfigId() {
        return loverConfigId;
    }

    /**
     * Accepts any int, including negatives; no range is enforced.
     */
    public void setLoverConfigId(int loverConfigId) {
        this.loverConfigId = loverConfigId;
    }

    public int getVipRank() {
        return vipRank;
    }

    public void setVipRank(int vipRank) {
        this.vipRank = vipRank;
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

    public String getNiceUid() {
        return niceUid;
    }

    public void setNiceUid(String niceUid) {
        this.niceUid = niceUid;
    }

    public String getActivityTailWear() {
        return activityTailWear;
    }

    public void setActivityTailWear(String activityTailWear) {
        this.activityTailWear = activityTailWear;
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

    /**
     * Returns the boxed Boolean, which is null until set; using it directly in an if unboxes it
     * and throws NullPointerException when null. Standard JavaBeans introspection accepts the is
     * prefix only for a primitive boolean return, so it does not see this method as a property
     * getter.
     */
    public Boolean isQixiLoverWear() {
        return qixiLoverWear;
    }

    public void setQixiLoverWear(Boolean qixiLoverWear) {
        this.qixiLoverWear = qixiLoverWear;
    }

    public Long getQixiLoverEndTime() {
        return qixiLoverEndTime;
    }

    public void setQixiLoverEndTime(Long qixiLoverEndTime) {
        this.qixiLoverEndTime = qixiLoverEndTime;
    }

    public Integer getQixiLoverLevel() {
        return qixiLoverLevel;
    }

    public void setQixiLoverLevel(Integer qixiLoverLevel) {
        this.qixiLoverLevel = qixiLoverLevel;
    }

    public String getQixiLoverName() {
        return qixiLoverName;
    }

    public void setQixiLoverName(String qixiLoverName) {
        this.qixiLoverName = qixiLoverName;
    }

    public Integer getQixiLoverUid() {
        return qixiLoverUid;
    }

    public void setQixiLoverUid(Integer qixiLoverUid) {
        this.qixiLoverUid = qixiLoverUid;
    }

    /**
     * Returns the count as a String; a null result means it was never set.
     */
    public String getSpeakerCardCount() {
        return speakerCardCount;
    }

    public void setSpeakerCardCount(String speakerCardCount) {
        this.speakerCardCount = speakerCardCount;
    }

    public String getForbidTime() {
        return forbidTime;
    }

    public void setForbidTime(String forbidTime) {
        this.forbidTime = forbidTime;
    }

    public String getDiamond() {
        return diamond;
    }

    public void setDiamond(String diamond) {
        this.diamond = diamond;
    }

    /**
     * The accessor pair is named ForbidSpeaker while the field is forbidSpeakTime, so tools
     * mapping by field name and by accessor name see different property names.
     */
    public String getForbidSpeakerTime() {
        return forbidSpeakTime;
    }

    /**
     * Writes forbidSpeakTime; there is no field named forbidSpeakerTime.
     */
    public void setForbidSpeakerTime(String forbidSpeakerTime) {
        this.forbidSpeakTime = forbidSpeakerTime;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getHostForbidDesc() {
        return hostForbidDesc;
    }

    public void setHostForbidDesc(String hostForbidDesc) {
        this.hostForbidDesc = hostForbidDesc;
    }

    public String getHostForbidId() {
        return hostForbidId;
    }

    public void setHostForbidId(String hostForbidId) {
        this.hostForbidId = hostForbidId;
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

    /**
     * Like diamond, cash comes back as raw text, possibly null.
     */
    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public String getActiveHero() {
        return activeHero;
    }

    public void setActiveHero(String activeHero) {
        this.activeHero = activeHero;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getActiveBase() {
        return activeBase;
    }

    public void setActiveBase(String activeBase) {
        this.activeBase = activeBase;
    }

    public String getActiveAdd() {
        return activeAdd;
    }

    public void setActiveAdd(String activeAdd) {
        this.activeAdd = activeAdd;
    }

    public String getActiveTeam() {
        return activeTeam;
    }

    public void setActiveTeam(String activeTeam) {
        this.activeTeam = activeTeam;
    }

    public String getActiveAlly() {
        return activeAlly;
    }

    public void setActiveAlly(String activeAlly) {
        this.activeAlly = activeAlly;
    }

    public String getMmSeven() {
        return mmSeven;
    }

    public void setMmSeven(String mmSeven) {
        this.mmSeven = mmSeven;
    }

    public String getMmThree() {
        return mmThree;
    }

    public void setMmThree(String mmThree) {
        this.mmThree = mmThree;
    }

    public String getLaborLevel() {
        return laborLevel;
    }

    public void setLaborLevel(String laborLevel) {
        this.laborLevel = laborLevel;
    }

    public String getReal() {
        return real;
    }

    public void setReal(String real) {
        this.real = real;
    }

    public String getPhoneBind() {
        return phoneBind;
    }

    public void setPhoneBind(String phoneBind) {
        this.phoneBind = phoneBind;
    }

    public String getWxBind() {
        return wxBind;
    }

    public void setWxBind(String wxBind) {
        this.wxBind = wxBind;
    }

    public String getSpeakerShareCount() {
        return speakerShareCount;
    }

    public void setSpeakerShareCount(String speakerShareCount) {
        this.speakerShareCount = speakerShareCount;
    }

    public String getSpoofLevel() {
        return spoofLevel;
    }

    public void setSpoofLevel(String spoofLevel) {
        this.spoofLevel = spoofLevel;
    }

    public String getSpeakerCount() {
        return speakerCount;
    }

    public void setSpeakerCount(String speakerCount) {
        this.speakerCount = speakerCount;
    }

    public String getAngelRoomOpen() {
        return angelRoomOpen;
    }

    public void setAngelRoomOpen(String angelRoomOpen) {
        this.angelRoomOpen = angelRoomOpen;
    }

    public String getBlessLevel() {
        return blessLevel;
    }

    public void setBlessLevel(String blessLevel) {
        this.blessLevel = blessLevel;
    }

    public String getHeadType() {
        return headType;
    }

    public void setHeadType(String headType) {
        this.headType = headType;
    }

    public String getAngelLevel() {
        return angelLevel;
    }

    public void setAngelLevel(String angelLevel) {
        this.angelLevel = angelLevel;
    }

    public String getSpeakerShare() {
        return speakerShare;
    }

    public void setSpeakerShare(String speakerShare) {
        this.speakerShare = speakerShare;
    }

    public String getLoverName() {
        return loverName;
    }

    public void setLoverName(String loverName) {
        this.loverName = loverName;
    }

    /**
     * Only a String here, with no link to MatchmakerRanking entries.
     */
    public String getMatchmaker() {
        return matchmaker;
    }

    public void setMatchmaker(String matchmaker) {
        this.matchmaker = matchmaker;
    }

    public String getSpeakerFree() {
        return speakerFree;
    }

    public void setSpeakerFree(String speakerFree) {
        this.speakerFree = speakerFree;
    }

    public String getGuardName() {
        return guardName;
    }

    public void setGuardName(String guardName) {
        this.guardName = guardName;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    /**
     * Returned exactly as stored; no date parsing happens here, so callers must know the format.
     */
    public String getVipEndTime() {
        return vipEndTime;
    }

    public void setVipEndTime(String vipEndTime) {
        this.vipEndTime = vipEndTime;
    }

    /**
     * Returns the stored map itself, so changes made through the result alter this object's state.
     */
    public HashMap<String, Long> getAngelLevels() {
        return angelLevels;
    }

    /**
     * Keeps the caller's map reference; passing null clears it, and later calls to getAngelLevels
     * return null.
     */
    public void setAngelLevels(HashMap<String, Long> angelLevels) {
        this.angelLevels = angelLevels;
    }
}
