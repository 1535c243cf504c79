package cn.torvalor.jpush

import android.content.Context
import cn.jpush.android.api.JPushInterface

/**
 * Registration of this device with the push service.
 */
class PushManager {

    companion object {
        /**
         * Binds the device to the user's alias so pushes addressed to the user reach it; sequence
         * tells the push service's answers to different calls apart. An empty alias is not sent.
         */
        fun setPushAlias(context: Context?, sequence: Int, alias: String?) {
            if (context == null || alias.isNullOrEmpty()) {
                return
            }
            JPushInterface.setAlias(context.applicationContext, sequence, alias)
        }
    }
}
