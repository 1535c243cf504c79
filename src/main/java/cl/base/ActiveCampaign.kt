package cl.base

import cl.app.utils.SpUtils
import cl.app.utils.StringUtils

/**
 * Checks on the time-limited campaigns that decorate a user in rooms (the "2022single" single-love
 * campaign).
 */
object ActiveCampaign {

    /**
     * True when the activity of this type is over for the given list: it is not in the list, or
     * its end time has passed.
     */
    fun isActiveEndByType(type: String, list: ArrayList<ActiveItem>?): Boolean {
        val item = list?.firstOrNull { it.type == type } ?: return true
        return System.currentTimeMillis() > item.endTime
    }

    /**
     * True while the user's single-love binding is still running: the stored bind time
     * (KEY_SINGLE_LOVE_BIND_TIME, a date text or epoch milliseconds) is the moment it runs out.
     */
    fun isHaveTimeBySingleLove(): Boolean {
        val context = ActivityTrackingApp.getInstance() ?: return false
        val bindTime = SpUtils.getString(context, "KEY_SINGLE_LOVE_BIND_TIME")
        if (StringUtils.isEmpty(bindTime)) {
            return false
        }
        return StringUtils.getRealTime(bindTime) > System.currentTimeMillis()
    }
}
