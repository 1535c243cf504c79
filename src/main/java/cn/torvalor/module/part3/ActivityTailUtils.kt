/*
 * Reads a lover-guard record's nested activity-tail map and maps between numeric uid strings, wear
 * names, activity names and tail levels. The outer map of GuardLoverInfo.activityTailInfos is
 * keyed by activity name, and each value is either a String, which is skipped, or a Gson
 * LinkedTreeMap keyed by an inner id. The lookup methods are pure `when` tables with no shared
 * state. The tables only partly agree: getWearNameByUid and getUidNameByWear cover uids "1" to
 * "6", while getActiveNameByUid and getTailLevelByUid also cover "7" to "9".
 */
package cn.torvalor.module.part3

import cl.app.utils.StringUtils
import cn.torvalor.bean.GuardLoverInfo
import cn.torvalor.module.helper.CommonHelper
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import java.util.HashMap

object ActivityTailUtils {
    //情人节挂件2024
    const val ACTIVITY_TAIL_2024_QIXI = "2024qixi"
    const val ACTIVITY_TAIL_2024_QIXI_2 = "2024qixi-2"

    //元宵节活动
    const val ACTIVITY_TAIL_JANUARY = "2023january"

    //女神节
    const val ACTIVITY_TAIL_NEW_YEAR = "2023goddess"

    //愚人节
    const val ACTIVITY_TAIL_FOOL_SPRING = "2023foolSpring"

    const val ACTIVITY_TAIL_2024_NEWYEAR = "2024newyear"

    //新春愚人节
    const val ACTIVITY_TAIL_LOVE = "2023newYear4"

    /**
     * Flattens the two-level map into "outerKey_innerKey" keys. For example, outer "2023january"
     * with inner "1" gives "2023january_1", which is the same form as getWearNameByUid returns. A
     * String inner value is stored as is. Any other value is mapped to InfosBean and its endTime
     * is stored.
     */
    fun loadActivityActiveTail(guardBean: GuardLoverInfo): HashMap<String, String> {
        val activityTailNames = HashMap<String, String>()
        if (!CommonHelper.isEmpty(guardBean.activityTailInfos)) {
            for (key in guardBean.activityTailInfos.keys) {
                val obj: Any? = guardBean.activityTailInfos[key]
                if (obj != null && obj !is String) {
                    // The unchecked cast relies on Gson having parsed the JSON object into a
                    // LinkedTreeMap. Any other non-String type here throws ClassCastException.
                    val infosBeans = obj as LinkedTreeMap<String?, Any?>
                    for (innerKey in infosBeans.keys) {
                        val innerValue = infosBeans[innerKey]
                        if (innerValue != null) {

                            if (innerValue is String) {
                                activityTailNames["${key}_$innerKey"] = innerValue
                                continue
                            }
                            // Serializing the map back to JSON and parsing it again turns the
                            // untyped tree into a typed InfosBean.
                            val beanInfo = Gson().fromJson(
                                Gson().toJson(innerValue),
                                GuardLoverInfo.InfosBean::class.java
                            )
                            activityTailNames["${key}_$innerKey"] = beanInfo.endTime
                        }
                    }
                }
            }
        }
        return activityTailNames
    }

    /**
     * Returns the nickName of the first non-String inner entry whose key equals uid, searching
     * outer entries in map iteration order. It returns "" when nothing matches.
     */
    fun getLoveNickNameByUid(guardBean: GuardLoverInfo, uid: String?): String {
        if (StringUtils.isEmpty(uid)) {
            return ""
        }
        if (!CommonHelper.isEmpty(guardBean.activityTailInfos)) {
            for (key in guardBean.activityTailInfos.keys) {
                val obj: Any? = guardBean.activityTailInfos[key]
                if (obj != null && obj !is String) {
                    val infosBeans = obj as LinkedTreeMap<String?, Any?>
                    for (innerKey in infosBeans.keys) {
                        val innerValue = infosBeans[innerKey]
                        if (innerValue != null && innerValue !is String) {
                            val beanInfo = Gson().fromJson(
                                Gson().toJson(innerValue),
                                GuardLoverInfo.InfosBean::class.java
                            )
                            if (uid!! == innerKey) {
                                return beanInfo.nickName
                            }
                        }
                    }
                }
            }
        }
        return ""
    }

