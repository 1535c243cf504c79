/*
 * Shows the app's custom XPopup dialogs and sends the user into room screens by room type. Each
 * popup method builds a fresh XPopup.Builder on the given context and wraps one custom popup view
 * built from the caller's arguments. Every builder calls isDestroyOnDismiss(true), so nothing is
 * reused between calls. Each one also turns off both back-press and outside-touch dismissal, so
 * the popup view must close itself. The Activity-based showExitRoomPopupView overload shows no
 * popup: it reads the room type string and starts the matching room activity.
 */
package cn.torvalor.helper

import android.app.Activity
import android.content.Context
import android.graphics.Color
import cl.base.OnSingInviteBean
import cn.torvalor.OnResultCommonListener
import cn.torvalor.bean.BindMessage
import cn.torvalor.bean.HostStats
import cn.torvalor.bean.InviteBean
import cn.torvalor.bean.UserBean
import cn.torvalor.module.part2.activity.RoomEntryActivity
import cn.torvalor.module.part2.activity.RoomOwnerEntryActivity
import app.auction.AuctionRoomActivity
import cn.torvalor.module.pk.PkRoomActivity
import cn.torvalor.module.sing.SingRoomActivity
import cn.torvalor.mvp.UserPresenter
import cn.torvalor.utils.ApplySpeakerPopup
import cn.torvalor.utils.BindPhonePopup
import cn.torvalor.utils.CreateRoomPopup
import cn.torvalor.utils.ExitRoomPopup
import cn.torvalor.utils.FreeOpenPopupView
import cn.torvalor.utils.GiveUpSingPopup
import cn.torvalor.utils.InviteSpeakerPopup
import cn.torvalor.utils.KtvStartPopup
import cn.torvalor.utils.KtvSupportPopup
import cn.torvalor.utils.LiveRoomClosePopup
import cn.torvalor.utils.LoverBindPopup
import cn.torvalor.utils.MusicActionPopup
import cn.torvalor.utils.SingInvitePopupView
import cn.torvalor.utils.SingScorePopup
import cn.torvalor.utils.UpSpeakerPopupView
import com.lxj.xpopup.XPopup

/**
 * A stateless Kotlin object. Each method is independent and may be called from any caller that
 * holds a context.
 */
object  CommonPopupHelper {


    /**
     * 绑定手机号弹窗
     */
    fun showBindPhonePopupView(context: Context, userPresenter: UserPresenter? = null) {
        // userPresenter defaults to null and is handed unchanged to BindPhonePopup, so callers
        // without a presenter can still show the dialog.
        XPopup.Builder(context).isDestroyOnDismiss(true)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(
                    BindPhonePopup(context, userPresenter)).show()
    }

    /**
     * 开麦弹窗
     */
    fun showFreeCreateRoomPopupView(context: Context, freeOpenResponse: HostStats) {
        // The HostStats value passed here is the only data FreeOpenPopupView receives from this
        // helper.
        XPopup.Builder(context).isDestroyOnDismiss(true)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(
                    FreeOpenPopupView(context, freeOpenResponse)
                )
                .show()
    }

    /**
     * 开麦卡类弹窗
     */
    fun showCardBuyCreateRoomPopupView(context: Context) {
        // This popup needs no data beyond the context, so MusicActionPopup is built from that
        // alone.
        XPopup.Builder(context).isDestroyOnDismiss(true)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(MusicActionPopup(context))
                .show()
    }

    /**
     * 创建房间弹窗
     */
    fun showCreateRoomPopupView(context: Context) {
        // This is the only popup here that sets a background shade. The ARGB colour #E5000000 is
        // black with alpha 0xE5 (229 of 255), which is about 90% opaque.
        XPopup.Builder(context).isDestroyOnDismiss(true)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .hasShadowBg(true)
                .shadowBgColor(Color.parseColor("#E5000000"))
                .asCustom(
                    CreateRoomPopup(context)
                )
                .show()
    }


    /**
     * 邀请唱歌的弹窗
     */
    fun showSingSongPopupView(context: Context, singleInviteBean: OnSingInviteBean) {
        // The invite bean is passed straight to SingInvitePopupView. This helper does no checking
        // of its own.
        XPopup.Builder(context).isDestroyOnDismiss(true)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(
                    SingInvitePopupView(context, singleInviteBean)).show()
    }

    /**
     * 申请上麦
     */
    fun showApplyPopupView(context: Context) {
        // ApplySpeakerPopup receives only the context.
        XPopup.Builder(context).isDestroyOnDismiss(true)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(
                    ApplySpeakerPopup(context)
                ).show()
    }

