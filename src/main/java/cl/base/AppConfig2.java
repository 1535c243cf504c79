/*
 * Holds a large set of application settings as private fields with plain getters and setters that
 * store or return the same reference with no copying or checking, plus small nested holder types
 * for structured entries. Only a few members compute anything: getAwardMap picks zero-valued keys
 * from one of two ticket maps chosen by its flag, isOpenConvertMoneyOld reduces an int flag to a
 * boolean, and EffectShop derives a picture-format test and an adapter item type. A handful of
 * initializers give defaults that hold until the matching setter runs; other unset fields read as
 * null, zero or false.
 */
package cl.base;

import cl.app.utils.StringUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Any field can be replaced at any time through its setter, and no member synchronizes, so when
 * one instance is read from several threads the caller has to finish all writes before handing it
 * over. Collections are stored by reference, so a list or map passed to a setter and later changed
 * by its owner also changes what the getters return.
 */
public class AppConfig2 {

    private ArrayList<RoomCard> roomCard;
    /**
     * One of four separate ArrayList<GiftInfo2> fields in this class, alongside preheatGifts,
     * giftDown and goldGift. This one and share are the only settings the outer toString prints.
     */
    private ArrayList<GiftInfo2> gift;
    private EffectSuit newYearRedPacketRain;
    private List<CnYearCard> cnyearCards;

    public String getIcp() {
        return icp;
    }

    public void setIcp(String icp) {
        this.icp = icp;
    }

    public XindongReward getXindongReward() {
        return xindongReward;
    }

    public void setXindongReward(XindongReward xindongReward) {
        this.xindongReward = xindongReward;
    }

    /**
     * Java resolves fields wherever they appear in the class body, so declaring xindongReward and
     * icp after their accessors has no effect on behaviour. The only ordering that matters is that
     * all field initializers run during construction, before any setter can be called.
     */
    private XindongReward xindongReward;
    private String icp;

    public String getShareMini() {
        return shareMini;
    }

    public void setShareMini(String shareMini) {
        this.shareMini = shareMini;
    }

    private String shareMini;
    private String officialWx;
    /**
     * share and shareContent are two independent ArrayList<ShareBean> fields with their own
     * accessors, and setting one leaves the other untouched.
     */
    private ArrayList<ShareBean> share;
    private ArrayList<Active> activity;
    private OfficaialInfo officialInfo;
    /**
     * Values in this map are boxed Integers and may be null. getAwardMap selects only entries
     * whose value is present and equal to zero, so any other count, including null, leaves the key
     * out of its result.
     */
    private Map<String, Integer> backAwardTickets;

    public int getHasBackTickNext() {
        return hasBackTickNext;
    }

    public void setHasBackTickNext(int hasBackTickNext) {
        this.hasBackTickNext = hasBackTickNext;
    }

    /**
     * Plain int, so an instance whose setter never ran reports 0 here, and callers cannot tell
     * that apart from an explicitly stored 0.
     */
    private int hasBackTickNext;
    private List<PropBagAmount> sendBagGiftMultAmount;
    /**
     * Elements are boxed Integers, so an element read into an int unboxes and throws
     * NullPointerException if that element is null.
     */
    private List<Integer> splitNum;
    private List<SkillLevelBean> skillLevelConfig;
    private List<SkillLevelIcon> skillLevelIconConfig;
    private List<GiftInfo> skillConfig;
    private boolean propBagListNew;
    private long worldMsgDiamond;//世界消息发送消耗的钻石
    private int skillStageEach;
    private List<Integer> hiddenRoomType;//隐藏房间类型

    public List<Integer> getSplitNum() {
        return splitNum;
    }

    public void setSplitNum(List<Integer> splitNum) {
        this.splitNum = splitNum;
    }

    public String getInviteAward() {
        return inviteAward;
    }

    public void setInviteAward(String inviteAward) {
        this.inviteAward = inviteAward;
    }

    private String inviteAward;


    /**
     * Builds the list of ticket keys whose configured count is exactly zero, reading
     * backAwardTickets when isBackAward is true and registerAwardTickets otherwise. For example,
     * if the chosen map holds {"a"=0, "b"=3, "c"=null}, only "a" passes both checks and the result
     * is ["a"]. The two branches apply the same filtering rule, so a change to that rule has to be
     * made in both.
     */
    public List<String> getAwardMap(boolean isBackAward) {
        // A fresh list is made on every call, so callers may add or remove entries without
        // touching either ticket map. When the chosen map is absent, the result is an empty list
        // rather than null.
        List<String> newAward = new ArrayList<>();
        if (isBackAward) {
            // The map field is still null if setBackAwardTickets was never called or was given
            // null. This guard skips the loop in that case, so the method returns the empty list
            // instead of throwing NullPointerException on entrySet.
            if (backAwardTickets != null) {
                for (Map.Entry<String, Integer> award : backAwardTickets.entrySet()) {
                    // The null test must come first, because comparing a null Integer with the int
                    // literal 0 unboxes it and throws NullPointerException. With the test in place
                    // the comparison is numeric, so any Integer holding 0 matches, not only a
                    // cached instance.
                    if (award.getValue() != null && award.getValue() == 0) {
                        newAward.add(award.getKey());
                    }
                }
            }
        } else {
            // Same guard as the back-ticket branch, covering a register map that was never set or
            // was set to null.
            if (registerAwardTickets != null) {
                for (Map.Entry<String, Integer> award : registerAwardTickets.entrySet()) {
                    // Same filter as the back-ticket branch: a key is kept only when its value is
                    // non-null and numerically zero. For example, "x"=0 is kept while "y"=1 and
                    // "z"=null are dropped.
                    if (award.getValue() != null && award.getValue() == 0) {
                        newAward.add(award.getKey());
                    }
                }
            }
        }

        // Keys appear in whatever order the stored map iterates. For a HashMap that order is
        // unspecified and can differ between map instances, so callers must not rely on position
        // in the returned list.
        return newAward;
    }

    /**
     * Returns the stored map itself, so entries a caller adds or changes through it are exactly
     * what a later getAwardMap(false) call will filter.
     */
    public Map<String, Integer> getRegisterAwardTickets() {
        return registerAwardTickets;
    }

    public void setRegisterAwardTickets(Map<String, Integer> registerAwardTickets) {
        this.registerAwardTickets = registerAwardTickets;
    }

    private Map<String, Integer> registerAwardTickets;

    /**
     * Also a live reference: changing this map changes the outcome of getAwardMap(true).
     */
    public Map<String, Integer> getBackAwardTickets() {
        return backAwardTickets;
    }

