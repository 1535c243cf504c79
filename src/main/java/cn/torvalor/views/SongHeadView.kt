/*
 * Shows an owner's avatar, name and ID next to a horizontal rank list. The layout and a
 * RankAdapter over mRankList are set up once in init, and the host then calls bindData and
 * bindRankAvatars to fill them. In the layout editor initView returns early, leaving the lateinit
 * fields unset.
 */
package cn.torvalor.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.torvalor.ItemClickListener
import cn.torvalor.adapter.RankAdapter
import cn.torvalor.bean.OwnerInfo
import cn.torvalor.bean.RankUser
import cn.torvalor.module.helper.CommonHelper
import cn.torvalor.utils.ImageUtils

import com.ixvafen.qianshou.R

class SongHeadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ItemClickListener {

    init {
        initView()
    }

    private lateinit var mRankAdapter: RankAdapter
    private lateinit var mRankList: ArrayList<RankUser>
    private fun initView() {
        if (isInEditMode) return
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.layout_2hlt94, this)

        mRankList = arrayListOf()
        findViewById<RecyclerView>(R.id.rv_songHead_sort).layoutManager = LinearLayoutManager(context).apply { orientation = LinearLayoutManager.HORIZONTAL }
        // The view itself is the item click listener, so taps arrive in onItemClick with the
        // adapter position.
        mRankAdapter = RankAdapter(context, mRankList, this@SongHeadView)
        findViewById<RecyclerView>(R.id.rv_songHead_sort).adapter = mRankAdapter

    }

    fun bindData(ownerInfo: OwnerInfo?) {
        // A null owner leaves the previously shown values in place.
        ownerInfo?.let {
            ImageUtils.showCircleImage(context, findViewById<ImageView>(R.id.iv_songHead_avatar), it.avatar, it.gender)
            findViewById<TextView>(R.id.tv_songHead_name).text = it.nickName
            findViewById<TextView>(R.id.tv_songHead_id).text = "ID:" + it.uid
        }
    }

    fun bindRankAvatars(rankList: ArrayList<RankUser>? = arrayListOf()) {
        // Clears and refills the list instance the adapter holds; null or empty input, as judged
        // by CommonHelper.isEmpty, leaves it empty, and the non-null assertion relies on that
        // check.
        mRankList.clear()
        if (!CommonHelper.isEmpty(rankList)) {
            mRankList.addAll(rankList!!)
        }
        mRankAdapter.setData(mRankList)
    }

    override fun onItemClick(position: Int) {
        // Resolves the tapped rank entry from mRankList by the adapter position.
        val item = mRankList[position]
    }
}