    /**
     * 退出房间
     */
    fun showExitRoomPopupView(context: Context, onResultCommonListener: OnResultCommonListener?) {
        // The listener may be null and is forwarded to ExitRoomPopup as is. This is a different
        // overload from the Activity-based showExitRoomPopupView below.
        XPopup.Builder(context).isDestroyOnDismiss(true)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(ExitRoomPopup(context, onResultCommonListener))
                .show()
    }

    /**
     * 放弃本次演唱
     */
    fun showGiveUpSingPopupView(context: Context) {
        // Built from the context alone, like the other sing-related popups below.
        XPopup.Builder(context).isDestroyOnDismiss(true)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(
                    GiveUpSingPopup(context)
                )
                .show()
    }

    /**
     * 演唱得分
     */
    fun showSingScorePopupView(context: Context) {
        // Takes no score argument. SingScorePopup receives only the context.
        XPopup.Builder(context).isDestroyOnDismiss(true)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(
                    SingScorePopup(context)
                )
                .show()
    }

    /**
     * 上麦邀请弹窗
     */
    fun showUpSpeakerPopupView(context: Context, onActionInvite: InviteBean, userPresenter: UserPresenter?) {
        // Both the invite data and the optional presenter go into UpSpeakerPopupView unchanged.
        XPopup.Builder(context).isDestroyOnDismiss(true)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(UpSpeakerPopupView(context, onActionInvite, userPresenter))
                .show()
    }

    /**
     * K歌邀请上麦
     */
    fun showInviteSpeakerKtvPopupView(context: Context) {
        // InviteSpeakerPopup receives only the context.
        XPopup.Builder(context).isDestroyOnDismiss(true)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(
                    InviteSpeakerPopup(context)
                )
                .show()
    }


    /**
     * k歌模式开启弹窗
     */
    fun showKtvStartSingPopupView(context: Context) {
        // KtvStartPopup receives only the context.
        XPopup.Builder(context).isDestroyOnDismiss(true)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(
                    KtvStartPopup(context)
                )
                .show()
    }

    /**
     * 助力页
     */
    fun showKtvSupportPopupView(context: Context) {
        // KtvSupportPopup receives only the context.
        XPopup.Builder(context).isDestroyOnDismiss(true)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(
                    KtvSupportPopup(context)
                )
                .show()
    }

    /**
     * 关闭直播间
     */
    fun showCloseLivePopupView(context: Context, roomType: Int = 1) {
        // Unlike the other builders, this one sets hasStatusBar(true) and hasNavigationBar(false).
        // roomType defaults to 1 when the caller omits it.
        XPopup.Builder(context).isDestroyOnDismiss(true).dismissOnBackPressed(false).dismissOnTouchOutside(false)
                .hasStatusBar(true).hasNavigationBar(false)
                .asCustom(LiveRoomClosePopup(context, roomType))
                .show()
    }


    /**
     * 情侣绑定申请
     */
    fun showLoveBindApplyPopupView(context: Context, actionBindApply: BindMessage): LoverBindPopup {
        // show() returns the same view that asCustom received, so the cast to LoverBindPopup
        // holds. Callers can keep the returned reference to act on the popup later.
        return XPopup.Builder(context).isDestroyOnDismiss(true)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(LoverBindPopup(context, actionBindApply))
                .show() as LoverBindPopup
    }


    /**
     * 调转到指定房间
     */
    fun showExitRoomPopupView(activity: Activity, exitRoomBean: UserBean.ExitRoomBean) {
        // roomType is matched as a string. Any value other than 1, 2, 5, 7, 9 or 10 falls through
        // the when and does nothing.
        when (exitRoomBean.roomType) {
            "1" -> {
                // Types 1 and 2 open the same activity and differ only in the type string passed
                // along.
                RoomEntryActivity.startActivity(activity, exitRoomBean.rid, "1", true, false);
            }

            "2" -> {
                RoomEntryActivity.startActivity(activity, exitRoomBean.rid, "2", true, false);
            }

            "5" -> {
                // Type 5 uses a separate activity whose call takes one boolean instead of two.
                RoomOwnerEntryActivity.startActivity(activity, exitRoomBean.rid, "5", true)
            }

            "7" -> {
                // Type 7 uses AuctionRoomActivity's start function rather than a startActivity
                // helper.
                AuctionRoomActivity.start(activity, exitRoomBean.rid, "7", true)
            }

            "9" -> {
                // Types 9 and 10 pass only the room id and the type string, with no boolean flags.
                SingRoomActivity.startActivity(activity, exitRoomBean.rid, "9")
            }

            "10" -> {
                PkRoomActivity.startActivity(activity, exitRoomBean.rid, "10");
            }
        }
    }
}