    /**
     * Matches activeName only against the outer keys, such as "2023goddess", and never against
     * inner ids.
     */
    fun isHaveActive(guardBean: GuardLoverInfo, activeName: String?): Boolean {
        if (StringUtils.isEmpty(activeName)) {
            return false
        }
        for (key in guardBean.activityTailInfos.keys) {
            if (key == activeName) {
                return true
            }
        }
        return false
    }

    /**
     * Only uids "1" to "6" have wear names, and getUidNameByWear inverts exactly this table: "3"
     * gives "2023goddess_1", which gives back "3".
     */
    fun getWearNameByUid(uid: String?): String? {
        if (StringUtils.isEmpty(uid)) {
            return ""
        }
        when (uid) {
            "1" -> return "2023january_1"
            "2" -> return "2023january_2"

            "3" -> return "2023goddess_1"
            "4" -> return "2023goddess_2"

            "5" -> return "2023foolSpring_1"
            "6" -> return "2023foolSpring_2"

            else -> return ""
        }
    }

    /**
     * Each pair of uids shares one activity. Any other non-empty uid, such as "10", falls through
     * to ACTIVITY_TAIL_LOVE.
     */
    fun getActiveNameByUid(uid: String?): String? {
        if (StringUtils.isEmpty(uid)) {
            return ""
        }
        when (uid) {
            "1" -> return ACTIVITY_TAIL_JANUARY
            "2" -> return ACTIVITY_TAIL_JANUARY

            "3" -> return ACTIVITY_TAIL_NEW_YEAR
            "4" -> return ACTIVITY_TAIL_NEW_YEAR

            "5" -> return ACTIVITY_TAIL_FOOL_SPRING
            "6" -> return ACTIVITY_TAIL_FOOL_SPRING

            "7" -> return ACTIVITY_TAIL_2024_NEWYEAR
            "8" -> return ACTIVITY_TAIL_2024_QIXI
            "9" -> return ACTIVITY_TAIL_2024_QIXI_2
            else -> return ACTIVITY_TAIL_LOVE
        }
    }

    /**
     * Uids "1", "3" and "5" give level "1", while "2", "4", "6" and "7" to "9" give level "2".
     */
    fun getTailLevelByUid(uid: String?): String {
        if (StringUtils.isEmpty(uid)) {
            return ""
        }
        when (uid) {
            "1"-> return "1"
            "2"-> return "2"

            "3"-> return "1"
            "4"-> return "2"

            "5"-> return "1"
            "6"-> return "2"

            "7"-> return "2"
            "8"-> return "2"
            "9"-> return "2"


            else -> {
                // Any other uid is returned unchanged as its own level, so "12" gives "12".
                return uid!!
            }
        }
    }

    fun getUidNameByWear(wear: String?): String? {
        if (StringUtils.isEmpty(wear)) {
            return ""
        }
        when (wear) {
            "2023january_1" -> return "1"
            "2023january_2" -> return "2"

            "2023goddess_1" -> return "3"
            "2023goddess_2" -> return "4"

            "2023foolSpring_1" -> return "5"
            "2023foolSpring_2" -> return "6"
            else -> return ""
        }
    }

    /**
     * Returns the same strings as ACTIVITY_TAIL_2024_QIXI, ACTIVITY_TAIL_2024_QIXI_2 and
     * ACTIVITY_TAIL_2024_NEWYEAR. Any level other than 9 or 10 gives "2024newyear".
     */
    fun getActiveYearNameByLevel(level:Int): String {
            var activeName = ""
            when (level) {
                9 -> activeName = "2024qixi"
                10 -> activeName = "2024qixi-2"
                else -> {
                    activeName = "2024newyear"
                }
            }

        return activeName!!
        }


}