    public void setBackAwardTickets(Map<String, Integer> backAwardTickets) {
        this.backAwardTickets = backAwardTickets;
    }


    public boolean isBoardcastCheck() {
        return isBoardcastCheck;
    }

    /**
     * The field carries an "is" prefix while its accessors are isBoardcastCheck and
     * setBoardcastCheck, so the accessor-derived property name is boardcastCheck and the
     * field-derived name is isBoardcastCheck. Anything that maps values by one naming scheme sees
     * a different key than the other. The same pattern applies to isFishRoomInvite,
     * isEnableExclusive, isScreenShot, isFilterRid, isMainGrayShade, isLoverDay and isNewAuction.
     */
    private boolean isBoardcastCheck;

    public void setBoardcastCheck(boolean boardcastCheck) {
        isBoardcastCheck = boardcastCheck;
    }

    public boolean isFishRoomInvite() {
        return isFishRoomInvite;
    }

    public void setFishRoomInvite(boolean fishRoomInvite) {
        isFishRoomInvite = fishRoomInvite;
    }

    private boolean isFishRoomInvite;

    /**
     * Returns the stored list, which stays null until setHiddenRoomType runs, so a membership test
     * on the result needs a null check first.
     */
    public List<Integer> getHiddenRoomType() {
        return hiddenRoomType;
    }

    public void setHiddenRoomType(List<Integer> hiddenRoomType) {
        this.hiddenRoomType = hiddenRoomType;
    }

    public boolean isEnableExclusive() {
        return isEnableExclusive;
    }

    public void setEnableExclusive(boolean enableExclusive) {
        isEnableExclusive = enableExclusive;
    }

    private boolean isEnableExclusive;

    /**
     * The setter accepts only a HashMap, so a caller holding another Map implementation has to
     * copy it into a HashMap before storing it here. The getter returns that same HashMap.
     */
    public HashMap<String, String> getAppField() {
        return appField;
    }

    public void setAppField(HashMap<String, String> appField) {
        this.appField = appField;
    }

    private HashMap<String, String> appField;

    public int getBackRate() {
        return backRate;
    }

    public void setBackRate(int backRate) {
        this.backRate = backRate;
    }

    private int backRate;

    public void setNonageStatus(int nonageStatus) {
        this.nonageStatus = nonageStatus;
    }

    public int getNonageStatus() {
        return nonageStatus;
    }

    /**
     * Plain int with no helper converting it, so callers compare the raw number themselves; it
     * reads 0 until set.
     */
    private int nonageStatus;

    public boolean isTeenageSwitch() {
        return teenageSwitch;
    }

    public void setTeenageSwitch(boolean teenageSwitch) {
        this.teenageSwitch = teenageSwitch;
    }

    /**
     * Unlike the other flags in this class, this one starts as true, so a freshly built instance
     * reports the switch on until setTeenageSwitch(false) is called.
     */
    private boolean teenageSwitch = true;//默认开启防沉迷

    public int getRoomPreferGiftId() {
        return roomPreferGiftId;
    }

    public void setRoomPreferGiftId(int roomPreferGiftId) {
        this.roomPreferGiftId = roomPreferGiftId;
    }

    public int getRoomInterestGiftId() {
        return roomInterestGiftId;
    }

    public void setRoomInterestGiftId(int roomInterestGiftId) {
        this.roomInterestGiftId = roomInterestGiftId;
    }

    /**
     * Both gift ids are primitive ints and read 0 until set, so 0 is what callers see when no id
     * was configured.
     */
    private int roomPreferGiftId;

    private int roomInterestGiftId;

    public EffectSuit getNewYearRedPacketRain() {
        return newYearRedPacketRain;
    }

    public void setNewYearRedPacketRain(EffectSuit newYearRedPacketRain) {
        this.newYearRedPacketRain = newYearRedPacketRain;
    }

    public List<CnYearCard> getCnyearCards() {
        return cnyearCards;
    }

    public void setCnyearCards(List<CnYearCard> cnyearCards) {
        this.cnyearCards = cnyearCards;
    }

    public List<PropBagAmount> getSendBagGiftMultAmount() {
        return sendBagGiftMultAmount;
    }

    public void setSendBagGiftMultAmount(List<PropBagAmount> sendBagGiftMultAmount) {
        this.sendBagGiftMultAmount = sendBagGiftMultAmount;
    }

    public boolean isPropBagListNew() {
        return propBagListNew;
    }

    public void setPropBagListNew(boolean propBagListNew) {
        this.propBagListNew = propBagListNew;
    }

    public List<SkillLevelIcon> getSkillLevelIconConfig() {
        return skillLevelIconConfig;
    }

    public void setSkillLevelIconConfig(List<SkillLevelIcon> skillLevelIconConfig) {
        this.skillLevelIconConfig = skillLevelIconConfig;
    }

    public List<GiftInfo> getSkillConfig() {
        return skillConfig;
    }

    public void setSkillConfig(List<GiftInfo> skillConfig) {
        this.skillConfig = skillConfig;
    }

    public List<SkillLevelBean> getSkillLevelConfig() {
        return skillLevelConfig;
    }

    public void setSkillLevelConfig(List<SkillLevelBean> skillLevelConfig) {
        this.skillLevelConfig = skillLevelConfig;
    }

    public int getSkillStageEach() {
        return skillStageEach;
    }

    public void setSkillStageEach(int skillStageEach) {
        this.skillStageEach = skillStageEach;
    }

    public long getWorldMsgDiamond() {
        return worldMsgDiamond;
    }

    public void setWorldMsgDiamond(long worldMsgDiamond) {
        this.worldMsgDiamond = worldMsgDiamond;
    }

    public void setIsConvertMoneyOld(int isConvertMoneyOld) {
        this.isConvertMoneyOld = isConvertMoneyOld;
    }

    public int getIsConvertMoneyOld() {
        return isConvertMoneyOld;
    }

    //是否兑换之前的逻辑   1：是
    private int isConvertMoneyOld;

    /**
     * Derived from isConvertMoneyOld rather than stored. Only the exact value 1 gives true, so 0,
     * 2 or -1 all give false, and the raw int stays available through getIsConvertMoneyOld.
     */
    public boolean isOpenConvertMoneyOld() {
        return isConvertMoneyOld == 1;
    }

    public boolean isTrendApiNew() {
        return trendApiNew;
    }

    public void setTrendApiNew(boolean trendApiNew) {
        this.trendApiNew = trendApiNew;
    }

