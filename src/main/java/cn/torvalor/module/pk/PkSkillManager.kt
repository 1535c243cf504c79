/*
 * Runs a PK skill flow. It opens a skill picker for a given user and checks the locally stored
 * diamond balance before sending a diamond-priced skill. It sends the skill through PkSkillHelper,
 * then plays an effect dialog whose fight-back action loads the sender's profile and reopens the
 * picker. When diamonds run short, a recharge popup creates a WeChat or Alipay order through the
 * view-model and hands it to PayHelper. Both dialogs are kept in fields. Each is shown on the top
 * tracked activity, or on the constructor context when that activity is finishing or destroyed.
 */
package cn.torvalor.module.pk

import android.app.Activity
import android.content.Context
import android.util.Log

import androidx.lifecycle.ViewModelProvider

import cl.base.ActivityTrackingApp
import cl.base.ChargeGoods
import cl.base.UserInfo
import cl.base.UserPrefs
import cl.app.utils.SpUtils
import cl.app.utils.StringUtils
import cl.app.utils.ToastUtil

import cn.torvalor.bean.PayResultBean
import cn.torvalor.bean.SkillBean
import cn.torvalor.helper.CommonPopupHelper
import cn.torvalor.mvp.UserPresenter
import cn.torvalor.utils.AppApiRepository
import cn.torvalor.utils.DeviceUtils
import cn.torvalor.utils.showDialogFrag
import cn.torvalor.utils.PayHelper
import cn.torvalor.utils.getViewModelStoreOwner
import cn.torvalor.views.InfoPopupDialog

import com.ixvafen.qianshou.R

/**
 * A null context leaves the view-model unset and makes the balance check and the recharge popup
 * return early.
 */
class PkSkillManager(val context: Context?) {

    /**
     * This is null when there is no context or no store owner, and every network call through it
     * is then skipped by the safe call.
     */
    private var userViewModel: AppApiRepository? = null
    private var pkSkillDialog: PkSkillDialog2? = null
    private var skillAniDialog: PkSkillDialog? = null

    private var userPreferDialog: InfoPopupDialog? = null

    init {
        // NewInstanceFactory builds AppApiRepository through its no-argument constructor, and the
        // provider returns the same instance for the same owner.
        userViewModel = context?.let { getViewModelStoreOwner(it) }?.run {
            ViewModelProvider(
                this,
                ViewModelProvider.NewInstanceFactory()
            ).get(AppApiRepository::class.java)
        }
    }

    fun showSkillDialogFragment(response: UserInfo?,isWhole: Boolean = false) {
        // A second picker is never stacked on a visible one.
        if (pkSkillDialog?.isShow() == true) return
        pkSkillDialog = PkSkillDialog2.newInstance(response)
        pkSkillDialog?.clickEvent = object : PkSkillDialog2.ClickEvent {
            override fun onSendSkill(targetUid:String?,skillId: Int?, currency: Int, diamond: Int) {
                skillId ?: return
                // Only currency 1 is checked against the balance. For example, a cost of 50
                // against a stored 30 opens recharge with source 37, and nothing is sent.
                if (currency == 1 && !checkDiamondEnough(diamond)) {
                    reChargeAction(37)
                    return
                }
                // The owned level is read before the send, and the callback uses it to choose the
                // effectShow for that level.
                val ownSkillConfig = getOwnSkillConfigById(skillId)
                // This is the first avatar, or null when the list is null or empty.
                val avatar = if (response?.avatar.isNullOrEmpty()) null else response?.avatar?.get(0)
                // After the send succeeds, the callback closes the picker, builds the effect data
                // and plays it.
                PkSkillHelper.sendSkill(targetUid,skillId,currency) {
                    pkSkillDialog?.dismissAllowingStateLoss()
                    val skillBean = SkillBean().apply {
                        this.skillId = skillId
                        this.effectShow = getSkillLevelBeanById(skillId,ownSkillConfig?.level)?.effectShow
                        this.avatar = avatar
                        this.gender = response?.gender ?: 0
                        this.nickName = response?.nickName ?: ""
                        // The local user is recorded as the sender, so fight-back from this effect
                        // loads the local user's profile.
                        this.uid = UserPrefs.getUid()
                    }
                    playSendSkillEffect(skillId,skillBean)
                }
            }
        }
        val topActivity = ActivityTrackingApp.getTopActivity()
        // When the top activity is unusable, the constructor context is cast to Activity and used
        // instead.
        if (topActivity?.isFinishing == true || topActivity?.isDestroyed == true) {
            (context as Activity?)?.run {
                this.showDialogFrag(pkSkillDialog)
            }
        } else {
            topActivity?.run {
                this.showDialogFrag(pkSkillDialog)
            }
        }
    }

