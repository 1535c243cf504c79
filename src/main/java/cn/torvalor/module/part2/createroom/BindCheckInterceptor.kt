/*
 * Gate for creating a room that continues the chain only when the phone is bound and the real-name
 * check passes. An unbound phone shows the bind-phone popup, and a bound but unverified user is
 * sent to RealNameActivity. Neither of those branches calls chain.process.
 */
package cn.torvalor.module.part2.createroom

import cn.torvalor.BaseInterceptor
import cn.torvalor.InterceptorChain
import cn.torvalor.helper.CommonPopupHelper
import cn.torvalor.module.part4.activity.RealNameActivity
import cn.torvalor.utils.DeviceUtils

class BindCheckInterceptor : BaseInterceptor() {
    override fun intercept(chain: InterceptorChain, data: Any?) {
        super.intercept(chain, data)
        if (DeviceUtils.checkPhoneBind(chain.activity)) {
            if (DeviceUtils.checkRealName(chain.activity)) { // 已实名认证
                chain.process()
            } else {
                RealNameActivity.startActivity(chain.activity)
            }
        } else {
            CommonPopupHelper.showBindPhonePopupView(chain.activity, chain.userPresenter)
        }
    }
}