    private boolean trendApiNew; //控制动态开关
    private boolean trendVideoCompress;//是否开启视频压缩
    private boolean trendVideoEnable; // 控制拍摄和发布视频开关

    public boolean isTrendVideoCompress() {
        return trendVideoCompress;
    }

    public void setTrendVideoCompress(boolean trendVideoCompress) {
        this.trendVideoCompress = trendVideoCompress;
    }

    public boolean isTrendVideoEnable() {
        return trendVideoEnable;
    }

    public void setTrendVideoEnable(boolean trendVideoEnable) {
        this.trendVideoEnable = trendVideoEnable;
    }

    public long getTrendReplySkipTime() {
        return trendReplySkipTime;
    }

    public void setTrendReplySkipTime(long trendReplySkipTime) {
        this.trendReplySkipTime = trendReplySkipTime;
    }

    //动态长视频回复跳过时间
    private long trendReplySkipTime;

    /**
     * Typed as a concrete ArrayList in both getter and setter, so callers get index access without
     * a cast, and a value must already be an ArrayList to be stored.
     */
    private ArrayList<String> onlineSystemRids;

    public ArrayList<String> getOnlineSystemRids() {
        return onlineSystemRids;
    }

    public void setOnlineSystemRids(ArrayList<String> onlineSystemRids) {
        this.onlineSystemRids = onlineSystemRids;
    }

    public long getMoneySnapTime() {
        return moneySnapTime;
    }

    public void setMoneySnapTime(long moneySnapTime) {
        this.moneySnapTime = moneySnapTime;
    }

    //多长时间拉一次余额
    private long moneySnapTime;

    public boolean isScreenShot() {
        return isScreenShot;
    }

    public void setScreenShot(boolean screenShot) {
        isScreenShot = screenShot;
    }

    private boolean isScreenShot;

    public void setFilterRid(boolean filterRid) {
        isFilterRid = filterRid;
    }

    public boolean isFilterRid() {
        return isFilterRid;
    }

    private boolean isFilterRid;//首页是否剔除rid

    private List<LoverConfig> loverConfig;

    public List<LoverConfig> getLoverConfig() {
        return loverConfig;
    }

    public void setLoverConfig(List<LoverConfig> loverConfig) {
        this.loverConfig = loverConfig;
    }

    /**
     * Returns the boxed Boolean, which is null until setNewAuction runs. A caller that assigns it
     * to a primitive boolean, or uses it directly as an if condition, throws NullPointerException
     * in that case.
     */
    public Boolean getNewAuction() {
        return isNewAuction;
    }

    public void setNewAuction(Boolean newAuction) {
        isNewAuction = newAuction;
    }

    /**
     * Has three possible states: null when never set, then true or false. The getter uses a
     * get-prefix, as the JavaBeans convention reserves the is-prefix for primitive boolean
     * properties.
     */
    private Boolean isNewAuction;

    public boolean isZyAlipayApiProgressPage() {
        return zyAlipayApiProgressPage;
    }

    public void setZyAlipayApiProgressPage(boolean zyAlipayApiProgressPage) {
        this.zyAlipayApiProgressPage = zyAlipayApiProgressPage;
    }

    private boolean zyAlipayApiProgressPage; //支付宝转账跳转进度页 false:转账成功页

    public int getIsGeo() {
        return isGeo;
    }

    public void setIsGeo(int isGeo) {
        this.isGeo = isGeo;
    }

    /**
     * Stored as an int rather than a boolean, and no method here converts it, so the meaning of
     * each number is left to the caller.
     */
    private int isGeo; // 是否启用地区切换

    /**
     * Like getNewAuction, returns a boxed value that is null until set, so unboxing it to int
     * without a null check throws NullPointerException.
     */
    public Integer getRankCountDown() {
        return rankCountDown;
    }

    public void setRankCountDown(Integer rankCountDown) {
        this.rankCountDown = rankCountDown;
    }

    private Integer rankCountDown;

    public DanmuConfig getFeatNode() {
        return featNode;
    }

    public void setFeatNode(DanmuConfig featNode) {
        this.featNode = featNode;
    }

    private DanmuConfig featNode;

    private boolean systemRoomActivityShow;//系统房间活动入口是否展示

    public boolean isSystemRoomActivityShow() {
        return systemRoomActivityShow;
    }

    public void setSystemRoomActivityShow(boolean systemRoomActivityShow) {
        this.systemRoomActivityShow = systemRoomActivityShow;
    }

    public List<OnWorldPagBean> getOnWorldPagBeans() {
        return onWorldPagBeans;
    }

    public void setOnWorldPagBeans(List<OnWorldPagBean> onWorldPagBeans) {
        this.onWorldPagBeans = onWorldPagBeans;
    }

    private List<OnWorldPagBean> onWorldPagBeans;
    /**
     * Keyed by Integer, so a lookup with a primitive int autoboxes the key, and a key with no
     * entry returns null rather than a default string. rankMedal below follows the same rules.
     */
    private Map<Integer, String> rankTag;

    public Map<Integer, String> getRankTag() {
        return rankTag;
    }

    public void setRankTag(Map<Integer, String> rankTag) {
        this.rankTag = rankTag;
    }

    public Map<Integer, String> getRankMedal() {
        return rankMedal;
    }

    public void setRankMedal(Map<Integer, String> rankMedal) {
        this.rankMedal = rankMedal;
    }

    private Map<Integer, String> rankMedal;
    /**
     * Plain holder with no logic, stored in onWorldPagBeans. Its accessors keep the underscore of
     * screen_type as getScreen_type and setScreen_type, so the property name derived from them is
     * screen_type.
     */
    public static class OnWorldPagBean {
        private String animVoice;
        private int isFirst;
        private String type;
        private String screen_type;

        public String getAnimVoice() {
            return animVoice;
        }

        public void setAnimVoice(String animVoice) {
            this.animVoice = animVoice;
        }

        public int getIsFirst() {
            return isFirst;
        }

        public void setIsFirst(int isFirst) {
            this.isFirst = isFirst;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getScreen_type() {
            return screen_type;
        }

        public void setScreen_type(String screen_type) {
            this.screen_type = screen_type;
        }
    }

    public void setUserRank(UserVipInfo userRank) {
        this.userRank = userRank;
    }

    public UserVipInfo getUserRank() {
        return userRank;
    }

    public ChatMessage getNiceUidObj() {
        return niceUidObj;
    }

    public void setNiceUidObj(ChatMessage niceUidObj) {
        this.niceUidObj = niceUidObj;
    }

    public List<KtvGiftBox> getKtvGiftBox() {
        return ktvGiftBox;
    }

