/*
 * Room-creation step that checks a stored forbid id before continuing. A value above zero triggers
 * a server check through userPresenter, and any other value continues the chain at once.
 */
package cn.torvalor.module.part2.createroom

import cl.app.utils.SpUtils
import cl.app.utils.ToastUtil
import cn.torvalor.BaseInterceptor
import cn.torvalor.InterceptorChain
import cn.torvalor.OnStringListener
import cn.torvalor.bean.CheckBean
import cn.torvalor.net.NetObserver

class ForbidCheckInterceptor(onStrListener: OnStringListener) : BaseInterceptor() {
    private val mOnStrListener: OnStringListener = onStrListener

    override fun intercept(chain: InterceptorChain, data: Any?) {
        super.intercept(chain, data)
        if (SpUtils.getInt(chain.activity, "key_user_forbid_id") > 0) {
            chain.userPresenter?.createCheck(object : NetObserver<CheckBean>() {
                override fun onNext(checkBean: CheckBean) {
                    super.onNext(checkBean)
                    // The listener receives desc for every successful response, before the status
                    // is examined.
                    mOnStrListener.onResult(checkBean.desc)
                    // Status 1 continues with no argument and status 4 continues while passing
                    // desc along. Any other status only shows desc as a toast and does not
                    // continue.
                    when (checkBean.status) {
                        1 -> {
                            chain.process()
                        }
                        4 -> {
                            chain.process(checkBean.desc)
                        }
                        else -> {
                            ToastUtil.show(checkBean.desc)
                        }
                    }
                }

                // A failed request shows the error message and does not continue the chain.
                override fun onFaile(e: Throwable?) {
                    super.onFaile(e)
                    ToastUtil.show(e?.message)
                }
            })
        } else {
            chain.process()
        }
    }
}
