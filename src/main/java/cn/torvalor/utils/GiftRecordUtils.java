/*
 * Writes the local message records that follow a gift send response. saveDBGiftResult records the
 * gift against the speaker when one is given, or against the user otherwise, then may add a lover
 * message for lover response types. The gold-miner helpers look up a bonus gift by the response's
 * gold-miner id in the supplied list and, if found, insert it as a second gift message.
 */
package cn.torvalor.utils;

import android.content.Context;

import cl.base.UserInfo;
import cl.base.GiftInfo2;
import cl.app.utils.StringUtils;

import cn.torvalor.SpeakerInfo;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.module.helper.CommonHelper;
import cn.torvalor.module.helper.ImMessageHelper;

import java.util.ArrayList;
import java.util.List;

public class GiftRecordUtils {
    /**
     * Does nothing unless both the response and the gift are non-null. When a speaker is given,
     * the non-multi branch and its gold-miner save read userInfo's uid, so userInfo must be
     * non-null there too.
     */
    public static void saveDBGiftResult(Context mContext, BaseResponse baseResponse, GiftInfo2 giftInfo2, SpeakerInfo speaker,
                                        boolean isMultiMiner, UserInfo userInfo, List<GiftInfo2> giftInfo2List) {
        if (baseResponse != null && giftInfo2 != null) {
            if (speaker != null) {
                UserInfo userInfoTarget = new UserInfo();
                userInfoTarget.setUid(speaker.getUid());
                userInfoTarget.setNickName(speaker.getStreamName());
                ArrayList<String> avatar = new ArrayList<>();
                avatar.add(speaker.getStreamAvatar());
                userInfoTarget.setAvatar(avatar);
                if (isMultiMiner) {
                    //多宝箱直接插入一条礼物信息
                    ImMessageHelper.insertGiftMessage(mContext, speaker.getUid(), baseResponse.getTime(), giftInfo2, speaker);
                    saveMultiGoldMinerDB(mContext, baseResponse, speaker, giftInfo2List);
                } else {
                    //普通送礼
                    ImMessageHelper.insertGiftMessage(mContext, userInfo.getUid(), baseResponse.getTime(), userInfo, giftInfo2);
                    saveGoldMinerDB(mContext, baseResponse, userInfo, giftInfo2List);
                }

            } else if (userInfo != null) {
                // Without a speaker only the plain gift message is written; no gold-miner record
                // is added.
                String uid = userInfo.getUid();
                ImMessageHelper.insertGiftMessage(mContext, uid, baseResponse.getTime(), userInfo, giftInfo2);
            }
            //增加红娘送礼消息
            if (StringUtils.isNotEmpty(baseResponse.getType()) && ImMessageHelper.isLoverMessage(baseResponse.getType()))
                if (speaker != null) {
                    // The lover message takes its uid, name, avatar and gender from the speaker
                    // when present, otherwise from the user, using the user's first avatar or an
                    // empty string when the list is empty.
                    ImMessageHelper.insertLoverMessage(mContext, baseResponse.getTime(), baseResponse.getType(), speaker.getUid(),
                            giftInfo2.getName(), speaker.getStreamAvatar(), speaker.getStreamName(), speaker.getGender(), userInfo, baseResponse);
                } else if (userInfo != null)
                    ImMessageHelper.insertLoverMessage(mContext, baseResponse.getTime(), baseResponse.getType(), userInfo.getUid(),
                            giftInfo2.getName(), CommonHelper.isEmpty(userInfo.getAvatar()) ? "" : userInfo.getAvatar().get(0), userInfo.getName(), userInfo.getGender(), userInfo, baseResponse);
        }
    }


    /**
     * Linear scan returning the first gift whose id matches; null for a null or empty list or when
     * nothing matches.
     */
    public static GiftInfo2 getGoldMinerGift(List<GiftInfo2> goldgiftInfo2List, int id) {
        GiftInfo2 giftInfo2 = null;
        if (goldgiftInfo2List != null && !goldgiftInfo2List.isEmpty()) {
            for (GiftInfo2 gift : goldgiftInfo2List) {
                if (gift.getId() == id) {
                    giftInfo2 = gift;
                    break;
                }
            }
        }
        return giftInfo2;
    }

    public static void saveMultiGoldMinerDB(Context context, BaseResponse resp, SpeakerInfo speaker, List<GiftInfo2> goldgiftInfo2List) {
        GiftInfo2 goldMinerGift = getGoldMinerGift(goldgiftInfo2List, resp.getGoldMinerGiftId());

        if (goldMinerGift != null) {
            // Uses the same timestamp as the main gift message inserted just before it.
            ImMessageHelper.insertGiftMessage(context, speaker.getUid(), resp.getTime(), goldMinerGift, speaker);
        }
    }

    public static void saveGoldMinerDB(Context context, BaseResponse resp, UserInfo userInfo, List<GiftInfo2> goldgiftInfo2List) {
        GiftInfo2 goldMinerGift = getGoldMinerGift(goldgiftInfo2List, resp.getGoldMinerGiftId());
        if (goldMinerGift != null) {
            // Stored 100 after the response time, e.g. 5000 becomes 5100, so this record gets a
            // later timestamp than the main gift message written with the unshifted time.
            ImMessageHelper.insertGiftMessage(context, userInfo.getUid(), 100L + resp.getTime(), userInfo, goldMinerGift);
        }
    }

}