    public void setKtvGiftBox(List<KtvGiftBox> ktvGiftBox) {
        this.ktvGiftBox = ktvGiftBox;
    }

    public KtvH5 getKtvH5() {
        return ktvH5;
    }

    public void setKtvH5(KtvH5 ktvH5) {
        this.ktvH5 = ktvH5;
    }

    public ReplaceConfig getKtvPag() {
        return ktvPag;
    }

    public void setKtvPag(ReplaceConfig ktvPag) {
        this.ktvPag = ktvPag;
    }

    public String getKtvRevereScore() {
        return ktvRevereScore;
    }

    public void setKtvRevereScore(String ktvRevereScore) {
        this.ktvRevereScore = ktvRevereScore;
    }

    public Map<String, String> getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(Map<String, String> moneyType) {
        this.moneyType = moneyType;
    }

    public Map<String, String> getDiamondType() {
        return diamondType;
    }

    public void setDiamondType(Map<String, String> diamondType) {
        this.diamondType = diamondType;
    }

    /**
     * Both maps are declared as the Map interface, so unlike appField or contentMap, any Map
     * implementation can be stored here.
     */
    private Map<String, String> moneyType;
    private Map<String, String> diamondType;


    public AgoraRtmConfig getAgora() {
        return agora;
    }

    public ArrayList<KTVBackgroundBean> getKtvBG() {
        return ktvBG;
    }

    public void setKtvBG(ArrayList<KTVBackgroundBean> ktvBG) {
        this.ktvBG = ktvBG;
    }

    public void setAgora(AgoraRtmConfig agora) {
        this.agora = agora;
    }

    private AgoraRtmConfig agora;
    private ArrayList<KTVBackgroundBean> ktvBG;

    public int getAngelBindRuleUpdate() {
        return angelBindRuleUpdate;
    }

    public void setAngelBindRuleUpdate(int angelBindRuleUpdate) {
        this.angelBindRuleUpdate = angelBindRuleUpdate;
    }

    public ArrayList<ShareBean> getShareContent() {
        return shareContent;
    }

    public void setShareContent(ArrayList<ShareBean> shareContent) {
        this.shareContent = shareContent;
    }

    public HashMap<Integer, Integer> getVideoResolution() {
        return videoResolution;
    }

    public void setVideoResolution(HashMap<Integer, Integer> videoResolution) {
        this.videoResolution = videoResolution;
    }

    /**
     * Keys and values are boxed Integers, so looking up a key with no entry returns null, and that
     * result must not be unboxed to int directly.
     */
    private HashMap<Integer, Integer> videoResolution; //视频发布返回的对应码率
    private List<KtvGiftBox> ktvGiftBox;
    private ChatMessage niceUidObj;
    private KtvH5 ktvH5;
    private ReplaceConfig ktvPag;
    private String ktvRevereScore;
    private UserVipInfo userRank;//个人区间等级

    private AngelCrownBean angelCrown;
    private ArrayList<ShareBean> shareContent;
    /**
     * Starts at -1 rather than the int default of 0, so -1 is what callers see until the setter
     * stores a different number. An explicitly stored 0 therefore stays distinguishable from the
     * unset state.
     */
    private int angelBindRuleUpdate = -1;

    public boolean isMainGrayShade() {
        return isMainGrayShade;
    }

    public void setMainGrayShade(boolean mainGrayShade) {
        isMainGrayShade = mainGrayShade;
    }

    private boolean isMainGrayShade;//首页是否置灰

    public String getLoverBindAppPAGAni() {
        return loverBindAppPAGAni;
    }

    public void setLoverBindAppPAGAni(String loverBindAppPAGAni) {
        this.loverBindAppPAGAni = loverBindAppPAGAni;
    }

    private String loverBindAppPAGAni;

    public boolean isSendGiftMultEnable() {
        return sendGiftMultEnable;
    }

    public void setSendGiftMultEnable(boolean sendGiftMultEnable) {
        this.sendGiftMultEnable = sendGiftMultEnable;
    }

    private boolean sendGiftMultEnable;

    public String getIllRegular() {
        return illRegular;
    }

    public void setIllRegular(String illRegular) {
        this.illRegular = illRegular;
    }

    public String getLoverBindAnim() {
        return loverBindAnim;
    }

    public void setLoverBindAnim(String loverBindAnim) {
        this.loverBindAnim = loverBindAnim;
    }

    private String illRegular;
    private String loverBindAnim;
    private SoundAcquisitionBean soundAcquisition;
    /**
     * A HashMap of strings held on the outer class. EffectShop has its own, separate contentMap
     * field of type String, and the two are not connected by any code here.
     */
    private HashMap<String, String> contentMap;
    private ArrayList<ErrorCodeBean> errorcodeInfos;
    private ArrayList<GiftInfo2> preheatGifts;

    public ArrayList<ErrorCodeBean> getErrorcodeInfos() {
        return errorcodeInfos;
    }

    public void setErrorcodeInfos(ArrayList<ErrorCodeBean> errorcodeInfos) {
        this.errorcodeInfos = errorcodeInfos;
    }

    public SoundAcquisitionBean getSoundAcquisition() {
        return soundAcquisition;
    }

    public void setSoundAcquisition(SoundAcquisitionBean soundAcquisition) {
        this.soundAcquisition = soundAcquisition;
    }

    public ArrayList<GiftInfo2> getPreheatGifts() {
        return preheatGifts;
    }

    public void setPreheatGifts(ArrayList<GiftInfo2> preheatGifts) {
        this.preheatGifts = preheatGifts;
    }


    public HashMap<String, String> getContentMap() {
        return contentMap;
    }

    public void setContentMap(HashMap<String, String> contentMap) {
        this.contentMap = contentMap;
    }

    /**
     * Each instance starts with threea 1, volume 200 and radioType 1 from its initializers. These
     * values remain whenever the matching setter is not called, so a partly filled bean still
     * carries those non-zero numbers rather than zeros.
     */
    public static class SoundAcquisitionBean {

        private int threea = 1;
        private int volume = 200;       // 音量大小
        private int radioType = 1;

        public int getThreea() {
            return threea;
        }

        public void setThreea(int threea) {
            this.threea = threea;
        }

        public int getVolume() {
            return volume;
        }

        public void setVolume(int volume) {
            this.volume = volume;
        }

        public int getRadioType() {
            return radioType;
        }

        public void setRadioType(int radioType) {
            this.radioType = radioType;
        }
    }

