/*
 * Builds Chinese display text for reward records and maps ids to display names. getRecordList
 * turns every record into an HTML-styled congratulation line, and getRecordsInfo gives a plain
 * reward label for one record. The smaller lookups map salute, effect, gift and reward ids to
 * names. Both record builders branch on the reward type: type 4 resolves an effect from the shop
 * list and type 3 a gift from the gift list, both through GiftShopUtils. Type 5 is named from its
 * room-card code, and every other type uses the config name from getRewardNameById. All methods
 * are static and no state is kept between calls.
 */
package cn.torvalor;

import cl.base.AppConfig2;
import cl.base.GiftInfo2;
import cl.app.utils.StringUtils;

import cn.torvalor.bean.RecordResponse;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.utils.GiftShopUtils;

import java.util.ArrayList;
import java.util.List;

public class RecordTextHelper {

    /**
     * Returns the name of the first config entry whose id equals awardId. An empty config or no
     * match yields the generic platform-reward label 平台奖励. Both callers in this class pass the
     * record's reward type as awardId.
     */
    private static String getRewardNameById(int awardId, List<RecordResponse.SaluteRewardConfigBean> config) {
        if(CommonHelper.isEmpty(config)){
            return "平台奖励";
        }
        String reward = "平台奖励";
        for(RecordResponse.SaluteRewardConfigBean bean : config){
            if(awardId == bean.getId()){
                reward = bean.getName();
                break;
            }
        }
        return reward;
    }

    /**
     * Builds one line per record, in list order, and an empty record list gives an empty result.
     * Each line reads 恭喜 nickname 获得 followed by 【name】 inside a font tag in #FFCF4A, then 奖励.
     * Rendered as HTML, only the reward name takes the highlight colour.
     */
    public static List<String> getRecordList(List<AppConfig2.EffectShop> shops,
                                             List<RecordResponse.RecordInfoBean> recordList,
                                             List<GiftInfo2> giftInfo2List,
                                             List<RecordResponse.SaluteRewardConfigBean> config) {
        List<String> result = new ArrayList<>();
        if(CommonHelper.isEmpty(recordList)){
            return result;
        }
        // Every switch branch ends at the shared 】</font> append below, which closes this tag.
        final String COLOR = "<font color='#FFCF4A'>";
        for (RecordResponse.RecordInfoBean bean : recordList) {
            StringBuilder sb = new StringBuilder();
            sb.append("恭喜 ");
            sb.append(bean.getNickName());
            sb.append(" 获得").append(COLOR).append("【");

            // Looked up before the switch because the default branch and the unresolved effect and
            // gift branches all fall back to it.
            String reward = getRewardNameById(bean.getRewardType(), config);

            // The default label is listed first, but that does not affect matching: any type other
            // than 3, 4 or 5 shows the config name.
            switch (bean.getRewardType()) {
                default:
                    sb.append(reward);
                    break;
                case 4:
                    //特效
                    AppConfig2.EffectShop shop = GiftShopUtils.getEffectById(bean.getEffectId(),shops);
                    if (shop == null) {
                        sb.append(reward);
                    } else {
                        if ("head".equals(shop.getType())) {
                            sb.append("头像框")
                                    .append(shop.getName());
                        } else if ("enter".equals(shop.getType())) {
                            sb.append("进场特效")
                                    .append(shop.getName());
                        } else if ("bubbel".equals(shop.getType())) {
                            sb.append("聊天气泡")
                                    .append(shop.getName());
                        } else {
                            sb.append(shop.getName());
                        }
                    }
                    break;
                case 3:
                    //礼物
                    GiftInfo2 giftInfo2 = GiftShopUtils.getGiftById(bean.getGiftId(),giftInfo2List);
                    if (giftInfo2 == null) {
                        sb.append(reward);
                    } else {
                        sb.append("礼物道具")
                                .append(giftInfo2.getName());
                    }
                    break;
                case 5:
                    //开播卡
                    if ("mmThree".equals(bean.getRoomCard())) {
                        sb.append("三人间");
                    } else if ("mmSeven".equals(bean.getRoomCard())) {
                        sb.append("七人交友房");
                    } else if ("mmAuction".equals(bean.getRoomCard())) {
                        sb.append("拍卖房");
                    }
                    sb.append("开播卡");
                    break;
            }
            sb.append("】</font>").append("奖励");
            result.add(sb.toString());
        }
        return result;
    }

