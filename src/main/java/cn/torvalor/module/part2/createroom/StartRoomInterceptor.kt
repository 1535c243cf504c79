/*
 * Final room-creation step that opens LivePreviewActivity with the current user name, the fixed
 * value "1" and an empty string. It does not call chain.process.
 */
package cn.torvalor.module.part2.createroom

import cl.base.UserPrefs
import cn.torvalor.BaseInterceptor
import cn.torvalor.InterceptorChain
import cn.torvalor.module.part2.activity.LivePreviewActivity

/**
 * 启动直播间
 */
class StartRoomInterceptor : BaseInterceptor() {
    override fun intercept(chain: InterceptorChain, data: Any?) {
        super.intercept(chain, data)
        LivePreviewActivity.start(
            chain.activity,
            UserPrefs.getUserName(),
            "1",
            ""
        )
    }
}
