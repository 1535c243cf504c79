package cn.torvalor.utils

import android.util.ArrayMap
import cl.base.LogUtil

/**
 * Clears, by reflection, the saved state kept for one activity in the ActivityThread records.
 */
object ActivityStateProtector {

    private const val ACTIVITY_THREAD = "android.app.ActivityThread"
    private const val CURRENT_ACTIVITY_THREAD = "sCurrentActivityThread"
    private const val ACTIVITIES = "mActivities"
    private const val STATE = "state"
    private const val ACTIVITY = "activity"
    private const val TAG = "BPN"

    /**
     * Records are matched by identity and their state field set to null; any failure is only
     * logged and leaves the state as it was.
     */
    fun callOnActivitySaveInstance(activity: Any) {
        try {
            val activityThreadClazz =
                Class.forName(ACTIVITY_THREAD)
            val sCurrentActivityThreadField =
                activityThreadClazz.getDeclaredField(CURRENT_ACTIVITY_THREAD)
            sCurrentActivityThreadField.setAccessible(true)
            // Static field, so it is read with a null receiver.
            val mCurrentActivityThread = sCurrentActivityThreadField[null]
            val mActivities =
                getField(mCurrentActivityThread, ACTIVITIES) as? ArrayMap<*, *>
            // A missing map or one that is not an ArrayMap leaves nothing to do.
            if (mActivities != null) {
                for (record in mActivities.values) {
                    val mActivity = getField(
                        record,
                        ACTIVITY
                    )
                    if (mActivity === activity) {
                        setField(
                            record,
                            STATE,
                            null
                        )
                        LogUtil.log(
                            TAG,
                            "do MainActivity lmm protect success"
                        )
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.log(
                TAG,
                "do MainActivity lmm protect exception"
            )
        }
    }
}
