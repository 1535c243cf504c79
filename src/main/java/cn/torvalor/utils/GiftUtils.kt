package cn.torvalor.utils

/**
 * Gift choices that come from the message config.
 */
object GiftUtils {

    /**
     * The gift a room's quick "send a gift" actions use; 0 while no config is loaded.
     */
    fun getRoomPreferGiftId(): Int = AppConfigStore.getInstance().msgConfig?.roomPreferGiftId ?: 0
}
