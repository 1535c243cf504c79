/*
 * Shows a bottom-aligned, half-dimmed dialog, 75% of the display tall, that lists topics from
 * TopicManager in a RecyclerView. Tapping a row hands its TopicBean to the Callback2 given to
 * newInstance and then closes the dialog; the cancel text only closes it. The callback lives only
 * in a field, so after the system recreates the fragment a tap closes the dialog without
 * reporting.
 */
package cn.torvalor

import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cl.base.BaseDialogFragment
import cl.app.utils.ScreenUtils
import cn.torvalor.adapter.TopicAdapter
import cn.torvalor.bean.TopicBean
import cn.torvalor.utils.Callback2
import cn.torvalor.utils.TopicManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixvafen.qianshou.R

class TopicSelectDialog : BaseDialogFragment() {

    private var callBack: Callback2<TopicBean>? = null

    override fun getLayoutRes(): Int {
        return R.layout.layout_cmlunj
    }

    override fun getDialogHeight(): Int {
        // toInt truncates the result; for example, a display height of 2001 gives 1500.
        return (ScreenUtils.getDisplayHeight() * 0.75).toInt()
    }

    override fun getDimAmount(): Float {
        return 0.5f
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    private var mAdapter: TopicAdapter? = null

    override fun initView(view: View) {
        view.findViewById<View>(R.id.cancel_tv).setOnClickListener(View.OnClickListener { v: View? -> dismissAllowingStateLoss() })
        val mRv = view.findViewById<RecyclerView>(R.id.rlv)
        mRv.setLayoutManager(LinearLayoutManager(getContext()))
        mAdapter = TopicAdapter()
        // The adapter is created and bound before fetchData, so the fetch result has an adapter to
        // land in.
        mAdapter!!.bindToRecyclerView(mRv)
        mAdapter!!.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener({ adapter: BaseQuickAdapter<*, *>?, view: View, position: Int ->
            mAdapter?.getItem(position)?.let {
                callBack?.onCall(it)
                dismissAllowingStateLoss()
            }
        }))
        fetchData()
    }

    private fun fetchData() {
        // Each result replaces the whole list through setNewData, and nothing happens once
        // mAdapter is null.
        TopicManager.fetchData { listBeans ->
            mAdapter?.setNewData(listBeans)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(callBack: Callback2<TopicBean>?): TopicSelectDialog {
            val fragment = TopicSelectDialog()
            fragment.callBack = callBack
            return fragment
        }
    }
}
