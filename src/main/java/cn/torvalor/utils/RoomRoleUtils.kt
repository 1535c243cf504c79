/*
 * Top-level helpers, exposed to Java as RoomRoleUtils, that test a role string for role markers
 * and read the selected charge item's price.
 */
@file:JvmName("RoomRoleUtils")

package cn.torvalor.utils

import cl.app.utils.StringUtils
import cl.base.ChargeGoods

/**
 * An empty string gives false. Otherwise the result is true when "1" appears anywhere in the
 * string, as in "1" or "2,1".
 */
fun isOwner(displayRole: String): Boolean {
    if (StringUtils.isEmpty(displayRole)) return false
    val strArr =
        if (displayRole.contains(",")) displayRole.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray() else null
    return displayRole.contains("1") || (strArr?.contains("1")
        ?: false)
}

/**
 * Same test as isOwner, looking for "2".
 */
fun isOther(displayRole: String): Boolean {
    if (StringUtils.isEmpty(displayRole)) return false
    val strArr =
        if (displayRole.contains(",")) displayRole.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray() else null
    return displayRole.contains("2") || (strArr?.contains("2")
        ?: false)
}

/**
 * Returns the first selected item's price, or null when the list is null or no item is selected.
 */
fun getChargeDefaultPrice(chargeList: java.util.ArrayList<ChargeGoods>?): String? {
    return chargeList?.firstOrNull { it.isSelected }?.price
}
