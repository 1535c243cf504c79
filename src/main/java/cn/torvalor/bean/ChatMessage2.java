/*
 * Holds every field a room message may carry as one flat, mutable bean, with getters and setters
 * that store and return the values and references they are given. Only three methods compute
 * anything. getItemType folds messageType into the row type that the multi-item list adapter asks
 * for through MultiItemEntity. getTagWithoutCount and buildGiftTag join sender, receiver, gift and
 * combo count into a key that groups gift messages. Because of this, giftTag depends on uid,
 * receiverId, giftId and comboCount being set first, and it stays stale after any of them changes
 * until buildGiftTag runs again.
 */
package cn.torvalor.bean;

import cl.base.SongOrder;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One message of a room: chat lines, enter notices, gifts, tips, broadcasts and the song rows of
 * the KTV rooms. The sender (uid, nickName, avatar, gender and the decorations of the profile), the
 * receiver of a gift, the gift with its combo and luxury effect, and the texts of the tips. The row
 * layout of the room's chat list is chosen by messageType.
 */
public class ChatMessage2 implements Serializable, MultiItemEntity {
    /**
     * Sender id and the first part of every gift tag. If it is null, the tag starts with the text
     * "null".
     */
    private String uid;
    private String rid;
    private String nickName;
    private String avatar;
    private int gender;
    private String age;
    private String cdAge;
    private String location;
    private String height;
    private String speakerType;
    /**
     * The setter stores the caller's list itself and the getter hands it back, so changes made
     * through either reference show up in this message.
     */
    private ArrayList<String> rankAvatars;
    private String totalAmount;
    private String type;
    /**
     * This is the only input of getItemType. Changing it can move the message to a different row
     * layout of the list.
     */
    private int messageType;
    /**
     * Kept apart from messageType and read by no method of this class, so setting it never changes
     * the row type.
     */
    private int msgType;
    private String content;
    private int contentMapId;
    /**
     * Stored and returned as the same HashMap instance. Edits made through the getter change this
     * message's map directly.
     */
    private HashMap<String, String> replaces;
    private String voiceUrl;
    private long voiceTime;
    private long time;
    private long createTime;
    private boolean timeShow;
    private long tempTime;
    private int showRange;
    private int timeout;
    private int shareId;
    private String enterId;
    private String speakerHide;
    /**
     * Public, and also reached through isSpeakerApply and setSpeakerApply. Both paths read and
     * write this one field.
     */
    public boolean speakerApply;
    private boolean speakerForbidden;
    private boolean mute;
    private boolean fishInvite;
    private String displayRole;
    private int superAdmin;
    /**
     * Public with no getter or setter, so it is only read and written as a field.
     */
    public String rankTitle;
    private int rankTagId;
    private int rankMedalId;
    private int rankDanmuId;
    private String medalId;
    /**
     * Public with no accessor; code outside this class uses the field directly.
     */
    public String bubbelId;
    private String headId;
    private String headType;
    private String hatType;
    private String hatHeadId;
    private String vipType;
    private int vipRank;
    private String vipAlias;
    private PagEffectBean vipEnter;
    private String angelLevel;
    private String guardName;
    private String loverName;
    private int loverConfigId;
    private String singleLoveName;
    private int qixiLoverLevel;
    private String qixiLoverName;
    private String blessLevel;
    private int spoofLevel;
    private int laborLevel;
    private String diamond;
    private String activityTail;
    private String activitySkipWord;
    private String originSkipWorld;
    /**
     * Public with no accessor; it is only reachable as a field.
     */
    public String activityUrl;
    /**
     * Public with no accessor. It defaults to false until something assigns it.
     */
    public boolean isRedPacket;
    private boolean showGood;
    private int skillId;
    /**
     * Its accessors are isSkillSuccess and setSkillSuccess, which drop the field's "is" prefix.
     * isSkillChaos below follows the same pattern.
     */
    private boolean isSkillSuccess;
    private boolean isSkillChaos;
    /**
     * The setter keeps the caller's ArrayList, not a copy, so later edits to that list show up
     * here.
     */
    private ArrayList<String> effectShow;
    /**
     * Receiver id and the second part of the gift tag, placed between uid and giftId.
     */
    private String receiverId;
    private String receiverName;
    private String receiverAvatar;
    private int receiverGender;
    private String receiverCardId;
    private String sendCardId;
    /**
     * Third part of the gift tag. As an int it reads 0 until set, which gives tags such as
     * "a_b_0".
     */
    private int giftId;
    private String giftName;
    private String giftIcon;
    private String giftAmount;
    private String costAmount;
    private String currencyType;
    private boolean giftGoldMiner;
    /**
     * An int flag rather than a boolean. Its getter is therefore getIsCombo, and callers compare
     * the number.
     */
    private int isCombo;
    /**
     * Last part of giftTag. It only reaches the tag when buildGiftTag is called.
     */
    private int comboCount;
    private int comboId;
    private long comboTimeNow;
    /**
     * Written either directly through setGiftTag or by buildGiftTag. Once written, it keeps its
     * value until one of those runs again.
     */
    private String giftTag;
    private String appPAGAni;
    private String andriodMusic;
    private String luxuryType;
    private String luxuryContent;
    private String luxuryVerb;
    private String luxuryAndrPag;
    private String luxuryAndrAnim;
    /**
     * Same reference semantics as the other collection fields: the list passed in is the one
     * returned.
     */
    private List<Integer> replaceAvatarIndex;
    private List<Integer> replaceTextIndex;
    private int requestSongGiftId;
    private long maxCutLineDiamond;
    /**
     * Kept as the very SongOrder object passed to setPlayingBean. The same holds for waitSingBean.
     */
    private SongOrder playingBean;
    private SongOrder waitSingBean;
    /**
     * Holds the RankUser instance given to setTopSponsor, and getTopSponsor returns that same
     * instance.
     */
    private RankUser topSponsor;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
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

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getSpeakerType() {
        return speakerType;
    }

