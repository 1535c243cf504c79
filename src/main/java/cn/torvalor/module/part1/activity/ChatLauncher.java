/*
 * Static entry points that open PrivateChatActivity for a given user, each one first refusing with
 * a toast when BlackListHelper reports that uid as blocked. Every overload puts uid, nickName,
 * avatar and gender (taken from sex) as extras and then adds its own extras, such as from,
 * isShowGift, headType, vipType, rid and auctionSpeakerId. Extras an overload does not take are
 * simply absent from the Intent. No FLAG_ACTIVITY_NEW_TASK is added, so context is expected to be
 * an Activity.
 */
package cn.torvalor.module.part1.activity;

import android.content.Context;
import android.content.Intent;

import cl.app.utils.ToastUtil;

import cn.torvalor.helper.BlackListHelper;

public class ChatLauncher {

    public static void startActivity(Context context, String uid, String nickName, String avatar, int sex) {
        // The check comes before the Intent is built, so a blocked uid never reaches the chat
        // screen. The toast says the other side has set privacy.
        if (BlackListHelper.isHasBlackList(context, uid)) {
            ToastUtil.show("对方已设置隐私");
            return;
        }
        Intent intent = new Intent(context, PrivateChatActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("nickName", nickName);
        intent.putExtra("avatar", avatar);
        // The receiver has to read this value under the key gender, not sex.
        intent.putExtra("gender", sex);
        context.startActivity(intent);
    }

    /**
     * from gets its own method name because a startActivity with the same parameter types already
     * exists and carries headType.
     */
    public static void startActivityFrom(Context context, String uid, String nickName, String avatar, int sex,String from) {
        if (BlackListHelper.isHasBlackList(context, uid)) {
            ToastUtil.show("对方已设置隐私");
            return;
        }
        Intent intent = new Intent(context, PrivateChatActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("nickName", nickName);
        intent.putExtra("avatar", avatar);
        intent.putExtra("gender", sex);
        intent.putExtra("from",from);
        context.startActivity(intent);
    }


    /**
     * isShowGift is stored as a boolean extra, so the receiver must read it with a boolean getter.
     */
    public static void startActivity(Context context, String uid, String nickName, String avatar, int sex,boolean isShowGift) {
        if (BlackListHelper.isHasBlackList(context, uid)) {
            ToastUtil.show("对方已设置隐私");
            return;
        }
        Intent intent = new Intent(context, PrivateChatActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("nickName", nickName);
        intent.putExtra("avatar", avatar);
        intent.putExtra("gender", sex);
        intent.putExtra("isShowGift", isShowGift);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String uid, String nickName, String avatar, int sex,String headType) {
        if (BlackListHelper.isHasBlackList(context, uid)) {
            ToastUtil.show("对方已设置隐私");
            return;
        }
        Intent intent = new Intent(context, PrivateChatActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("nickName", nickName);
        intent.putExtra("avatar", avatar);
        intent.putExtra("gender", sex);
        intent.putExtra("headType", headType);
        context.startActivity(intent);
    }

    /**
     * Same extras as the headType overload, plus vipType.
     */
    public static void startActivity(Context context, String uid, String nickName, String avatar, int sex,String headType,String vipType) {
        if (BlackListHelper.isHasBlackList(context, uid)) {
            ToastUtil.show("对方已设置隐私");
            return;
        }
        Intent intent = new Intent(context, PrivateChatActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("nickName", nickName);
        intent.putExtra("avatar", avatar);
        intent.putExtra("gender", sex);
        intent.putExtra("headType", headType);
        intent.putExtra("vipType", vipType);

        context.startActivity(intent);
    }

    /**
     * Adds rid and auctionSpeakerId on top of the headType and vipType extras.
     */
    public static void startActivity(Context context, String uid, String nickName, String avatar, int sex,String headType,String vipType,String rid,String auctionSpeakerId) {
        if (BlackListHelper.isHasBlackList(context, uid)) {
            ToastUtil.show("对方已设置隐私");
            return;
        }
        Intent intent = new Intent(context, PrivateChatActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("nickName", nickName);
        intent.putExtra("avatar", avatar);
        intent.putExtra("gender", sex);
        intent.putExtra("headType", headType);
        intent.putExtra("vipType", vipType);
        intent.putExtra("rid", rid);
        intent.putExtra("auctionSpeakerId", auctionSpeakerId);
        context.startActivity(intent);
    }
}
