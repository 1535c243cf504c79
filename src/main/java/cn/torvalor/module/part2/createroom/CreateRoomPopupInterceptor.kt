/*
 * Shows the create-room popup for the chain's activity and never calls chain.process, so nothing
 * later in the chain runs from here.
 */
package cn.torvalor.module.part2.createroom

import cn.torvalor.BaseInterceptor
import cn.torvalor.InterceptorChain
import cn.torvalor.helper.CommonPopupHelper

/**
 * 弹出创建房间面板
 */
class CreateRoomPopupInterceptor : BaseInterceptor() {
    override fun intercept(chain: InterceptorChain, data: Any?) {
        super.intercept(chain, data)
        CommonPopupHelper.showCreateRoomPopupView(chain.activity)
    }

}