    /**
     * An id paired with a message. errorcodeInfos holds these in a list, so finding the message
     * for an id takes a scan, and nothing here keeps ids unique across entries.
     */
    public static class ErrorCodeBean {
        private int id;
        private String msg;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    public int getIsShowUploadLogButton() {
        return isShowUploadLogButton;
    }

    public void setIsShowUploadLogButton(int isShowUploadLogButton) {
        this.isShowUploadLogButton = isShowUploadLogButton;
    }

    private int isShowUploadLogButton;

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public HashMap<String, String> getH5Page() {
        return h5Page;
    }

    public void setH5Page(HashMap<String, String> h5Page) {
        this.h5Page = h5Page;
    }

    private String h5Url;

    /**
     * Values are boxed Booleans, so get on a key with no entry returns null, and unboxing that
     * into a boolean condition throws NullPointerException. Lookups therefore need a null check or
     * getOrDefault.
     */
    public HashMap<String, Boolean> getCustomerControl() {
        return customerControl;
    }

    public void setCustomerControl(HashMap<String, Boolean> customerControl) {
        this.customerControl = customerControl;
    }

    private HashMap<String, Boolean> customerControl;

    private HashMap<String, String> h5Page;


    public AngelCrownBean getAngelCrown() {
        return angelCrown;
    }

    public boolean isKtvOpen() {
        return ktvOpen;
    }

    public void setKtvOpen(boolean ktvOpen) {
        this.ktvOpen = ktvOpen;
    }

    /**
     * The explicit false matches the Java default for boolean fields; it makes the starting value
     * visible but changes nothing.
     */
    private boolean ktvOpen = false;

    public boolean isWomanFreeRoom() {
        return womanFreeRoom;
    }

    public void setWomanFreeRoom(boolean womanFreeRoom) {
        this.womanFreeRoom = womanFreeRoom;
    }

    private boolean womanFreeRoom;//默认不开启


    /**
     * The accessor pair is named for pagPrefixPath but reads and writes the field
     * giftPagPrefixPath declared further down, so no field called pagPrefixPath exists behind
     * these methods.
     */
    public String getPagPrefixPath() {
        return giftPagPrefixPath;
    }

    public void setPagPrefixPath(String pagPrefixPath) {
        this.giftPagPrefixPath = pagPrefixPath;
    }

    public List<FaceEffectBean> getFaceEffects() {
        return faceEffects;
    }

    public void setFaceEffects(List<FaceEffectBean> faceEffects) {
        this.faceEffects = faceEffects;
    }

    public static class FaceEffectBean {
        private int id;
        private String url;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    private List<FaceEffectBean> faceEffects;

    public OfficaialInfo getOfficialInfo() {
        return officialInfo;
    }

    public void setOfficialInfo(OfficaialInfo officialInfo) {
        this.officialInfo = officialInfo;
    }

    public boolean isAuctionOpen() {
        return auctionOpen;
    }

    public void setAuctionOpen(boolean auctionOpen) {
        this.auctionOpen = auctionOpen;
    }

    /**
     * As with ktvOpen, the explicit false equals the default value of a boolean field.
     */
    private boolean auctionOpen = false;

    public int getClickCheat() {
        return clickCheat;
    }

    public void setClickCheat(int clickCheat) {
        this.clickCheat = clickCheat;
    }

    public int getBlackLeave() {
        return blackLeave;
    }

    public void setBlackLeave(int blackLeave) {
        this.blackLeave = blackLeave;
    }

    private int clickCheat;
    private int blackLeave;

    public String getGiftAnimPath() {
        return giftAnimPath;
    }

    public void setGiftAnimPath(String giftAnimPath) {
        this.giftAnimPath = giftAnimPath;
    }

    private String giftAnimPath;

    private String giftPagPrefixPath;

    public int getInviteInterval() {
        return inviteInterval;
    }

    public void setInviteInterval(int inviteInterval) {
        this.inviteInterval = inviteInterval;
    }

    private int inviteInterval;

    public boolean isLoverDay() {
        return isLoverDay;
    }

    public void setLoverDay(boolean loverDay) {
        isLoverDay = loverDay;
    }

    private boolean isLoverDay;

    public PornInfo getPornInfo() {
        return pornInfo;
    }

    public void setPornInfo(PornInfo pornInfo) {
        this.pornInfo = pornInfo;
    }

    public long getVideoDelay() {
        return videoDelay;
    }

    public void setVideoDelay(long videoDelay) {
        this.videoDelay = videoDelay;
    }

    /**
     * The getter getIsRedPacket returns a primitive boolean, so the JavaBeans-derived property
     * name is isRedPacket, which matches the field name.
     */
    public boolean getIsRedPacket() {
        return isRedPacket;
    }

    public void setIsRedPacket(boolean isRedPacket) {
        this.isRedPacket = isRedPacket;
    }

    public int getRedPacketShow() {
        return redPacketShow;
    }

    public void setRedPacketShow(int redPacketShow) {
        this.redPacketShow = redPacketShow;
    }

    private boolean isRedPacket;
    private int redPacketShow;
    private PornInfo pornInfo;

    /**
     * Declared as a non-static inner class, so every instance is tied to an enclosing AppConfig2
     * and must be created through one, as in config.new PornInfo(). The other holder types here
     * are static and need no outer instance.
     */
    public class PornInfo implements Serializable {
        /**
         * compress starts at 70 while every other field here starts at zero or null, so a PornInfo
         * with no setters called still carries 70.
         */
        private int compress = 70; //图片压缩质量
        private int interval;    //扫黄时间间隔
        /**
         * startClock and endClock are independent ints; nothing in this class checks their range
         * or their order relative to each other.
         */
        private int startClock;   //限制开始时间
        private int endClock;     //限制结束时间
        /**
         * The two room-type lists are separate references that start null. Each has its own getter
         * and setter, and neither falls back to the other.
         */
        private List<Integer> roomType;
        private List<Integer> dayRoomType;
        private int dayInterval; //限制间隔时间

        public List<Integer> getDayRoomType() {
            return dayRoomType;
        }

        public void setDayRoomType(List<Integer> dayRoomType) {
            this.dayRoomType = dayRoomType;
        }

        public int getDayInterval() {
            return dayInterval;
        }

        public void setDayInterval(int dayInterval) {
            this.dayInterval = dayInterval;
        }

        public int getCompress() {
            return compress;
        }

        public void setCompress(int compress) {
            this.compress = compress;
        }

