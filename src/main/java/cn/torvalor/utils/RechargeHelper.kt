/*
 * Creates payment orders through an AppApiRepository view model and hands each order to PayHelper
 * for WeChat or Alipay checkout. After a successful payment it asks the repository for the paid
 * result and passes that result to an optional callback. If the repository could not be resolved,
 * every order call does nothing.
 */
package cn.torvalor.utils

import android.app.Activity
import android.content.Context
import androidx.lifecycle.ViewModelProvider
import cl.base.ChargeGoods
import cl.app.utils.StringUtils
import cl.app.utils.ToastUtil
import cn.torvalor.bean.PayResultBean

open class RechargeHelper {

    val context: Context?
    internal var userViewModel: AppApiRepository? = null

    constructor(context: Context?) {
        this.context = context
        // A null context, or a context with no ViewModelStoreOwner, leaves userViewModel null, and
        // then every order method below quietly does nothing.
        userViewModel = if (null != this.context) {
            (getViewModelStoreOwner(context!!)?.let {
                ViewModelProvider(it, ViewModelProvider.NewInstanceFactory()).get(AppApiRepository::class.java)
            })
        } else {
            null
        }
    }

    /**
     * chargeType 0 goes to WeChat and 1 to Alipay; any other value sends no order. No success
     * callback is passed, so the paid result is fetched but not used.
     */
    fun reChargeAction(chargeType: Int, action: ChargeGoods) {
        val map = mutableMapOf<String, Any>()
        map["goodsId"] = action.id
        map["goodsType"] = "diamond"
        map["source"] = 201
        when (chargeType) {
            0 -> createWxOrder(map, null)
            1 -> createAliOrder(map, null)
        }
    }

    fun createAliOrder(map: MutableMap<String, Any>, paySuccess: ((PayResultBean) -> Unit)?) {
        userViewModel?.createAliOrder(map) {
            // The context is cast to Activity, so it must be an Activity or null. Any other
            // Context type throws ClassCastException here.
            PayHelper.payAli(context as Activity?, it, object : PayHelper.PayCallBack {
                override fun paySuccess(orderId: String?) {
                    if (StringUtils.isNotEmpty(orderId)) {
                        // The result lookup runs only for a non-empty order id, and it passes
                        // false here but true on the WeChat path.
                        userViewModel?.getPayedResult(orderId, false) { response ->
                            paySuccess?.invoke(response)
                        }
                    }
                }

                override fun payFail(errorMsg: String?) {
                    // A failure only shows the error message; the paySuccess callback is not
                    // called.
                    ToastUtil.show(errorMsg)
                }

            })
        }
    }

    fun createWxOrder(map: MutableMap<String, Any>, paySuccess: ((PayResultBean) -> Unit)?) {
        userViewModel?.createWxOrder(map) {
            PayHelper.payWx(context as Activity?, it, object : PayHelper.PayCallBack {
                override fun paySuccess(orderId: String?) {
                    if (StringUtils.isNotEmpty(orderId)) {
                        // This is the same flow as the Alipay path, except that true is passed to
                        // the paid-result lookup.
                        userViewModel?.getPayedResult(orderId, true) { response ->
                            paySuccess?.invoke(response)
                        }
                    }
                }

                override fun payFail(errorMsg: String?) {
                    ToastUtil.show(errorMsg)
                }

            })
        }
    }

}
