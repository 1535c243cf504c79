/*
 * Rejects repeated events that come within a delay of the last accepted event with the same id.
 */
package cn.torvalor.utils

object EventUtil {

    private var timeMap: HashMap<String, Long>? = null

    //防止重复点击
    fun isFastClick(eventId: String?, delay: Long): Boolean {
        if (null == timeMap) {
            timeMap = HashMap()
        }
        val nowTime = System.currentTimeMillis()
        val lastClickTime = if (null != timeMap?.get(eventId)) {
            timeMap?.get(eventId) ?: 0
        } else {
            0
        }
        // Only accepted calls record their time, so a burst of rejected clicks does not extend the
        // window. A null id is never recorded.
        if (nowTime - lastClickTime <= delay) {
            return true
        }
        if (eventId != null) {
            timeMap?.put(eventId, nowTime)
        }
        return false
    }
}
