/*
 * Answers lookups on AppConfigStore's msgConfig.loverConfig list: whether the feature is on, which
 * gifts it uses, and each entry's head ids, color, title, animation path and whether it is the
 * highest level. Some lookups match entries by id and others by giftId, so callers must pass the
 * matching key. It also keeps a process-wide map for handing off a value once, and maps a lover id
 * to a background drawable.
 */
@file:JvmName("LoverConfigUtils")

package cn.torvalor.utils

import android.content.Context
import android.graphics.Color

import cl.base.GiftInfo2
import cl.base.LoverConfig
import cl.app.utils.StringUtils

import com.ixvafen.qianshou.R

const val TEMP_GIFT_UID_TAG = "TEMP_GIFT_UID_TAG"
fun isLoverUpGradeOpen():Boolean{
    // The feature is on only when the list exists and has at least one entry.
    return AppConfigStore.getInstance().msgConfig?.loverConfig?.isNotEmpty() == true
}
fun Context.getLoverGifts(): ArrayList<GiftInfo2> {
    val result = ArrayList<GiftInfo2>()
    AppConfigStore.getInstance().msgConfig?.loverConfig?.forEach {
        // Gifts that GiftShopUtils cannot resolve are skipped, so the result may be shorter than
        // the config list.
        val gift = GiftShopUtils.getGiftById(this,it.giftId)
        gift?.let{
            result.add(it)
        }
    }
    return result
}

/**
 * 按 loverConfig 里的 id 匹配，而不是 giftId
 */
fun getLoverHeadIdByGiftId(id:Int?,gender:Int): String? {
    val loverBean = AppConfigStore.getInstance().msgConfig?.loverConfig?.find { it?.id == id }
   // A gender of 1 picks headId; any other value picks femaleHeadId.
   return if (gender == 1){
        loverBean?.headId
    }else{
        loverBean?.femaleHeadId
   }
}
fun getLoverBeanByGiftId(giftId: Int?) : LoverConfig?{
    return AppConfigStore.getInstance().msgConfig?.loverConfig?.find { it?.giftId == giftId }
}
fun getLoverBeanById(id: Int?) : LoverConfig?{
    return AppConfigStore.getInstance().msgConfig?.loverConfig?.find { it?.id == id }
}

fun getLoverColorById(id:Int?,defaultColor:Int):Int{
    val loverBean = AppConfigStore.getInstance().msgConfig?.loverConfig?.find { it?.id == id }?:return defaultColor
    return try {
        Color.parseColor(loverBean.inviteColor)
    }catch (e:Exception){
        defaultColor
    }
}
fun getLoverTitleById(id:Int?): String? {
    val loverBean = AppConfigStore.getInstance().msgConfig?.loverConfig?.find { it?.id == id }
    // Falls back to the literal title when no entry matches or its name is empty.
    return if(StringUtils.isNotEmpty(loverBean?.name))loverBean?.name else "情侣"
}

fun getLoverPagById(id:Int?):String?{
    val loverBean = AppConfigStore.getInstance().msgConfig?.loverConfig?.find { it?.id == id }
    return loverBean?.pag?.let { AppConfig.CND_PAG + it }
}

fun isMaxLoverLevel(id: Int?) : Boolean{
    val msgConfig = AppConfigStore.getInstance().msgConfig
    // Sorts the shared config list in place by ascending level, treating a null level as 0, so the
    // last entry has the highest level; other readers also see the new order.
    msgConfig?.loverConfig?.sortWith {a, b ->
        val levelA = a?.level ?: 0
        val levelB = b?.level ?: 0
        if (levelB < levelA) 1 else if (levelB > levelA) -1 else 0
    }
    val loverConfig = msgConfig?.loverConfig
    // An empty list makes get(0) throw, which yields false.
    return try {
        val maxLoverConfig = loverConfig?.get(Math.max(loverConfig.size - 1, 0))
        val maxId = maxLoverConfig?.id
        maxId == id
    }catch (e:Exception){
        false
    }
}
private val tempCacheData = hashMapOf<String,Any?>()
private fun hasCacheKey(key: String?) = tempCacheData.containsKey(key)
fun getTempCacheData(key: String?): Any? {
    var cacheData:Any? = null
    // Each value is returned once and then removed, so a second read gets null.
    if(hasCacheKey(key)) {
        cacheData = tempCacheData[key]
        tempCacheData.remove(key)
    }
    return cacheData
}

fun saveTempCacheData(key: String,obj:Any?) {
    tempCacheData[key] = obj
}


fun getLoveBgById(loverId: Int): Int{
    return when{
        // Ids of 4 and above share the top background, and ids below 2 use the level0 one.
        loverId >= 4 -> R.drawable.bg_crush_level3
        loverId == 3 -> R.drawable.bg_crush_level2
        loverId == 2 -> R.drawable.bg_crush_level1
        else -> R.drawable.bg_crush_level0
    }
}