        public int getInterval() {
            return interval;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        public int getStartClock() {
            return startClock;
        }

        public void setStartClock(int startClock) {
            this.startClock = startClock;
        }

        public int getEndClock() {
            return endClock;
        }

        public void setEndClock(int endClock) {
            this.endClock = endClock;
        }

        public List<Integer> getRoomType() {
            return roomType;
        }

        public void setRoomType(List<Integer> roomType) {
            this.roomType = roomType;
        }
    }

    /**
     * long that reads 0 until setVideoDelay runs; the getter returns the stored number unchanged,
     * with no unit conversion.
     */
    private long videoDelay; //多久没发视频展现

    public ArrayList<GiftInfo2> getGiftDown() {
        return giftDown;
    }

    public void setGiftDown(ArrayList<GiftInfo2> giftDown) {
        this.giftDown = giftDown;
    }

    public GiftInfo2 getGiftHeart() {
        return giftHeart;
    }

    public void setGiftHeart(GiftInfo2 giftHeart) {
        this.giftHeart = giftHeart;
    }

    /**
     * giftDown is a list, while giftHeart just below holds a single GiftInfo2; both stay null
     * until set.
     */
    private ArrayList<GiftInfo2> giftDown;
    private GiftInfo2 giftHeart;

    public String getAgoraId() {
        return agoraId;
    }

    public void setAgoraId(String agoraId) {
        this.agoraId = agoraId;
    }

    private String agoraId;

    public boolean isVoiceMsg() {
        return voiceMsg;
    }

    public void setVoiceMsg(boolean voiceMsg) {
        this.voiceMsg = voiceMsg;
    }

    private boolean voiceMsg;

    public ArrayList<AgentPoint> getAgentPoint() {
        return agentPoint;
    }

    public void setAgentPoint(ArrayList<AgentPoint> agentPoint) {
        this.agentPoint = agentPoint;
    }

    public ArrayList<ChargeGoods> getAgentCharge() {
        return agentCharge;
    }

    public void setAgentCharge(ArrayList<ChargeGoods> agentCharge) {
        this.agentCharge = agentCharge;
    }

    public String getOfficialWx() {
        return officialWx;
    }

    public void setOfficialWx(String officialWx) {
        this.officialWx = officialWx;
    }

    public ArrayList<ChargeGoods> getDiamondCharge() {
        return diamondCharge;
    }

    public void setDiamondCharge(ArrayList<ChargeGoods> diamondCharge) {
        this.diamondCharge = diamondCharge;
    }

    public ArrayList<ChargeGoods> getGoldCharge() {
        return goldCharge;
    }

    public void setGoldCharge(ArrayList<ChargeGoods> goldCharge) {
        this.goldCharge = goldCharge;
    }

    public ArrayList<GiftInfo2> getGoldGift() {
        return goldGift;
    }

    public void setGoldGift(ArrayList<GiftInfo2> goldGift) {
        this.goldGift = goldGift;
    }

    public ArrayList<RoomCard> getRoomCard() {
        return roomCard;
    }

    public void setRoomCard(ArrayList<RoomCard> roomCard) {
        this.roomCard = roomCard;
    }

    /**
     * Three separate ArrayList<ChargeGoods> fields sit beside agentPoint. Nothing in this class
     * merges them or picks between them, so each getter returns only its own list.
     */
    private ArrayList<AgentPoint> agentPoint;
    private ArrayList<ChargeGoods> agentCharge;
    private ArrayList<ChargeGoods> diamondCharge;
    private ArrayList<ChargeGoods> goldCharge;
    private ArrayList<GiftInfo2> goldGift;

    public boolean isInviteBind() {
        return inviteBind;
    }

    public void setInviteBind(boolean inviteBind) {
        this.inviteBind = inviteBind;
    }

    private boolean inviteBind;

    public boolean isOpenFree() {
        return openFree;
    }

    public void setOpenFree(boolean openFree) {
        this.openFree = openFree;
    }

    private boolean openFree;

    public String getInviteImg() {
        return inviteImg;
    }

    public void setInviteImg(String inviteImg) {
        this.inviteImg = inviteImg;
    }

    private String inviteImg;

    public Music getMusic() {
        return music;
    }

    public void setMusic(Music music) {
        this.music = music;
    }

    private Music music;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * long that reads 0 until setTime runs; this outer time is separate from EffectShop's own time
     * field.
     */
    private long time;

    public ArrayList<EffectShop> getEffectShop() {
        return effectShop;
    }

    public void setEffectShop(ArrayList<EffectShop> effectShop) {
        this.effectShop = effectShop;
    }

    /**
     * Holds EffectShop entries, whose getItemType and isWebp are the only computed members of that
     * nested type.
     */
    private ArrayList<EffectShop> effectShop;

    public boolean isInviteCoupon() {
        return inviteCoupon;
    }

    public void setInviteCoupon(boolean inviteCoupon) {
        this.inviteCoupon = inviteCoupon;
    }

    private boolean inviteCoupon;

    public IPShare getIpShare() {
        return ipShare;
    }

    public void setIpShare(IPShare ipShare) {
        this.ipShare = ipShare;
    }

    public GoldUp getGoldUp() {
        return goldUp;
    }

    public void setGoldUp(GoldUp goldUp) {
        this.goldUp = goldUp;
    }

    public int getMiaiNew() {
        return miaiNew;
    }

    public void setMiaiNew(int miaiNew) {
        this.miaiNew = miaiNew;
    }

    private int miaiNew;

    private IPShare ipShare;

    private GoldUp goldUp;


    /**
     * Three plain String fields with accessors and no logic, all null until set.
     */
    public static class Music {
        private String loverBind;
        private String angel;
        private String meteor;

        public String getLoverBind() {
            return loverBind;
        }

        public void setLoverBind(String loverBind) {
            this.loverBind = loverBind;
        }

        public String getAngel() {
            return angel;
        }

        public void setAngel(String angel) {
            this.angel = angel;
        }

        public String getMeteor() {
            return meteor;
        }

        public void setMeteor(String meteor) {
            this.meteor = meteor;
        }
    }

    /**
     * Static nested, so serializing an instance needs no enclosing object, and every field is a
     * String or a primitive, all of which Java serialization supports. As a MultiItemEntity from
     * the BaseRecyclerViewAdapterHelper library, it reports a view type through getItemType, which
     * that library's multi-item adapters use to pick a layout per item.
     */
    public static class EffectShop implements Serializable, MultiItemEntity {

