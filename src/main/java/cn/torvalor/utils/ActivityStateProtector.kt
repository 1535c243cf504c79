/*
 * Finds the process's current ActivityThread by reflection and walks its mActivities map of
 * activity records. For the record whose activity field holds the given instance, it sets that
 * record's state field to null. getField and setField find fields through findField, which
 * searches the class and then its superclasses. Every step runs inside one try block, so any
 * reflection failure is logged and never reaches the caller.
 */
package cn.torvalor.utils

import android.util.ArrayMap
import cl.base.LogUtil

object ActivityStateProtector {

    private const val ACTIVITY_THREAD = "android.app.ActivityThread"
    private const val CURRENT_ACTIVITY_THREAD = "sCurrentActivityThread"
    private const val ACTIVITIES = "mActivities"
    private const val STATE = "state"
    private const val ACTIVITY = "activity"
    private const val TAG = "BPN"

    /**
     * Matching uses ===, so only the exact instance counts, not an equal one. Each matching record
     * is cleared and logged. An exception stops the loop, so records after the failing one are
     * left unchanged.
     */
    fun callOnActivitySaveInstance(activity: Any) {
        try {
            val activityThreadClazz =
                Class.forName(ACTIVITY_THREAD)
            val sCurrentActivityThreadField =
                activityThreadClazz.getDeclaredField(CURRENT_ACTIVITY_THREAD)
            sCurrentActivityThreadField.setAccessible(true)
            // sCurrentActivityThread is static, so it is read with a null receiver.
            val mCurrentActivityThread = sCurrentActivityThreadField[null]
            val mActivities =
                getField(mCurrentActivityThread, ACTIVITIES) as? ArrayMap<*, *>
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

    /**
     * Reads the named field of obj, declared on its class or a superclass; null when obj is null.
     */
    private fun getField(obj: Any?, name: String): Any? {
        // Returning null here makes a missing thread or record act as a non-match in the loop.
        if (obj == null) return null
        val field = findField(obj.javaClass, name)
        return field[obj]
    }

    /**
     * This does nothing for a null obj. It throws NoSuchFieldException when no class in the chain
     * declares name.
     */
    private fun setField(obj: Any?, name: String, value: Any?) {
        if (obj == null) return
        val field = findField(obj.javaClass, name)
        field[obj] = value
    }

    /**
     * The nearest declaration wins, so a subclass field hides a superclass field of the same name.
     * After Object the superclass is null, which ends the loop.
     */
    private fun findField(clazz: Class<*>, name: String): java.lang.reflect.Field {
        var c: Class<*>? = clazz
        while (c != null) {
            try {
                val field = c.getDeclaredField(name)
                field.isAccessible = true
                return field
            } catch (e: NoSuchFieldException) {
                c = c.superclass
            }
        }
        throw NoSuchFieldException(name)
    }
}