    public void setSpeakerType(String speakerType) {
        this.speakerType = speakerType;
    }

    public ArrayList<String> getRankAvatars() {
        return rankAvatars;
    }

    public void setRankAvatars(ArrayList<String> rankAvatars) {
        this.rankAvatars = rankAvatars;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContentMapId() {
        return contentMapId;
    }

    public void setContentMapId(int contentMapId) {
        this.contentMapId = contentMapId;
    }

    public HashMap<String, String> getReplaces() {
        return replaces;
    }

    public void setReplaces(HashMap<String, String> replaces) {
        this.replaces = replaces;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public long getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(long voiceTime) {
        this.voiceTime = voiceTime;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getTempTime() {
        return tempTime;
    }

    public void setTempTime(long tempTime) {
        this.tempTime = tempTime;
    }

    public int getShowRange() {
        return showRange;
    }

    public void setShowRange(int showRange) {
        this.showRange = showRange;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getShareId() {
        return shareId;
    }

    public void setShareId(int shareId) {
        this.shareId = shareId;
    }

    public String getEnterId() {
        return enterId;
    }

    public void setEnterId(String enterId) {
        this.enterId = enterId;
    }

    public String getSpeakerHide() {
        return speakerHide;
    }

    public void setSpeakerHide(String speakerHide) {
        this.speakerHide = speakerHide;
    }

    public boolean isSpeakerApply() {
        return speakerApply;
    }

    public void setSpeakerApply(boolean speakerApply) {
        this.speakerApply = speakerApply;
    }

    public boolean isSpeakerForbidden() {
        return speakerForbidden;
    }

    public void setSpeakerForbidden(boolean speakerForbidden) {
        this.speakerForbidden = speakerForbidden;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isFishInvite() {
        return fishInvite;
    }

    public void setFishInvite(boolean fishInvite) {
        this.fishInvite = fishInvite;
    }

    public String getDisplayRole() {
        return displayRole;
    }

    public void setDisplayRole(String displayRole) {
        this.displayRole = displayRole;
    }

    public int getSuperAdmin() {
        return superAdmin;
    }

    public void setSuperAdmin(int superAdmin) {
        this.superAdmin = superAdmin;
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

    public String getMedalId() {
        return medalId;
    }

    public void setMedalId(String medalId) {
        this.medalId = medalId;
    }

    public String getHeadId() {
        return headId;
    }

    public void setHeadId(String headId) {
        this.headId = headId;
    }

    public String getHeadType() {
        return headType;
    }

    public void setHeadType(String headType) {
        this.headType = headType;
    }

    public String getHatType() {
        return hatType;
    }

    public void setHatType(String hatType) {
        this.hatType = hatType;
    }

    public String getHatHeadId() {
        return hatHeadId;
    }

    public void setHatHeadId(String hatHeadId) {
        this.hatHeadId = hatHeadId;
    }

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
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

    public String getAngelLevel() {
        return angelLevel;
    }

    public void setAngelLevel(String angelLevel) {
        this.angelLevel = angelLevel;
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

    public String getBlessLevel() {
        return blessLevel;
    }

    public void setBlessLevel(String blessLevel) {
        this.blessLevel = blessLevel;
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

    public String getDiamond() {
        return diamond;
    }

    public void setDiamond(String diamond) {
        this.diamond = diamond;
    }

    public String getActivityTail() {
        return activityTail;
    }

    public void setActivityTail(String activityTail) {
        this.activityTail = activityTail;
    }

    public String getActivitySkipWord() {
        return activitySkipWord;
    }

    public void setActivitySkipWord(String activitySkipWord) {
        this.activitySkipWord = activitySkipWord;
    }

    public String getOriginSkipWorld() {
        return originSkipWorld;
    }

    public void setOriginSkipWorld(String originSkipWorld) {
        this.originSkipWorld = originSkipWorld;
    }

    public boolean isShowGood() {
        return showGood;
    }

    public void setShowGood(boolean showGood) {
        this.showGood = showGood;
    }

    public int getSkillId() {
        return skillId;
    }

    public void setSkillId(int skillId) {
        this.skillId = skillId;
    }

    public boolean isSkillSuccess() {
        return isSkillSuccess;
    }

    public void setSkillSuccess(boolean isSkillSuccess) {
        this.isSkillSuccess = isSkillSuccess;
    }

    public boolean isSkillChaos() {
        return isSkillChaos;
    }

    public void setSkillChaos(boolean isSkillChaos) {
        this.isSkillChaos = isSkillChaos;
    }

    public ArrayList<String> getEffectShow() {
        return effectShow;
    }

    public void setEffectShow(ArrayList<String> effectShow) {
        this.effectShow = effectShow;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverAvatar() {
        return receiverAvatar;
    }

    public void setReceiverAvatar(String receiverAvatar) {
        this.receiverAvatar = receiverAvatar;
    }

    public int getReceiverGender() {
        return receiverGender;
    }

    public void setReceiverGender(int receiverGender) {
        this.receiverGender = receiverGender;
    }

    public String getReceiverCardId() {
        return receiverCardId;
    }

    public void setReceiverCardId(String receiverCardId) {
        this.receiverCardId = receiverCardId;
    }

    public String getSendCardId() {
        return sendCardId;
    }

    public void setSendCardId(String sendCardId) {
        this.sendCardId = sendCardId;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftIcon() {
        return giftIcon;
    }

    public void setGiftIcon(String giftIcon) {
        this.giftIcon = giftIcon;
    }

    public String getGiftAmount() {
        return giftAmount;
    }

    public void setGiftAmount(String giftAmount) {
        this.giftAmount = giftAmount;
    }

    public String getCostAmount() {
        return costAmount;
    }

    public void setCostAmount(String costAmount) {
        this.costAmount = costAmount;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public boolean isGiftGoldMiner() {
        return giftGoldMiner;
    }

    public void setGiftGoldMiner(boolean giftGoldMiner) {
        this.giftGoldMiner = giftGoldMiner;
    }

    public int getIsCombo() {
        return isCombo;
    }

    public void setIsCombo(int isCombo) {
        this.isCombo = isCombo;
    }

    public int getComboCount() {
        return comboCount;
    }

    public void setComboCount(int comboCount) {
        this.comboCount = comboCount;
    }

    public int getComboId() {
        return comboId;
    }

    public void setComboId(int comboId) {
        this.comboId = comboId;
    }

    public long getComboTimeNow() {
        return comboTimeNow;
    }

    public void setComboTimeNow(long comboTimeNow) {
        this.comboTimeNow = comboTimeNow;
    }

    public String getGiftTag() {
        return giftTag;
    }

    public void setGiftTag(String giftTag) {
        this.giftTag = giftTag;
    }

    public String getAppPAGAni() {
        return appPAGAni;
    }

    public void setAppPAGAni(String appPAGAni) {
        this.appPAGAni = appPAGAni;
    }

    public String getAndriodMusic() {
        return andriodMusic;
    }

    public void setAndriodMusic(String andriodMusic) {
        this.andriodMusic = andriodMusic;
    }

    public String getLuxuryType() {
        return luxuryType;
    }

    public void setLuxuryType(String luxuryType) {
        this.luxuryType = luxuryType;
    }

    public String getLuxuryContent() {
        return luxuryContent;
    }

    public void setLuxuryContent(String luxuryContent) {
        this.luxuryContent = luxuryContent;
    }

    public String getLuxuryVerb() {
        return luxuryVerb;
    }

    public void setLuxuryVerb(String luxuryVerb) {
        this.luxuryVerb = luxuryVerb;
    }

    public String getLuxuryAndrPag() {
        return luxuryAndrPag;
    }

    public void setLuxuryAndrPag(String luxuryAndrPag) {
        this.luxuryAndrPag = luxuryAndrPag;
    }

    public String getLuxuryAndrAnim() {
        return luxuryAndrAnim;
    }

    public void setLuxuryAndrAnim(String luxuryAndrAnim) {
        this.luxuryAndrAnim = luxuryAndrAnim;
    }

    public List<Integer> getReplaceAvatarIndex() {
        return replaceAvatarIndex;
    }

    public void setReplaceAvatarIndex(List<Integer> replaceAvatarIndex) {
        this.replaceAvatarIndex = replaceAvatarIndex;
    }

    public List<Integer> getReplaceTextIndex() {
        return replaceTextIndex;
    }

    public void setReplaceTextIndex(List<Integer> replaceTextIndex) {
        this.replaceTextIndex = replaceTextIndex;
    }

    public int getRequestSongGiftId() {
        return requestSongGiftId;
    }

    public void setRequestSongGiftId(int requestSongGiftId) {
        this.requestSongGiftId = requestSongGiftId;
    }

    public long getMaxCutLineDiamond() {
        return maxCutLineDiamond;
    }

    public void setMaxCutLineDiamond(long maxCutLineDiamond) {
        this.maxCutLineDiamond = maxCutLineDiamond;
    }

    public SongOrder getPlayingBean() {
        return playingBean;
    }

    public void setPlayingBean(SongOrder playingBean) {
        this.playingBean = playingBean;
    }

    public SongOrder getWaitSingBean() {
        return waitSingBean;
    }

    public void setWaitSingBean(SongOrder waitSingBean) {
        this.waitSingBean = waitSingBean;
    }

    public RankUser getTopSponsor() {
        return topSponsor;
    }

    public void setTopSponsor(RankUser topSponsor) {
        this.topSponsor = topSponsor;
    }

    public boolean isTimeShow() {
        return timeShow;
    }

    public void setTimeShow(boolean timeShow) {
        this.timeShow = timeShow;
    }

    /**
     * The row type of the room's chat list (RoomMessageAdapter's types, the rows ChatMessageAdapter2 picks per
     * message type): entrances, the user's own (7) and others' (4), are entrance rows; shares and notices (1)
     * and helper/activity messages (8) are tip rows; the KTV seat summary (12) is the seat row; song orders
     * (13, 14, 15) are order rows; any other message type is its own row type.
     */
    @Override
    public int getItemType() {
        // A messageType not listed below keeps its own number as the row type. For example, 14
        // returns 8, 7 returns 1, and 5 falls to the default and returns 5.
        switch (messageType) {
            // Row type 1 is reached only from these two cases, because messageType 1 itself is
            // mapped to 5 further down.
            case 4:
            case 7:
                return 1;
            // Row type 5 collects 1 and 8, and also messageType 5 through the default. A new
            // messageType 5 therefore shares this row.
            case 1:
            case 8:
                return 5;
            // Row type 7 comes only from here, because messageType 7 is caught by the first case.
            case 12:
                return 7;
            // Row type 8 comes only from these three, because messageType 8 is mapped to 5 above.
            case 13:
            case 14:
            case 15:
                return 8;
            // Returning messageType unchanged means each unlisted type needs a row registered
            // under that same number.
            default:
                return messageType;
        }
    }

    /**
     * Gift messages from the same sender to the same receiver with the same gift share this tag;
     * their combo counts differ.
     */
    public String getTagWithoutCount() {
        // String concatenation turns a null uid or receiverId into "null". For example, uid "a",
        // receiverId "b" and giftId 3 give "a_b_3".
        return uid + "_" + receiverId + "_" + giftId;
    }

    /**
     * Fixes the tag of this gift message with its current combo count.
     */
    public void buildGiftTag() {
        // Continuing the example, comboCount 5 sets giftTag to "a_b_3_5". Calling it again after
        // comboCount becomes 6 gives "a_b_3_6", while getTagWithoutCount still returns "a_b_3".
        giftTag = getTagWithoutCount() + "_" + comboCount;
    }
}
