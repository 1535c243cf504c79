package cn.torvalor.utils;

/**
 * Clicks of a room's bottom bar, plus the two checks made before opening the chat input.
 * Buttons that only some rooms have are default methods that do nothing.
 */
public interface RoomChatInputCallback {

    /**
     * 是否有黑名单
     */
    boolean isHasBlackList();

    /**
     * 是否已禁言
     */
    boolean isForbidSpeak();

    void onShowGift();

    void onShare();

    void onShowChatDialog();

    default void onBack() {
    }

    default void onShowRedPackage() {
    }

    default void onReport() {
    }

    default void onSendGift() {
    }

    default void onKtvSetting() {
    }

    /**
     * 拍卖房功能菜单
     */
    default void showAucFuncDialog() {
    }
}
