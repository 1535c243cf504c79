package cn.torvalor.utils

import cl.app.utils.GsonUtils
import cl.app.utils.StringUtils
import cl.base.ActivityTrackingApp
import cn.torvalor.bean.WheelItem
import cn.torvalor.bean.WheelItem2
import cn.torvalor.module.helper.CommonHelper
import com.google.gson.reflect.TypeToken
import com.socks.library.KLog

object AddressDataManager {
    private var proviceBeans: List<WheelItem2>? = null

    /***
     * 解析addr数据
     */
    fun parseData() {
        // Parsing runs asynchronously, so the list stays null until it finishes; a failure is only
        // logged and leaves it null.
        MainHandler.postAsync {
            try {
                proviceBeans = GsonUtils.fromJson<List<WheelItem2>>(CommonHelper.getJson("second_level_address.json", ActivityTrackingApp.getInstance()), object: TypeToken<List<WheelItem2>>(){}.type)
            } catch (e: Exception) {
                KLog.e(e.message)
            }
        }
    }

    fun getProviceBeans(): List<WheelItem2>? {
        // Every call made while the list is still null starts another parse, and this call returns
        // null.
        if (proviceBeans == null) {
            parseData()
        }
        return proviceBeans
    }

    /***
     * 根据省份名称，获取城市列表
     */
    fun getCityListByCode(name: String?): List<WheelItem?>? {
        // Null or empty names, unknown provinces and unparsed data all give null; matching is
        // exact on name.
        if (StringUtils.isEmpty(name)) {
            return null
        }
        return proviceBeans?.firstOrNull { it.name == name }?.children
    }
}
