/*
 * Sends a KTV gift through the application client after checking the locally stored diamond
 * balance, then updates that balance when the server confirms. The price comes from the gift,
 * switching to its discount price while the current time lies inside its discount window. A
 * balance below that unit price triggers the listener's recharge callback and no request is sent.
 * On a 200 response the stored balance is lowered and the listener hears of success; any other
 * code is posted as an EventBus message instead.
 */
package cn.torvalor.ktv;

import android.content.Context;
import android.util.Log;

import cl.base.GiftInfo2;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;

import cn.torvalor.TorvalorApplication;
import cn.torvalor.bean.BaseResponse;
import cn.torvalor.utils.EventMessage;
import cn.torvalor.utils.ErrorParser;
import cn.torvalor.utils.PurchaseListener;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Describe:  赠送礼物
 */
public class GiftSender {

    private static final String TAG = "BMY";
    //点歌类型
    public static final int ORDER_SONG_TYPE = 1;
    //插播类型
    public static final int JUMP_SONG_TYPE = 2;

    /**
     * category is sent as ktvGiftType, for example ORDER_SONG_TYPE or JUMP_SONG_TYPE, and menuId
     * as musicMenuId.
     */
    public static void sendGift(Context context, GiftInfo2 info, String receUser, int category,
                                String menuId, int amount, PurchaseListener purchaseListener) {
        //判断钻石数量


        int diamonds = SpUtils.getInt(context, "diamond");
        int unitPrice = info.getDiamond();
        if (StringUtils.isNotEmpty(info.getDiscountEnd()) && StringUtils.isNotEmpty(info.getDiscountStart())) {
            // Both discount bounds are parsed as epoch milliseconds outside the try block, so a
            // non-numeric value throws NumberFormatException to the caller.
            long endTime = Long.parseLong(info.getDiscountEnd());
            long startTime = Long.parseLong(info.getDiscountStart());
            // The window is inclusive at both ends: with start 1000 and end 2000, a clock reading
            // of 2000 still charges the discount price.
            if (startTime <= System.currentTimeMillis() && System.currentTimeMillis() <= endTime) {
                //在活动期间
                unitPrice = info.getDiscountDiamond();
                if (diamonds < info.getDiscountDiamond()) {
                    if (purchaseListener != null) {
                        purchaseListener.goRecharge();
                    }
                    return;
                }
            } else {
                //不在活动期间
                if (diamonds < info.getDiamond()) {
                    if (purchaseListener != null) {
                        purchaseListener.goRecharge();
                    }
                    return;
                }
            }
        } else {
            if (diamonds < info.getDiamond()) {
                if (purchaseListener != null) {
                    purchaseListener.goRecharge();
                }
                return;
            }

        }

        // A final copy lets the response lambda use the price that passed the balance check.
        final int chargedPrice = unitPrice;
        try {
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("receiverId", receUser);
            jsonRequest.put("giftId", info.getId());
            jsonRequest.put("giftAmount", amount);
            jsonRequest.put("giftCurType", "diamond");
            jsonRequest.put("giftAmount", amount);
            jsonRequest.put("musicMenuId", menuId);
            jsonRequest.put("ktvGiftType", category);
            Log.d(TAG, "sendGift: " + jsonRequest.toString());

            TorvalorApplication.getClient().request("hall.hallHandler.sendGift", jsonRequest.toString(), msg -> {
                Log.d(TAG, "onData:sendGift " + msg.getBodyJson());
                BaseResponse resp = new Gson().fromJson(msg.getBodyJson().toString(), BaseResponse.class);
                if (resp.getCode() == 200) {
                    //赠送成功 更新钻石
                    int user_diamond = SpUtils.getInt(context, "diamond");
                    // Deducts the unit price used in the balance check times amount, e.g. 10 diamonds × 3 = 30,
                    // re-reading the stored balance when the response arrives.
                    int newDiamond = user_diamond - chargedPrice * amount;
                    //更新钻石
                    SpUtils.saveInt(context, "diamond", newDiamond);

                    if (purchaseListener != null) {
                        purchaseListener.orderSongSuccess();
                    }
                } else {
                    // Failures reach EventBus subscribers as event 15002 carrying the parsed error
                    // text, and the listener gets no callback.
                    EventBus.getDefault().post(new EventMessage(15002, ErrorParser.
                            parseError(resp.getError())));
                }
            });
        } catch (Exception e) {
            // JSON building errors and exceptions thrown synchronously by request end here with
            // only a log line, so neither listener callback runs.
            Log.d(TAG, "sendGift: "+e.getMessage()+e.getCause());
        }
    }


}
