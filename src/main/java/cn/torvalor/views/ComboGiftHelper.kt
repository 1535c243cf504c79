/*
 * Keeps the combo-gift settings and flags for the room currently entered, as a singleton shared by
 * every caller. Assigning enterRoom resets the combo flags, and the timeout and self-limit getters
 * re-read that room on every access. To style a combo badge, getEffectResource uses the given
 * style id or derives one from the gift price and combo count through getComValidIdByGiftDiamond.
 * It then builds a gradient from that style's colours, or falls back to a bundled drawable when no
 * style applies. getEffectTextSize looks up the same style list and falls back to 20.
 */
package cn.torvalor.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat
import cn.torvalor.bean.RoomInfo
import cn.torvalor.utils.dp
import com.ixvafen.qianshou.R
import kotlin.math.floor

/**
 * 连送礼物Helper类
 */
object ComboGiftHelper {

    var enterRoom: RoomInfo? = null
        set(value) {
            // Flags are cleared before the new room is stored, so combo state never carries over
            // from the previous room.
            isComboGift = false
            isComboPackageGift = false
            isResetComboStatus = false
            field = value
        }

    var combonTimeout = 3
        get() {
            // The backing field is overwritten on every read, so it always reflects the current
            // room; with no room or no timeout the value is 3.
            field = enterRoom?.comboTimeout ?: 3
            return field
        }

    var isComboGift: Boolean = false

    var isComboPackageGift: Boolean = false

    var bagGiftMySelfLimit: Boolean = false
        get() {
            // Only an explicit true in the room config enables this; a missing room gives false.
            field = enterRoom?.isBagGiftMySelfLimit == true
            return field
        }

    var isResetComboStatus = false

    fun directSendGift(isDirect: Boolean) {
        this.isComboGift = isDirect
        // Turning direct send on clears the reset flag; turning it off leaves the reset flag as it
        // was.
        if (isDirect) {
            isResetComboStatus = false
        }
    }

    fun isSupportComGift(giftId: Int?): Boolean {
        // A null id, no room or no id list all give false.
        return giftId != null && enterRoom?.comboGiftIdList?.contains(giftId) == true
    }

    /**
     *    是否开启了连送礼
     */
    fun comboGiftFunOpen(): Boolean {
        return enterRoom?.comboGiftIdList != null && enterRoom?.comboGiftIdList?.isNotEmpty() == true
    }

    /**
     * 获取最高等级连送礼的id
     */
    fun getComHigherComboId(): Int? {
        (Math.max((enterRoom?.comboStyle?.size ?: 0) - 1, 0)).run {
            // The index is the last style, clamped to 0. An empty style list makes get(0) throw,
            // which returns -1, while a missing list gives null.
            return try {
                enterRoom?.comboStyle?.get(this)?.id
            } catch (e: Exception) {
                -1
            }
        }
    }

    /**
     * 根据礼物价格、连击数量获取对应的连送样式id
     */
    fun getComValidIdByGiftDiamond(comboCount: Int, diamond: Int): Int? {
        // Picks the first rule whose inclusive down..up range contains the price; no match means
        // no style id.
        val rule =
            enterRoom?.comboRule?.firstOrNull { diamond <= it.up && diamond >= it.down }?:return null

	    // A gap of 0 or less counts as 1. Example: comboCount 25 with gap 10 gives floor(2.5) + 1
	    // = 3.
	    var comValidId = floor((comboCount.toDouble() / Math.max(rule.gap, 1))).toInt() + 1
        val size = (enterRoom?.comboStyle?.size ?: 0)
        // Capped at the number of styles; with no styles this becomes 0, and the check below turns
        // that into null.
        comValidId = Math.min(comValidId, size)

        if (comValidId <= 0)
            return null
        return comValidId
    }

    private fun getDrawableByGiftDiamond(comboId: Int?,comboCount: Int, diamond: Int): Drawable? {
        // An explicit comboId wins over the price-based lookup.
        val id = comboId?: getComValidIdByGiftDiamond(comboCount,diamond)?: return null

        val style = enterRoom?.comboStyle?:return null

        val styleItem = style.firstOrNull { it.id == id }

        val color = styleItem?.color?:return null
        // At least four colour entries are needed for the start and end colours built below.
        if (styleItem==null || color.size<4){
            return null
        }
        return createGradientDrawable(color)
    }

    /**
     *创建动态背景
     */
    private fun createGradientDrawable(color: List<String>): Drawable? {
        return try {
            // Each colour string joins entries 1 and 0 (start) or 3 and 2 (end) in that order; a
            // string that cannot be parsed is caught and gives null.
            val colorStart = "#"+ color[1] + color[0]
            val colorEnd = "#"+ color[3] + color[2]
            return GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                gradientType = GradientDrawable.LINEAR_GRADIENT
                colors = intArrayOf(
                    Color.parseColor(colorStart), // 起始颜色
                    Color.parseColor(colorEnd)  // 结束颜色
                )
                cornerRadius = 24.dp.toFloat() // 圆角半径
                orientation = GradientDrawable.Orientation.LEFT_RIGHT
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 获取连送数目的背景
     */
    fun getEffectResource(context: Context, comboCount: Int,diamond: Int, comboId: Int?): Drawable? {
        val drawable = getDrawableByGiftDiamond(comboId,comboCount,diamond)
        if (drawable == null){
            // Used whenever no gradient could be built.
            return ContextCompat.getDrawable(context, R.drawable.res_y47umzok)
        }
        return drawable
    }

    /**
     * 连送文字尺寸大小
     */
    fun getEffectTextSize(comboId: Int?): Int {
        if (comboId==null){
            // 20 is the default size, also used when the style is missing or its fontSize is not
            // positive.
            return 20
        }
        val size = enterRoom?.comboStyle?.firstOrNull { it.id == comboId }
        if (size==null || size.fontSize<=0){
            return 20
        }
        return size.fontSize
    }

}