    fun playSendSkillEffect(id: Int?,rankData: SkillBean?=null) {
        id ?: return
        // Unlike the picker, a visible effect dialog is dismissed and replaced.
        if (skillAniDialog?.isShow() == true) {
            skillAniDialog?.dismissAllowingStateLoss()
        }
        skillAniDialog = PkSkillDialog.newInstance()
        // Without rankData, the local uid is the fight-back target.
        val uid = rankData?.uid ?: UserPrefs.getUid()
        skillAniDialog?.rankData = rankData
        skillAniDialog?.clickFightBack = {
            getUserInfoData(uid)
        }

        val topActivity = ActivityTrackingApp.getTopActivity()
        if (topActivity?.isFinishing == true || topActivity?.isDestroyed == true) {
            (context as Activity?)?.run {
                this.showDialogFrag(skillAniDialog)
            }
        } else {
            topActivity?.run {
                this.showDialogFrag(skillAniDialog)
            }
        }
    }

    private fun getUserInfoData(uid: String, isWhole: Boolean = false){
        userViewModel?.getMainPage(uid) {
            // The dismiss must come first, because showSkillDialogFragment returns early while a
            // picker is visible.
            pkSkillDialog?.dismissAllowingStateLoss()
            showSkillDialogFragment(it, isWhole)
        }
    }

    private fun reChargeAction(source: Int) {
        context ?: return
        // The popup is created once and reused. Its handler is rebound on each call.
        if (userPreferDialog == null) {
            userPreferDialog =
                InfoPopupDialog(context, R.style.UserPreferDialogStyle)
        }
        userPreferDialog?.setDataAndEvent("charge") {
            if (it is ChargeGoods) {
                // No order is created until the phone is bound. The bind prompt is shown instead.
                if (!DeviceUtils.checkPhoneBind(context)) {
                    CommonPopupHelper.showBindPhonePopupView(
                        context, UserPresenter()
                    )
                    return@setDataAndEvent
                }
                Log.d("reChargeAction", "onConfirm:BZG== $it")
                val orderParams: MutableMap<String, Any?> = mutableMapOf()
                orderParams["goodsId"] = it.id
                orderParams["goodsType"] = "diamond"
                orderParams["source"] = source
                // chargeType 0 creates a WeChat order and 1 an Alipay order. Any other value
                // creates no order, yet the trace event below is still sent.
                when (it.chargeType) {
                    0 -> {
                        createWxOrder(orderParams, null)
                    }

                    1 -> {
                        createAliOrder(orderParams, null)
                    }

                    else -> {}
                }
                //上报埋点
                userViewModel?.traceLog(
                    DeviceUtils.getTrackMap(
                        context,
                        "1015170000000",
                        "直播间页面",
                        "爱心充值",
                        null,
                        null
                    )
                )
            }
        }

    }

    /**
     * A server order is created first, then handed to the Alipay SDK. A success with a non-empty
     * order id triggers a result query that is passed to paySuccess, and a failure shows its
     * message as a toast.
     */
    private fun createAliOrder(map: MutableMap<String, Any?>, paySuccess: ((PayResultBean) -> Unit)?) {
        userViewModel?.createAliOrder(map) {
            PayHelper.payAli(context as Activity?, it, object : PayHelper.PayCallBack {
                override fun paySuccess(orderId: String?) {
                    if (StringUtils.isNotEmpty(orderId)) {
                        userViewModel?.getPayedResult(orderId, isWx = false) { result ->
                            paySuccess?.invoke(result)
                        }
                    }
                }

                override fun payFail(errorMsg: String?) {
                    ToastUtil.show(errorMsg)
                }
            })
        }
    }

    /**
     * Same flow as createAliOrder, except the result query passes isWx = true.
     */
    private fun createWxOrder(map: MutableMap<String, Any?>, paySuccess: ((PayResultBean) -> Unit)?) {
        userViewModel?.createWxOrder(map) {
            PayHelper.payWx(context as Activity?, it, object : PayHelper.PayCallBack {
                override fun paySuccess(orderId: String?) {
                    if (StringUtils.isNotEmpty(orderId)) {
                        userViewModel?.getPayedResult(orderId, isWx = true) { result ->
                            paySuccess?.invoke(result)
                        }
                    }
                }

                override fun payFail(errorMsg: String?) {
                    ToastUtil.show(errorMsg)
                }
            })
        }
    }

    /**
     * A missing context or any read exception counts as not enough, so the caller opens recharge
     * instead of sending.
     */
    private fun checkDiamondEnough(costDiamond: Int): Boolean {
        context ?: return false
        return try {
            val diamond = SpUtils.getInt(context, "diamond")//本地保存的钻石数量
            diamond >= costDiamond
        } catch (e: Exception) {
            false
        }
    }
}