        private int id;
        private String effectId;
        private int show;
        private String name;
        private String type;
        /**
         * sub_type starts as the string "0" rather than null, so unlike the other String fields,
         * getSub_type returns a non-null value for an instance whose setter never ran.
         */
        private String sub_type = "0";
        private int diamond;
        private String pic;
        private String color;
        private String animApp;
        private String label;
        private long time;
        private boolean wear;
        private String labelColor;
        private String previewPic;
        private String source;
        private String music;
        private boolean isHave;
        private String popupPic;
        private String appPAGAni;
        private String typeName;
        /**
         * These three are plain Strings holding whatever text was set; no method in this class
         * turns them into maps.
         */
        private String contentMap;
        private String imgMap;
        private String textMap;
        private String appAniPag; //缩小动画
        private String appBannerPag; //动画主体
        private int pagDuration;//pag时长
        private String disHaveToast;//点击拥有按钮吐司
        public int getIsCustom() {
            return isCustom;
        }

        public void setIsCustom(int isCustom) {
            this.isCustom = isCustom;
        }

        /**
         * int rather than boolean, and no helper here converts it, so callers compare the raw
         * number themselves.
         */
        private int isCustom;//是否开启自定义功能

        public void setFuTag(String fuTag) {
            this.fuTag = fuTag;
        }

        public String getFuTag() {
            return fuTag;
        }

        private String fuTag; //fu 特效标识

        public int getPagDuration() {
            return pagDuration;
        }

        public void setPagDuration(int pagDuration) {
            this.pagDuration = pagDuration;
        }



        public String getDisHaveToast() {
            return disHaveToast;
        }

        public void setDisHaveToast(String disHaveToast) {
            this.disHaveToast = disHaveToast;
        }


        public String getAppAniPag() {
            return appAniPag;
        }

        public void setAppAniPag(String appAniPag) {
            this.appAniPag = appAniPag;
        }

        public String getAppBannerPag() {
            return appBannerPag;
        }

        public void setAppBannerPag(String appBannerPag) {
            this.appBannerPag = appBannerPag;
        }

        public String getImgMap() {
            return imgMap;
        }

        public void setImgMap(String imgMap) {
            this.imgMap = imgMap;
        }

        public String getTextMap() {
            return textMap;
        }

        public void setTextMap(String textMap) {
            this.textMap = textMap;
        }

        public String getContentMap() {
            return contentMap;
        }

        public void setContentMap(String contentMap) {
            this.contentMap = contentMap;
        }

        public String getSub_type() {
            return sub_type;
        }

        public void setSub_type(String sub_type) {
            this.sub_type = sub_type;
        }

        public String getAppPAGAni() {
            return appPAGAni;
        }

        public void setAppPAGAni(String appPAGAni) {
            this.appPAGAni = appPAGAni;
        }

        public String getPopupPic() {
            return popupPic;
        }

        public void setPopupPic(String popupPic) {
            this.popupPic = popupPic;
        }

        /**
         * isHave and setHave follow the primitive boolean convention, so the derived property name
         * is have while the field is isHave.
         */
        public boolean isHave() {
            return isHave;
        }