    /**
     * Maps salute ids "1" to "5" to names and any other id to an empty string. A null id throws
     * NullPointerException, because a switch on a String calls hashCode on it.
     */
    public static String getSaluteNameById(String saluteId) {
        switch (saluteId) {
            case "1":
                return "窜天猴";
            case "2":
                return "七彩火轮";
            case "3":
                return "冲天雷";
            case "4":
                return "黄金二踢脚";
            case "5":
                return "火箭";
            default:
                return "";
        }
    }

    /**
     * Same id set as getSaluteNameById, returning the fragment form of each name, except that id
     * "5" maps to 火箭助推剂 rather than a fragment.
     */
    public static String getSaluteNameOtherById(String saluteId) {
        switch (saluteId) {
            case "1":
                return "窜天猴碎片";
            case "2":
                return "七彩火轮碎片";
            case "3":
                return "冲天雷碎片";
            case "4":
                return "黄金二踢脚碎片";
            case "5":
                return "火箭助推剂";
            default:
                return "";
        }
    }

    //特效名称
    public static String getEffectName(List<AppConfig2.EffectShop>shops,String effectId) {
        // Returns the name of the first shop whose effect id equals effectId. It returns "" for an
        // empty shop list, an empty effectId or no match.
        if(CommonHelper.isEmpty(shops)){
            return "";
        }
        if(StringUtils.isEmpty(effectId)){
            return "";
        }
        for (AppConfig2.EffectShop shop : shops) {
            if (effectId.equals(shop.getEffectId())) {
                return shop.getName();
            }
        }
        return "";
    }

    //礼物道具名称
    public static String getGiftName(List<GiftInfo2>giftInfo2List,String giftId) {
        // Returns the name of the first gift whose id matches giftId. It returns "" for an empty
        // list, an empty giftId or no match.
        if(CommonHelper.isEmpty(giftInfo2List)){
            return "";
        }
        if(StringUtils.isEmpty(giftId)){
            return "";
        }
        for (GiftInfo2 gift : giftInfo2List) {
            // getId() is turned into text with String.valueOf before the exact string comparison,
            // so both ids must match character for character.
            if (giftId.equals(String.valueOf(gift.getId()))) {
                return gift.getName();
            }
        }
        return "";
    }

    /**
     * Returns a format template with a %s placeholder, so a config name N gives "N%s台". A
     * non-numeric or null rewardId makes parseInt throw NumberFormatException. That exception is
     * caught and printed, and the generic 平台奖励%s台 template is returned instead.
     */
    public static String getGoodName(String rewardId, List<RecordResponse.SaluteRewardConfigBean> config) {
        try {
            int id = Integer.parseInt(rewardId);

            String reward = getRewardNameById(id, config);
            return reward+"%s台";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "平台奖励%s台";
    }

    /**
     * Gives a plain label for one record, with no HTML or congratulation text; a null record
     * yields "". Unlike getRecordList, an effect or gift that cannot be found gives "" rather than
     * the config name, and prefixes are joined to names with a hyphen.
     */
    public static String getRecordsInfo(List<AppConfig2.EffectShop> shops,
                                        RecordResponse.RecordInfoBean bean,List<GiftInfo2> giftInfo2List,List<RecordResponse.SaluteRewardConfigBean> config) {
        if (bean == null) return "";
        String info = "";

        String reward = getRewardNameById(bean.getRewardType(), config);

        switch (bean.getRewardType()) {
            default:
                info = reward;
                break;
            case 4:
                //特效
                AppConfig2.EffectShop shop = GiftShopUtils.getEffectById(bean.getEffectId(),shops);
                if (shop == null) {
                    info = "";
                } else {
                    info = "";
                    if ("head".equals(shop.getType())) {
                        info += ("头像框-");
                    } else if ("enter".equals(shop.getType())) {
                        info += ("进场特效-");
                    } else if ("bubbel".equals(shop.getType())) {
                        info += ("聊天气泡-");
                    }
                    info += (shop.getName());
                }
                break;
            case 3:
                //礼物
                GiftInfo2 giftInfo2 = GiftShopUtils.getGiftById(bean.getGiftId(),giftInfo2List);
                if (giftInfo2 == null) {
                    info = "";
                } else {
                    // A found gift reads 平台礼物-name, for example 平台礼物-X.
                    info = "平台礼物";
                    info += ("-" + giftInfo2.getName());
                }
                break;
            case 5:
                //开播卡
                if ("mmThree".equals(bean.getRoomCard())) {
                    info += "开播卡-三人间";
                } else if ("mmSeven".equals(bean.getRoomCard())) {
                    info += "开播卡-七人交友房";
                } else if ("mmAuction".equals(bean.getRoomCard())) {
                    info += "开播卡-拍卖房";
                }else{
                    info += "开播卡";
                }
                break;
        }
        return info;
    }
}
