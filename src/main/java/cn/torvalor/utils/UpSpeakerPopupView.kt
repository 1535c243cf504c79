/*
 * Centered popup showing the inviter's avatar, gender-based circle image and nickname, sized to
 * the full window height. Close dismisses it. The fast button passes three gates in order: phone
 * binding (otherwise the bind-phone popup opens), the speaker forbid check, then camera and
 * record-audio permissions. When all are granted, the popup dismisses and posts
 * EVENT_FAST_UP_SPEAKER on EventBus for another component to act on.
 */
package cn.torvalor.utils

import android.Manifest
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import cn.torvalor.bean.InviteBean
import cn.torvalor.helper.CommonPopupHelper
import cn.torvalor.helper.SpeakerForbidChecker
import cn.torvalor.mvp.UserPresenter
import com.OnLazyClickListener
import com.lxj.xpopup.core.CenterPopupView
import com.permissionx.guolindev.PermissionX
import com.ixvafen.qianshou.R
import org.greenrobot.eventbus.EventBus

class UpSpeakerPopupView(context: Context,
                         private val mOnActionInvite: InviteBean,
                         private val mUserPresenter: UserPresenter?) : CenterPopupView(context), OnLazyClickListener {

    override fun onCreate() {
        super.onCreate()
        findViewById<ImageView>(R.id.iv_upSpeaker_close).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_popupUpSpeaker_fast).setOnClickListener(this)

        ImageUtils.showCircleImage(context, findViewById(R.id.iv_popupUpSpeaker_avatar),
                mOnActionInvite.avatar, mOnActionInvite.gender)
        findViewById<TextView>(R.id.tv_popupUpSpeaker_name).text =  mOnActionInvite.nickName
    }

    /**
     * Height and max height both equal the window height, so the centered popup can fill the
     * screen vertically.
     */
    override fun getPopupHeight(): Int {
        return DeviceUtils.getWindowHeight(context)
    }

    override fun getMaxHeight(): Int {
        return DeviceUtils.getWindowHeight(context)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.layout_s8uwtj
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            com.rallera.xindong.R.id.iv_upSpeaker_close -> {
                dismiss()
            }
            com.rallera.xindong.R.id.tv_popupUpSpeaker_fast -> {
                // An unbound phone diverts to the bind-phone popup and leaves this popup open.
                if(!DeviceUtils.checkPhoneBind(context)){
                    CommonPopupHelper.showBindPhonePopupView(context, mUserPresenter)
                    return
                }
                // When the forbid check reports true, the click ends here with no permission
                // request.
                if(SpeakerForbidChecker.isStopUpForbid(context)){
                    return
                }
                checkSpeakerStatus()
            }
        }
    }

    private fun checkSpeakerStatus() {
        // The popup must be created with a FragmentActivity context, otherwise this cast throws
        // ClassCastException.
        PermissionX.init(context as FragmentActivity)
            .permissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO)
            .onExplainRequestReason { scope, deniedList ->
                scope.showRequestReasonDialog(deniedList, "拒绝此权限可能会让您无法上麦", "确定", "取消")
            }
            .onForwardToSettings { scope, deniedList ->
                scope.showForwardToSettingsDialog(deniedList, "您需要去'设置'中打开必要的权限，否则将影响您的正常上麦", "确定", "取消")
            }
            .request { allGranted, _, _ ->
                if (allGranted) {
                    // Runs only when both permissions are granted; on any denial the popup stays
                    // open and no event is posted.
                    dismiss()
                    EventBus.getDefault().post(EventMessage(EventMessage.EVENT_FAST_UP_SPEAKER))
                }
            }
    }
}
