/*
 * Shows a paged list of salute records fetched through a UserPresenter, LIMIT (10) per page.
 * initView builds the adapter from effect-shop data, gift data and the optional reward config from
 * the launch intent, then requests page 0. A success callback of type 20128 appends each page to
 * mRecords and pushes the whole list to the adapter. onLoadMoreRequested either ends paging or
 * asks for the next page. mIndex is the page counter shared by these paths, and a page-0 result
 * clears earlier records.
 */
package cn.torvalor

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cl.base.AppConfig2
import cl.base.GiftInfo2
import cl.base.LogUtil
import cl.app.utils.ToastUtil

import cn.torvalor.adapter.RecordListAdapter
import cn.torvalor.bean.RecordListResponse
import cn.torvalor.bean.RecordResponse
import cn.torvalor.module.helper.CommonHelper
import cn.torvalor.mvp.UserPresenter
import cn.torvalor.mvp.RequestCodes
import cn.torvalor.utils.GiftShopUtils

import com.OnLazyClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixvafen.qianshou.R

class SaluteRecordActivity : BaseActivity2(), OnLazyClickListener, RequestCodes, BaseQuickAdapter.RequestLoadMoreListener {

    private var mType = 0
    private var mSaluteInfoBean: RecordResponse? = null
    /**
     * A zero-based page index sent with each query. A result that arrives while it is 0 replaces
     * the list.
     */
    private var mIndex = 0
    private lateinit var mRecords: ArrayList<RecordResponse.RecordInfoBean>
    private lateinit var mAdapter: RecordListAdapter
    private lateinit var mEffectList: java.util.ArrayList<AppConfig2.EffectShop> //特效商品列表
    private lateinit var mGifts: java.util.ArrayList<GiftInfo2>

    override fun layoutResId(): Int {
        return R.layout.layout_qywpfz
    }

    override fun parseIntent() {
        mType = intent.getIntExtra(PARAMS_RECORD_TYPE, RECORD_TYPE_SALUTE)
        // The bean may be absent. The cast is to a nullable type, so a missing or null extra
        // leaves it null.
        mSaluteInfoBean =
            intent.getSerializableExtra(PARAMS_SALUTE_BEAN) as RecordResponse?
    }

    override fun initView() {
        // Keeps any presenter the base class already holds and creates one otherwise. Either way
        // it is attached before the first query below.
        if (null == mBaseUserPresenter) {
            mBaseUserPresenter = UserPresenter()
        }
        mBaseUserPresenter.attachView(this)
        mEffectList = GiftShopUtils.getShopList(this) //获取特效商品列表
        mGifts = GiftShopUtils.parseAllGiftData(this) //解析全部礼物数据
        mRecords = ArrayList()
        findViewById<View>(R.id.view_record_dismissView).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_record_close).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_record_address).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.rv_record).layoutManager = LinearLayoutManager(this)
        mAdapter =
            RecordListAdapter()
        findViewById<RecyclerView>(R.id.rv_record).adapter = mAdapter
        val emptyView = LayoutInflater.from(this).inflate(R.layout.layout_3kklyr, null)
        mAdapter.emptyView = emptyView
        // Load-more fires as the RecyclerView nears its end. disableLoadMoreIfNotFullPage turns it
        // off when the loaded items do not fill the screen.
        mAdapter.setOnLoadMoreListener(this, findViewById(R.id.rv_record))
        mAdapter.disableLoadMoreIfNotFullPage()
        // The reward config is null when no bean came with the intent.
        mAdapter.setRecordData(mEffectList,mGifts,mSaluteInfoBean?.saluteRewardConfig)
        mIndex = 0
        mBaseUserPresenter.querySaluteRecords(mIndex, LIMIT)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_close)
    }


    override fun onLazyClick(v: View) {
        when (v.id) {
            com.rallera.xindong.R.id.iv_record_close -> finish()
            com.rallera.xindong.R.id.view_record_dismissView -> finish()
            com.rallera.xindong.R.id.tv_record_address -> {
                CommonHelper.toHtmlUrl(this, "address")
            }
        }
    }

    override fun success(type: Int, obj: Any?) {
        val recordListResponse: RecordListResponse
        when (type) {
            // Only response type 20128 is handled; every other type is ignored.
            20128 -> {
                if (obj == null) return
                recordListResponse = obj as RecordListResponse
                if (mIndex == 0) {
                    mRecords.clear()
                }
                // An empty page ends paging and leaves the shown data as it is.
                if (CommonHelper.isEmpty(recordListResponse.records)) {
                    mAdapter.loadMoreEnd()
                } else {
                    mRecords.addAll(recordListResponse.records)
                    mAdapter.setNewData(mRecords)
                    mAdapter.loadMoreComplete()
                    // A short page ends paging right after it is shown. For example, 7 records is
                    // fewer than LIMIT 10.
                    if (recordListResponse.records.size < LIMIT) {
                        mAdapter.loadMoreEnd()
                    }
                }
            }
        }
    }

    /**
     * A null message shows no toast.
     */
    override fun failed(msg: String?) {
        if (msg != null) {
            ToastUtil.show(msg)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mBaseUserPresenter?.detachView()
    }


    override fun onLoadMoreRequested() {
        LogUtil.e("GI", "onLoadMoreRequested")
        // The adapter should hold (mIndex + 1) * LIMIT items if every page so far was full. For
        // example, with mIndex 1 and 17 items, 17 < 20, so the last page was short and paging
        // ends. With 20 items, mIndex becomes 2 and page 2 is requested.
        val size = mAdapter.data.size
        if (size < (mIndex + 1) * LIMIT) {
            mAdapter.loadMoreComplete()
            mAdapter.loadMoreEnd()
        } else {
            mIndex++
            mBaseUserPresenter.querySaluteRecords(mIndex, LIMIT)
        }

    }

    companion object {

        private const val LIMIT = 10
        private const val PARAMS_SALUTE_BEAN = "PARAMS_SALUTE_BEAN"
        const val RECORD_TYPE_SALUTE = 0
        private const val PARAMS_RECORD_TYPE = "PARAMS_RECORD_TYPE"

        @JvmStatic
        fun start(activity: Activity, type: Int = RECORD_TYPE_SALUTE, saluteBean: RecordResponse?) {
            val intent = Intent(activity, SaluteRecordActivity::class.java)
                .putExtra(PARAMS_RECORD_TYPE, type)
                .putExtra(PARAMS_SALUTE_BEAN, saluteBean)
            activity.startActivity(intent)
            // An exit animation of 0 means the calling activity does not animate while this one
            // opens.
            activity.overridePendingTransition(R.anim.activity_open, 0)
        }
    }
}
