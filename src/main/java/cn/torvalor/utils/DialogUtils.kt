/*
 * Extension helpers that show fragments and DialogFragments from a possibly null activity or
 * fragment, logging any exception instead of throwing. The showCommonDialog family builds a
 * ConfirmDialog from ConfirmDialogData and shows it on TorvalorApplication's top activity through
 * showDialogFrag. Each confirm listener forwards true to its Callback2. Nothing is shown when the
 * top activity is null or not an Activity, or when it is not a FragmentActivity.
 */
@file:JvmName("DialogUtils")

package cn.torvalor.utils

import android.app.Activity
import android.util.Log
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import cl.app.utils.StringUtils
import cn.torvalor.ConfirmDialog
import cn.torvalor.TorvalorApplication
import cn.torvalor.bean.ConfirmDialogData
import com.socks.library.KLog

/**
 * A null fragment returns at once; a null receiver passes a null fragment manager on to the popup
 * builder.
 */
fun FragmentActivity?.showNormalFragment(frgmt: Fragment?) {
    if (frgmt == null) {
        return
    }
    // The popup is fixed at 521dp, converted to pixels.
    try {
        PopupDialogBuilder.Builder()
            .setHeight(StringUtils.dip2Pixel(521F))
            .build().showFragmentStateLoss(this?.supportFragmentManager, frgmt)
    } catch (e: Exception) {
        Log.e("showQuickFrgmtDlg", "" + e.message)
    }
}



fun FragmentActivity?.showDialogFragment(frgmt: DialogFragment?) {
    if (frgmt == null) {
        return
    }
    try {
        val beginTransaction = this?.supportFragmentManager?.beginTransaction()
        // The isAdded check stops the same dialog instance from being added twice.
        if (beginTransaction != null && frgmt.isAdded.not()) {
            frgmt.show(beginTransaction, "showDialogFragment")
            // Running pending transactions commits the show at once, so a repeated call right
            // after already sees isAdded as true.
            this?.supportFragmentManager?.executePendingTransactions()
        }
    } catch (e: Exception) {
        Log.e("showQuickFrgmtDlg", "" + e.message)
    }
}
fun Activity?.showDialogFrag(frgmt: DialogFragment?) {
    if (frgmt == null) {
        return
    }
    try {
        // A plain Activity that is not a FragmentActivity is skipped silently.
        if (this is FragmentActivity) {
            val beginTransaction = this.supportFragmentManager.beginTransaction()
            if (frgmt.isAdded.not()) {
                frgmt.show(beginTransaction, "showDialogFrag")
                this.supportFragmentManager.executePendingTransactions()
            }
        }
    } catch (e: Exception) {
        Log.e("showQuickFrgmtDlg", "" + e.message)
    }
}
/**
 * Unlike the others, it has no isAdded check and uses show(manager, tag), which commits
 * asynchronously; the tag is the dialog's class simple name.
 */
fun Activity?.showQuickFrgmtStateLossDlg(frgmt: DialogFragment?) {
    try {
        if (frgmt != null && this != null && this is FragmentActivity) {
            frgmt.show(this.supportFragmentManager, frgmt.javaClass.simpleName)
        }
    } catch (e: Exception) {
        KLog.e(e.message)
    }
}
fun Fragment?.showDialogFragment(frgmt: DialogFragment?) {
    if (frgmt == null) {
        return
    }
    try {
        // Uses the child fragment manager, so the dialog belongs to this fragment rather than to
        // its activity.
        val beginTransaction = this?.childFragmentManager?.beginTransaction()
        if (beginTransaction != null && frgmt.isAdded.not()) {
            frgmt.show(beginTransaction, "dialogQuick")
            this?.childFragmentManager?.executePendingTransactions()
        }
    } catch (e: Exception) {
        Log.e("showQuickFrgmtDlg", "" + e.message)
    }

}

/**
 * Fixed cancel and confirm labels; callBack receives true only from the confirm listener.
 */
fun showCommonDialog(title: String, msg: String, callBack: Callback2<Boolean>?) {
    val dialogData = ConfirmDialogData(title, msg, "取消", "确定", true)
    val dialog = ConfirmDialog.newInstance(dialogData, object : ConfirmDialog.ConfirmListener {
        override fun confirm() {
            callBack?.onCall(true)
        }
    })
    TorvalorApplication.getTopActivity()?.let {
        (it as? Activity)?.showDialogFrag(dialog)
    }
}

/**
 * 暴露出取消button的回调
 */
fun showCommonDialog(title: String, msg: String,cancelTxt:String,confirmTxt:String, cancelCallBack: Callback2<Boolean>?,callBack: Callback2<Boolean>?) : ConfirmDialog{
    val dialogData = ConfirmDialogData(title, msg,cancelTxt , confirmTxt , true)
    val dialog = ConfirmDialog.newInstance(dialogData, object : ConfirmDialog.ConfirmListener {
        override fun confirm() {
            cancelCallBack?.onCall(true)
        }
    }, object : ConfirmDialog.ConfirmListener {
        override fun confirm() {
            callBack?.onCall(true)
        }
    })
    TorvalorApplication.getTopActivity()?.let {
        (it as? Activity)?.showDialogFrag(dialog)
    }
    // The dialog is returned even when no top activity was found and it was never shown.
    return dialog
}

/**
 * Same as the titled variant, with a fixed title.
 */
fun showCommonDialog(msg: String, callBack: Callback2<Boolean>?) {
    val dialogData = ConfirmDialogData("温馨提示", msg, "取消", "确定", true)
    val dialog = ConfirmDialog.newInstance(dialogData, object : ConfirmDialog.ConfirmListener {
        override fun confirm() {
            callBack?.onCall(true)
        }
    })
    TorvalorApplication.getTopActivity()?.let {
        (it as? Activity)?.showDialogFrag(dialog)
    }
}

fun showShipConfirmDialog(callBack: Callback2<Boolean>?){
    val dialogData = ConfirmDialogData("修改情感状况", "为保证交友严肃性，情感状况不能随意修改，如需修改，需要上传您的情感状况证明。", "取消", "上传情感证明", true)
    val dialog = ConfirmDialog.newInstance(dialogData, object : ConfirmDialog.ConfirmListener {
        override fun confirm() {
            callBack?.onCall(true)
        }
    })
    TorvalorApplication.getTopActivity()?.let {
        (it as? Activity)?.showDialogFrag(dialog)
    }
}

/**
 * 只有确定按钮的提示弹窗
 */
fun showOpenLiveTipDialog(title: String, msg: String, callBack: Callback2<Boolean>?) {
    // Passes a null cancel label and false, unlike the other variants, which pass "取消" and true.
    val dialogData = ConfirmDialogData(title, msg, null, "我知道了", false)
    val dialog = ConfirmDialog.newInstance(dialogData, object : ConfirmDialog.ConfirmListener {
        override fun confirm() {
            callBack?.onCall(true)
        }
    })
    TorvalorApplication.getTopActivity()?.let {
        (it as? Activity)?.showDialogFrag(dialog)
    }
}
