/*
 * Shows the room owner's avatar and frame above a horizontal row of speakers fed to a
 * RankUserAdapter. bindInitData fills the head view only when owner info is given, and
 * bindSpeakerList rebuilds the backing list and hands it to the adapter. Both binders use views
 * and fields that initView sets up only outside edit mode.
 */
package cn.torvalor.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import cl.app.utils.StringUtils

import cn.torvalor.SpeakerInfo
import cn.torvalor.adapter.RankUserAdapter
import cn.torvalor.bean.OwnerInfo

import com.ixvafen.qianshou.R

import kotlinx.android.synthetic.main.layout_single_person.view.*

class SpeakerListView : ConstraintLayout {

    private lateinit var mAdapter: RankUserAdapter
    // One list object is reused: each bind clears and refills it, and the same reference is passed
    // to the adapter.
    private lateinit var mList: ArrayList<SpeakerInfo>

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        if (isInEditMode) {
            return
        }
        LayoutInflater.from(context).inflate(R.layout.layout_single_person, this)
        mList = ArrayList()
        rv_singlePerson_data.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        mAdapter = RankUserAdapter()
        rv_singlePerson_data.adapter = mAdapter
    }

    fun bindInitData(ownerInfo: OwnerInfo?) {
        if (ownerInfo != null) {
            fl_headAndFrame_container.bindAvatarAndFrame(ownerInfo.avatar, ownerInfo.gender, ownerInfo.headId, ownerInfo.headType)
        }
    }

    fun bindSpeakerList(list: ArrayList<SpeakerInfo>) {
        mList.clear()
        val size = list.size
        // The loop starts at index 1, so the first entry is never shown; for example, uids A, "",
        // C, D give the list [C, D].
        for (i in 1 until size) {
            // 过滤掉为空的
            if (!StringUtils.isEmpty(list[i].uid)) {
                mList.add(list[i])
            }
        }
        mAdapter.setNewData(mList)
    }

}
