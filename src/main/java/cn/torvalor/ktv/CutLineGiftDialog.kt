/*
 * Shows a horizontal list of gifts and sends the chosen one to the server as the cut-line gift.
 * initView builds the adapter and click listeners, resolves the MusicService view model from the
 * context, and only then calls fetchData. fetchData loads the gift list and preselects the entry
 * matching the stored priceId. The adapter's lastPos is the state shared between loading and
 * submitting: confirmRequest reads it to pick the gift. On success it sends an updateCutLineGift
 * request, and the reply shows a toast, dismisses the dialog and stores the gift id with
 * setJumpPrice.
 */
package cn.torvalor.ktv

import android.view.View
import android.view.View.OnClickListener
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.torvalor.utils.MainHandler
import cl.app.utils.ToastUtil
import cl.base.BaseDialogFragment
import cl.base.GiftInfo2
import cl.zj.pomelo.PomeloPacket
import cn.torvalor.TorvalorApplication
import cn.torvalor.adapter.FlowerAdapter
import cn.torvalor.utils.AppConfigStore
import cn.torvalor.utils.EventUtil
import cn.torvalor.utils.MusicService
import cn.torvalor.utils.SocketRequestCallback
import cn.torvalor.utils.getViewModelStoreOwner
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
import com.socks.library.KLog
import com.ixvafen.qianshou.R
import org.json.JSONObject

/**
 * Dialog for choosing the cut-line gift.
 */
class CutLineGiftDialog : BaseDialogFragment() {
    /**
     * Holds the gift list; its lastPos is both the preselected row and the row confirmRequest
     * submits.
     */
    private var mAdapter: FlowerAdapter? = null
    private var ktvServiceModel: MusicService? = null
    override fun getLayoutRes(): Int {
        return R.layout.layout_sp4qi6
    }

    override fun initView(view: View) {
        val submitTv = view.findViewById<View>(R.id.tv_submit)
        val backIv = view.findViewById<View>(R.id.back_iv)
        val rlv = view.findViewById<RecyclerView>(R.id.rlv)
        rlv?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mAdapter = FlowerAdapter()
        mAdapter?.bindToRecyclerView(rlv)
        // Clicks on a position with no item are ignored; otherwise the position goes to the
        // adapter's notifyItemPos.
        mAdapter?.setOnItemClickListener(OnItemClickListener { adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int ->
            if (mAdapter == null || mAdapter!!.getItem(position) == null) return@OnItemClickListener
            mAdapter?.notifyItemPos(position)
        })
        // One listener serves both buttons; a repeat tap on the same view id within 500 ms is
        // dropped, so a double tap sends no second request.
        val listener = OnClickListener { v: View ->
            if (EventUtil.isFastClick(v.id.toString() + "", 500)) {
                return@OnClickListener
            }
            if (v === submitTv) {
                confirmRequest()
            } else if (v === backIv) {
                this@CutLineGiftDialog.dismissAllowingStateLoss()
            }
        }
        submitTv?.setOnClickListener(listener)
        backIv?.setOnClickListener(listener)

        // If the context or its view model store owner is null, ktvServiceModel stays null and
        // fetchData loads nothing.
        context?.let { mCtx ->
            ktvServiceModel = getViewModelStoreOwner(mCtx)?.let {
                ViewModelProvider(it, ViewModelProvider.NewInstanceFactory()).get(
                    MusicService::class.java
                )
            }
        }
        // Must run after ktvServiceModel is assigned above, since fetchData returns early without
        // it.
        fetchData()
    }

    private fun fetchData() {
        if (ktvServiceModel != null) {
            // The loop keeps the last index whose id equals the stored priceId, defaulting to 0
            // when the list is null or nothing matches. For ids [5, 8, 12] with priceId 8, lastPos
            // becomes 1.
            ktvServiceModel!!.getGiftList(2) { list ->
                var lastPos = 0
                if (list != null) {
                    for (i in list.indices) {
                        val data = list[i]
                        if (data.id == AppConfigStore.getInstance().priceId) {
                            lastPos = i
                        }
                    }
                }
                // lastPos is assigned before setNewData, so the selection is already set when the
                // new list is bound.
                mAdapter?.lastPos = lastPos
                mAdapter?.setNewData(list)
            }
        }
    }

    private fun confirmRequest() {
        // Falls back to row 0 without an adapter; if that row has no item, nothing is sent.
        val position = mAdapter?.lastPos ?: 0
        val data: GiftInfo2? = mAdapter?.getItem(position)
        if (data == null) return
        // The UI work is posted through MainHandler; the stored id is updated only after a
        // successful reply.
        val onSuccess = { _: PomeloPacket.Message ->
            MainHandler.post {
                ToastUtil.show("设置成功")
                this@CutLineGiftDialog.dismissAllowingStateLoss()
                AppConfigStore.getInstance().setJumpPrice(data.id)
            }
        }
        try {
            val params = JSONObject()
            params.put("giftId", data.id)
            KLog.e("SocketHelper", "params:$params")
            // Sends {"giftId": id} on the chat route; any exception from building or sending is
            // only printed, so the user sees no message and the dialog stays open.
            TorvalorApplication.getClient().request(
                "chat.chatHandler.updateCutLineGift",
                params.toString(),
                SocketRequestCallback(null, onSuccess)
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
