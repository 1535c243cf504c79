/*
 * Dialog that lists the users who sent a given music, fetched by socket request for musicId.
 * musicId must be set before the view is created, because initView starts the request at once. The
 * reply is parsed inside the callback. The adapter update and empty-state toggle are posted to the
 * main thread.
 */
package cn.torvalor.ktv

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cl.base.BaseDialogFragment
import cl.app.utils.GsonUtils
import cn.torvalor.utils.MainHandler
import cl.app.utils.ScreenUtils
import cn.torvalor.TorvalorApplication
import cn.torvalor.adapter.RankingAdapter
import cn.torvalor.bean.UserBean2
import cn.torvalor.utils.EmptyStateView
import cn.torvalor.utils.SocketRequestCallback
import com.google.gson.reflect.TypeToken
import com.socks.library.KLog
import com.ixvafen.qianshou.R
import org.json.JSONObject

class SongSenderDialog : BaseDialogFragment() {

    private var emptyViewModel: EmptyStateView? = null
    private var mAdapter: RankingAdapter? = null
    /**
     * If this is still null, JSONObject.put drops the musicId key from the request.
     */
    var musicId: String? = null
    override fun getLayoutRes(): Int {
        return R.layout.layout_era4tf
    }

    override fun getDialogHeight(): Int {
        // Height is 69% of the display, truncated. For example, 2000 px gives 1380.
        return (ScreenUtils.getDisplayHeight() * 0.69).toInt()
    }

    override fun initView(view: View) {

        view.findViewById<View>(R.id.back_iv)?.setOnClickListener {
            dismissAllowingStateLoss()
        }

        val rlv = view.findViewById<RecyclerView>(R.id.rlv)
        rlv?.layoutManager = LinearLayoutManager(context)
        mAdapter = RankingAdapter()
        mAdapter?.bindToRecyclerView(rlv)
        emptyViewModel = EmptyStateView(view.findViewById(R.id.id_empty_layout))
        emptyViewModel?.setEmptyContent("暂无数据")
        // The empty view stays hidden until the reply decides whether the list is empty.
        emptyViewModel?.hide()

        fetchSupportData()

    }

    private fun fetchSupportData() {
        try {
            val params = JSONObject()
            params.put("musicId", musicId)
            KLog.e("SocketHelper", "params:$params")
            TorvalorApplication.getClient().request("chat.chatHandler.getSenderOfMusic", params.toString(),
                SocketRequestCallback(null) {
                    val list = GsonUtils.fromJson(
                        it.bodyJson.optString("data"), object : TypeToken<List<UserBean2?>>() {}
                    ) as List<UserBean2?>?
                    MainHandler.post {
                        mAdapter?.setNewData(list)
                        // The empty state shows only when the adapter's data is non-null and
                        // empty. Otherwise it is hidden.
                        if (mAdapter?.data?.isEmpty() == true) {
                            emptyViewModel?.show()
                        }else{
                            emptyViewModel?.hide()
                        }
                    }
                }
            )

        } catch (e: Exception) {
            // Only exceptions thrown while building or sending the request reach this handler.
            e.printStackTrace()
        }

    }
}
