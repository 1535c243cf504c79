/*
 * Room callbacks: required checks for blacklist, muting and paying a coin amount, plus optional
 * back and red-package hooks.
 */
package cn.torvalor.utils;

public interface RoomStateCallback {

    default void onBack() {
    }

    /**
     * 是否有黑名单
     */
    boolean isHasBlackList();

    /**
     * 是否已禁言
     */
    boolean isForbidSpeak();

    /**
     * 是否需要付费
     */
    boolean isNedPay(Integer coin);

    default void onShowRedPackage() {
    }

}
