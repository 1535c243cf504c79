/*
 * Renders one seat of a ranking row. It shows either an empty placeholder or the occupant's round
 * avatar, with a mask icon on top whose string tag, "1" to "4", records the seat's state.
 * setViewData sets the occupant and picks the mask icon and tag. Tapping the seat opens
 * UpSeatDialog for the occupant. Tapping the mask acts on its tag: "4" sends a ktvRevere socket
 * request, which on success switches the mask to the role state and reports back through
 * workShipSuccess.
 */
package cn.torvalor.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import cl.base.UserPrefs
import cl.zj.pomelo.PomeloPacket
import cl.app.utils.ToastUtil
import cn.torvalor.TorvalorApplication
import cn.torvalor.bean.RankUser
import cn.torvalor.ktv.UpSeatDialog
import cn.torvalor.utils.AppConfigStore
import cn.torvalor.utils.EventUtil
import cn.torvalor.utils.loadCircleImage
import cn.torvalor.utils.showDialogFragment
import cn.torvalor.utils.MainHandler
import cn.torvalor.utils.SocketRequestCallback
import cn.torvalor.utils.RoomMusicQueue
import com.socks.library.KLog
import com.ixvafen.qianshou.R
import org.json.JSONObject

class RankSeatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var headIv: ImageView? = null
    private var itemIconFrame: ImageView? = null
    private var iconMask: ImageView? = null
    private var emptySeatIv: ImageView? = null
    /**
     * Null means an empty seat; both click handlers check this before opening the dialog.
     */
    private var currentRankData: RankUser? = null

    /**
     * Called with the receiver id that UpSeatDialog passes to its upSeatClick.
     */
    var showGiftBox: ((receiverId: String?) -> Unit)? = null
    var songDataHelper: RoomMusicQueue? = null
    var workShipSuccess: ((receiverId: RankUser) -> Unit)? = null
    companion object {
        const val TAG = "GA"
    }

    init {
        initView(context)
    }


    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_bfui20, this, true)
        iconMask?.tag = "1"

        headIv = findViewById(R.id.item_icon)
        itemIconFrame = findViewById(R.id.item_icon_frame)
        iconMask = findViewById(R.id.item_icon_mask)
        emptySeatIv = findViewById(R.id.empty_holder_iv)

        this.setOnClickListener {
            // The two listeners use different keys, so a seat tap and a mask tap are throttled
            // separately. A true result drops the click.
            if (EventUtil.isFastClick("rank_click_event", 500)) {
                return@setOnClickListener
            }
            if (currentRankData == null) return@setOnClickListener
            showGoldDetailDialog()
        }

        iconMask?.setOnClickListener {
            if (EventUtil.isFastClick("mobai_click_event", 500)) {
                return@setOnClickListener
            }
            // Tag "1" (empty seat) does nothing. "4" sends the request. "2" and "3", set by
            // setRoleViewStatus, open the dialog like a seat tap.
            val tag = iconMask?.tag as String?
            when (tag) {
                "1" -> {/*上榜*/
                }
                "4" ->{/*膜拜*/
                    if (currentRankData != null) {
                        requestWorkShip(currentRankData!!)
                    }
                }
                else ->{
                    if (currentRankData == null) return@setOnClickListener
                    showGoldDetailDialog()
                }
            }
        }
    }

    private fun showGoldDetailDialog() {
        val upSeatDialog = UpSeatDialog()
        upSeatDialog.rankData = currentRankData
        upSeatDialog.upSeatClick = {
            showGiftBox?.invoke(it)
        }
        (context as AppCompatActivity?)?.let { it.showDialogFragment(upSeatDialog) }
    }

    private fun requestWorkShip(currentRankData: RankUser) {
        // The success callback posts to the main handler, so the toast and view changes run on the
        // UI thread.
        val function: (PomeloPacket.Message) -> Unit = {
            MainHandler.post {
                ToastUtil.show("膜拜成功")
                // This changes the tag from "4" to "2" or "3", so a later mask tap opens the
                // dialog instead of sending again.
                setRoleViewStatus(currentRankData)
                workShipSuccess?.invoke(currentRankData)
            }
        }
        // Errors from building the params or sending are only printed. The mask keeps tag "4", so
        // the user can tap again.
        try {
            val params = JSONObject()
            params.put("receiverId", currentRankData.uid)
            KLog.e("SocketHelper", "params:$params")
            TorvalorApplication.getClient().request("chat.chatHandler.ktvRevere", params.toString(), SocketRequestCallback(success = function))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * isPlaying only picks the empty-seat icon. An occupied seat ignores it.
     */
    fun setViewData(rankData: RankUser?, isPlaying:Boolean = false) {
        currentRankData = rankData
        if (rankData == null) {
            emptySeatIv?.visibility = View.VISIBLE
            headIv?.visibility = View.GONE
            iconMask?.setImageResource(if (isPlaying) R.drawable.res_l8rasapt else R.drawable.res_qhzuiisx)
            iconMask?.tag = "1"
        } else {
            emptySeatIv?.visibility = View.GONE
            headIv?.visibility = View.VISIBLE
            headIv?.let { it.loadCircleImage(rankData.avatar, rankData.gender) }
            // The current user's own seat never gets the "4" icon. It always shows the role state.
            if (rankData.uid == UserPrefs.getUid()) {// 自己
                setRoleViewStatus(rankData)
            } else {// 别人
                // Other users get tag "4" only when AppConfigStore allows revering this uid.
                // Otherwise they show the role state.
                if (AppConfigStore.getInstance().canWorkShip(rankData.uid)) {//膜拜icon
                    iconMask?.setImageResource(R.drawable.res_m7j92rwo)
                    iconMask?.tag = "4"
                } else {
                    setRoleViewStatus(rankData)
                }
            }
        }
    }

    /**
     * isWhole true gives tag "2" and false gives tag "3". Both lead mask taps to the dialog.
     */
    private fun setRoleViewStatus(rankData: RankUser) {
        if (rankData.isWhole) {
            iconMask?.setImageResource(R.drawable.res_qhzuiisx)
            iconMask?.tag = "2"
        } else {
            iconMask?.setImageResource(R.drawable.res_l8rasapt)
            iconMask?.tag = "3"
        }
    }
}
