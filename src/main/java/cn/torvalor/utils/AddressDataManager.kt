/*
 * Loads the province and city list from a bundled JSON asset and serves it from memory. A
 * compare-and-set flag allows only one parse at a time. The result goes into a volatile field that
 * both getters read. getProviceBeans starts a parse if the list is still null. getCityListByCode
 * never starts one and returns null until the list exists.
 */
package cn.torvalor.utils

import cl.app.utils.GsonUtils
import cl.app.utils.StringUtils
import cl.base.ActivityTrackingApp
import cn.torvalor.bean.WheelItem
import cn.torvalor.bean.WheelItem2
import cn.torvalor.module.helper.CommonHelper
import com.google.gson.reflect.TypeToken
import com.socks.library.KLog
import java.util.concurrent.atomic.AtomicBoolean

object AddressDataManager {
    /**
     * Volatile so a list written inside the posted block is seen by readers on other threads.
     */
    @Volatile
    private var proviceBeans: List<WheelItem2>? = null
    private val parsing = AtomicBoolean(false)

    /***
     * 解析addr数据
     */
    fun parseData() {
        // A call made while a parse is running returns at once and does nothing.
        if (!parsing.compareAndSet(false, true)) {
            return
        }
        MainHandler.postAsync {
            try {
                proviceBeans = GsonUtils.fromJson<List<WheelItem2>>(CommonHelper.getJson("second_level_address.json", ActivityTrackingApp.getInstance()), object: TypeToken<List<WheelItem2>>(){}.type)
            } catch (e: Exception) {
                // On failure the field keeps its previous value, which is null if no parse has
                // succeeded.
                KLog.e(e.message)
            } finally {
                // Clearing the flag in finally lets a later call retry after a failed parse.
                parsing.set(false)
            }
        }
    }

    fun getProviceBeans(): List<WheelItem2>? {
        // A call made while the list is still null starts a parse unless one is running, and this
        // call returns null.
        if (proviceBeans == null) {
            parseData()
        }
        return proviceBeans
    }

    /***
     * 根据省份名称，获取城市列表
     */
    fun getCityListByCode(name: String?): List<WheelItem?>? {
        if (StringUtils.isEmpty(name)) {
            return null
        }
        // Returns null when the list is not loaded, no province name matches exactly, or the match
        // has no children.
        return proviceBeans?.firstOrNull { it.name == name }?.children
    }
}