        public void setHave(boolean have) {
            isHave = have;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getMusic() {
            return music;
        }

        public void setMusic(String music) {
            this.music = music;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getLabelColor() {
            return labelColor;
        }

        public void setLabelColor(String labelColor) {
            this.labelColor = labelColor;
        }

        public String getPreviewPic() {
            return previewPic;
        }

        public void setPreviewPic(String previewPic) {
            this.previewPic = previewPic;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getAnimApp() {
            return animApp;
        }

        public void setAnimApp(String animApp) {
            this.animApp = animApp;
        }

        public boolean isWear() {
            return wear;
        }

        public void setWear(boolean wear) {
            this.wear = wear;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public String getEffectId() {
            return effectId;
        }

        public void setEffectId(String effectId) {
            this.effectId = effectId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getShow() {
            return show;
        }

        public void setShow(int show) {
            this.show = show;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getDiamond() {
            return diamond;
        }

        public void setDiamond(int diamond) {
            this.diamond = diamond;
        }

        public String getPic() {
            return pic;
        }

        /**
         * Returns true only when pic passes StringUtils.isNotEmpty and ends with ".webp"; the &&
         * ensures endsWith is reached only after that check passes. The suffix test is
         * case-sensitive and literal, so "a.webp" gives true while "a.WEBP" and "a.webp?x=1" give
         * false.
         */
        public boolean isWebp() {
            return StringUtils.isNotEmpty(pic) && pic.endsWith(".webp");
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        /**
         * Prints the fields from id through music only. sub_type, isHave, popupPic, appPAGAni,
         * typeName, the three map strings, appAniPag, appBannerPag, pagDuration, disHaveToast,
         * isCustom and fuTag are left out, so two instances differing only there print the same
         * text.
         */
        @Override
        public String toString() {
            return "EffectShop{" +
                    "id=" + id +
                    ", effectId='" + effectId + '\'' +
                    ", show=" + show +
                    ", name='" + name + '\'' +
                    ", type='" + type + '\'' +
                    ", diamond=" + diamond +
                    ", pic='" + pic + '\'' +
                    ", color='" + color + '\'' +
                    ", animApp='" + animApp + '\'' +
                    ", label='" + label + '\'' +
                    ", time=" + time +
                    ", wear=" + wear +
                    ", labelColor='" + labelColor + '\'' +
                    ", previewPic='" + previewPic + '\'' +
                    ", source='" + source + '\'' +
                    ", music='" + music + '\'' +
                    '}';
        }

        /**
         * Returns 1 when typeName passes StringUtils.isNotEmpty and 0 otherwise. For example, an
         * entry with typeName "Frames" gets type 1, and one with no type name gets 0. The value
         * depends only on typeName, not on type or sub_type.
         */
        @Override
        public int getItemType() {
            return StringUtils.isNotEmpty(getTypeName()) ? 1 : 0;
        }
    }

    /**
     * Two String fields with accessors and no logic, both null until set.
     */
    public static class IPShare {
        private String indexBtn;
        private String roomBtn;

        public String getIndexBtn() {
            return indexBtn;
        }

        public void setIndexBtn(String indexBtn) {
            this.indexBtn = indexBtn;
        }

        public String getRoomBtn() {
            return roomBtn;
        }

        public void setRoomBtn(String roomBtn) {
            this.roomBtn = roomBtn;
        }
    }

    /**
     * Seven int fields with no initializers, so each reads 0 until its setter runs. No method here
     * compares or combines them.
     */
    public static class GoldUp {

        private int unbindTg;
        private int diamondTg;
        private int teamNumTg;
        private int totalIncomeTg;
        private int incomeNumTg;
        private int hostNumTg;
        private int incomeTg;

        public int getUnbindTg() {
            return unbindTg;
        }

        public void setUnbindTg(int unbindTg) {
            this.unbindTg = unbindTg;
        }

        public int getDiamondTg() {
            return diamondTg;
        }

        public void setDiamondTg(int diamondTg) {
            this.diamondTg = diamondTg;
        }

        public int getTeamNumTg() {
            return teamNumTg;
        }

        public void setTeamNumTg(int teamNumTg) {
            this.teamNumTg = teamNumTg;
        }

        public int getTotalIncomeTg() {
            return totalIncomeTg;
        }

        public void setTotalIncomeTg(int totalIncomeTg) {
            this.totalIncomeTg = totalIncomeTg;
        }

        public int getIncomeNumTg() {
            return incomeNumTg;
        }

        public void setIncomeNumTg(int incomeNumTg) {
            this.incomeNumTg = incomeNumTg;
        }

        public int getHostNumTg() {
            return hostNumTg;
        }

        public void setHostNumTg(int hostNumTg) {
            this.hostNumTg = hostNumTg;
        }

        public int getIncomeTg() {
            return incomeTg;
        }

        public void setIncomeTg(int incomeTg) {
            this.incomeTg = incomeTg;
        }
    }

    /**
     * The nested type is spelled OfficaialInfo, and the officialInfo field and its accessors refer
     * to it by that exact spelling, so renaming the type means updating those three places too.
     */
    public static class OfficaialInfo {

        private String miniPic;
        private String miniPlugid;
        private String plugid1;
        private String plugid2;
        private String plugid3;

        //提现公众号
        private String withdrawPlugid;

        public String getWithdrawPlugid() {
            return withdrawPlugid;
        }

        public void setWithdrawPlugid(String withdrawPlugid) {
            this.withdrawPlugid = withdrawPlugid;
        }

        public String getMiniPic() {
            return miniPic;
        }

        public void setMiniPic(String miniPic) {
            this.miniPic = miniPic;
        }

        public String getMiniPlugid() {
            return miniPlugid;
        }

        public void setMiniPlugid(String miniPlugid) {
            this.miniPlugid = miniPlugid;
        }

        public String getPlugid1() {
            return plugid1;
        }

        public void setPlugid1(String plugid1) {
            this.plugid1 = plugid1;
        }

        public String getPlugid2() {
            return plugid2;
        }

        public void setPlugid2(String plugid2) {
            this.plugid2 = plugid2;
        }

        public String getPlugid3() {
            return plugid3;
        }

        public void setPlugid3(String plugid3) {
            this.plugid3 = plugid3;
        }
    }

    /**
     * Plain int that reads 0 until setError runs; nothing in this class interprets its value.
     */
    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    private int error;


    public ArrayList<Active> getActivity() {
        return activity;
    }

    public void setActivity(ArrayList<Active> activity) {
        this.activity = activity;
    }

    /**
     * startTime and endTime are kept as Strings, and no method here parses or compares them, so
     * their format is whatever was stored. jumpType is an int, and jumpUrl and url are separate
     * strings with no logic choosing between them.
     */
    public static class Active {

        private String displayRole;
        private String icon;
        private int jumpType;
        private String jumpUrl;
        private String url;
        private int id;
        private String startTime;
        private String endTime;
        private String type;

        public String getDisplayRole() {
            return displayRole;
        }

        public void setDisplayRole(String displayRole) {
            this.displayRole = displayRole;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getJumpType() {
            return jumpType;
        }

        public void setJumpType(int jumpType) {
            this.jumpType = jumpType;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    public ArrayList<GiftInfo2> getGift() {
        return gift;
    }

    public void setGift(ArrayList<GiftInfo2> gift) {
        this.gift = gift;
    }

    public ArrayList<ShareBean> getShare() {
        return share;
    }

    public void setShare(ArrayList<ShareBean> share) {
        this.share = share;
    }

    /**
     * Prints only gift and share, each through its list's own toString, under the label "BYJ".
     * Every other setting, including agora and the charge lists, is left out of the output.
     */
    @Override
    public String toString() {
        return "BYJ{" +
                "gift=" + gift +
                ", share=" + share +
                '}';
    }

    /**
     * Pairs an id with a url; instances are kept in the ktvBG ArrayList, and nothing here keeps
     * ids unique.
     */
    public static class KTVBackgroundBean {
        private int id;
        private String url;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Holds two strings for the agora setting, stored and returned unchanged. The outer toString
     * does not include this object, so printing the configuration through it does not show these
     * values.
     */
    public static class AgoraRtmConfig {

        private String appId;
        private String rtmToken;

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getRtmToken() {
            return rtmToken;
        }

        public void setRtmToken(String rtmToken) {
            this.rtmToken = rtmToken;
        }
    }

    /**
     * Fields are public and have no accessors, so code reads and assigns them directly. The class
     * is Serializable, and the declared HashMap, ArrayList, String and Integer types are
     * serializable. crownMusic, however, is typed only as List, so whether it serializes depends
     * on the list object stored in it.
     */
    public static class AngelCrownBean implements Serializable {

        public HashMap<String, String> androidAni;
        public String angelRule;
        public String angelRulePage;
        public HashMap<String, String> appEnterAni;
        public HashMap<String, String> appPAGAni;
        public List<String> crownMusic;
        /**
         * The map itself starts null, and nothing here creates entries, so once it is assigned, a
         * get on an absent key returns null rather than an empty list.
         */
        public HashMap<String, ArrayList<Integer>> replaceAvatarIndex;
        public HashMap<String, Integer> replaceTextIndex;

    }

    /**
     * Getters for the two booleans are named isIsQqsOldUser and isIsReceived, so the property
     * names derived from them are isQqsOldUser and isReceived, matching the field names.
     */
    public static class XindongReward {
        /**
         * amount and showType are ints that read 0 until set, and bgImg stays null until setBgImg
         * runs.
         */
        private int amount;
        private String bgImg;
        private boolean isQqsOldUser;
        private boolean isReceived;
        private int showType;

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public int getShowType() {
            return showType;
        }

        public void setShowType(int showType) {
            this.showType = showType;
        }

        public boolean isIsQqsOldUser() {
            return isQqsOldUser;
        }

        public void setIsQqsOldUser(boolean isQqsOldUser) {
            this.isQqsOldUser = isQqsOldUser;
        }

        public boolean isIsReceived() {
            return isReceived;
        }

        public void setIsReceived(boolean isReceived) {
            this.isReceived = isReceived;
        }

        public String getBgImg() {
            return bgImg;
        }

        public void setBgImg(String bgImg) {
            this.bgImg = bgImg;
        }
    }

}
