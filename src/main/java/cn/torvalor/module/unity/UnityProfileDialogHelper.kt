/*
 * Runs the recharge flow: a preference dialog, created lazily, offers charge goods. Picking one
 * checks the phone binding, creates an order through createWxOrder or createAliOrder on the
 * AppApiRepository view model, and hands the order to PayHelper. After a successful payment with a
 * non-empty order id, the paid result is fetched and passed to the optional callback.
 * userViewModel is resolved once in init from the context's view model store owner. It stays null
 * if no owner is found, and then every order and trace call does nothing. checkDiamondEnough
 * compares the stored diamond count against a cost.
 */
package cn.torvalor.module.unity

import android.app.Activity
import android.content.Context

import androidx.lifecycle.ViewModelProvider

import cl.base.ChargeGoods
import cl.app.utils.SpUtils
import cl.app.utils.StringUtils
import cl.app.utils.ToastUtil

import cn.torvalor.bean.PayResultBean
import cn.torvalor.helper.CommonPopupHelper
import cn.torvalor.module.unity.dialog.UnityUserPreferDialog
import cn.torvalor.mvp.UserPresenter
import cn.torvalor.utils.AppApiRepository
import cn.torvalor.utils.DeviceUtils
import cn.torvalor.utils.PayHelper
import cn.torvalor.utils.getViewModelStoreOwner

import com.socks.library.KLog
import com.ixvafen.qianshou.R

open class UnityProfileDialogHelper(val context: Context?) {

    private var userPreferDialog: UnityUserPreferDialog? = null
    internal var userViewModel: AppApiRepository? = null

    init {
        // NewInstanceFactory creates AppApiRepository on the first request. Later helpers that use
        // the same owner get the same cached instance.
        userViewModel = context?.let { getViewModelStoreOwner(it) }?.let { ViewModelProvider(it, ViewModelProvider.NewInstanceFactory()).get(AppApiRepository::class.java) }
    }

    fun reChargeAction(source: Int) {
        if (context == null) {
            return
        }
        // The dialog is reused across calls; setDataAndEvent below binds the listener again each
        // time.
        if (userPreferDialog == null) {
            userPreferDialog = UnityUserPreferDialog(context, R.style.UserPreferDialogStyle)
        }
        userPreferDialog?.setDataAndEvent("charge") { o ->
            if (o is ChargeGoods) {
                // Without a bound phone, the bind popup is shown and no order or trace log is
                // created.
                if (!DeviceUtils.checkPhoneBind(context)) {
                    CommonPopupHelper.showBindPhonePopupView(context, UserPresenter())
                    return@setDataAndEvent
                }
                KLog.e("reChargeAction", "onConfirm:BZG== $o")
                val goods = o
                val map = mutableMapOf<String, Any>(
                        "goodsId" to goods.id,
                        "goodsType" to "diamond"
                        , "source" to source
                )
                // chargeType 0 goes to createWxOrder and 1 goes to createAliOrder. Any other value
                // creates no order but still sends the trace log. Neither call passes a success
                // callback here.
                when (goods.chargeType) {
                    0 -> {
                        createWxOrder(map, null)
                    }
                    1 -> {
                        createAliOrder(map, null)
                    }
                    else -> {
                    }
                }
                userViewModel?.let {
                    val trackMap = DeviceUtils.getTrackMap(context, "1015170000000", "直播间页面", "爱心充值", null, null)
                    it.traceLog(trackMap)
                }

            }
        }
    }

    fun createAliOrder(map: MutableMap<String, Any>, paySuccess: ((PayResultBean) -> Unit)?) {
        // The lambda receives the created order data. context is cast to Activity for the payment
        // call, so this helper needs an Activity context.
        userViewModel?.createAliOrder(map) {
            PayHelper.payAli(context as Activity, it, object : PayHelper.PayCallBack {
                override fun paySuccess(orderId: String) {
                    if (StringUtils.isNotEmpty(orderId)) {
                        // The boolean passed to getPayedResult is false here and true in
                        // createWxOrder, which is the only difference in how the two methods query
                        // the result.
                        userViewModel?.getPayedResult(orderId, false) { response -> paySuccess?.invoke(response) }
                    }
                }

                override fun payFail(errorMsg: String) {
                    // A failure only shows a toast, and paySuccess is never invoked.
                    ToastUtil.show(errorMsg)
                }
            })
        }
    }

    fun createWxOrder(map: MutableMap<String, Any>, paySuccess: ((PayResultBean) -> Unit)?) {
        userViewModel?.createWxOrder(map) {
            PayHelper.payWx(context as Activity, it, object : PayHelper.PayCallBack {
                override fun paySuccess(orderId: String) {
                    if (StringUtils.isNotEmpty(orderId)) {
                        userViewModel?.getPayedResult(orderId, true) { response -> paySuccess?.invoke(response) }
                    }
                }

                override fun payFail(errorMsg: String) {
                    ToastUtil.show(errorMsg)
                }
            })
        }
    }

    /**
     * A null context, or any exception while reading the stored count, counts as not enough. For
     * example, with 50 stored, a cost of 50 returns true and a cost of 51 returns false.
     */
    fun checkDiamondEnough(costDiamond: Int): Boolean {
        if(context==null){
            return false
        }
        val diamonds = try {
            SpUtils.getInt(context, "diamond")
        } catch (e: Exception) {
            return false
        }
        return diamonds >= costDiamond
    }
}
