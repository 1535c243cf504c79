/*
 * Lookups for gift-related display data. A fixed pair of arrays maps lucky result ids 1 to 8 to
 * task texts. The other functions read from the shared AppConfigStore, and the gift id getters
 * fall back to hard-coded ids when the message config is missing or holds a non-positive id.
 */
package cn.torvalor.utils

import cn.torvalor.bean.PagEffectBean

object LuckyGiftUtils {

    /**
     * Kept parallel to ids: the text at index i belongs to ids[i], so both arrays must keep the
     * same length and order.
     */
    private val strs = arrayOf(
        "摇花手","性感热舞","唱一首歌","么么哒",
        "深蹲20个","大摆锤","口红画脸","动感光波"
    )

    private val ids = arrayOf(
        1,2,3,4,5,6,7,8
    )

    /**
     * Returns -1 for null or any id outside 1..8, since indexOf finds no match. For example, id 3
     * gives index 2, so getLuckResultStr returns the third text.
     */
    fun getLuckResultIndex(id:Int?): Int {
        return ids.indexOf(id)
    }

    fun getLuckResultStr(id: Int?): String? {
        val index = getLuckResultIndex(id)
        return if(index != -1) strs[index] else null
    }

    fun getMessageImgById(id:String): String? {
        val msgConfig = AppConfigStore.getInstance().msgConfig
        msgConfig?.apply {
            // Compares against the card id rendered as a string, so "5" matches card id 5. The
            // result is null when no card matches, or when the card list or the config is null.
            val messageImg = cnyearCards?.firstOrNull {
                id == "${it.id}"
            }?.messageImg
            return messageImg
        }
        return null
    }

    fun getRoomPreferGiftId(): Int {
        // Falls back to 397 when there is no config or its id is zero or negative.
        val msgConfig = AppConfigStore.getInstance().msgConfig ?: return 397
        val giftId = msgConfig.roomPreferGiftId
        if(giftId > 0) return giftId
        return 397
    }

    fun getRoomInterestGiftId(): Int {
        val msgConfig = AppConfigStore.getInstance().msgConfig ?: return 389
        val giftId = msgConfig.roomInterestGiftId
        if(giftId > 0) return giftId
        return 389
    }

    fun getVipEnterById(effectId: String): PagEffectBean? {
        val effectBean = AppConfigStore.getInstance().ownVipEnters?.firstOrNull {
            effectId == it.effectId
        }
        return effectBean
    }
}
