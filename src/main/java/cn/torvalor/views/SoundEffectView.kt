/*
 * Shows a deprecated sound-effect panel: a horizontal list of six entries, plus close and
 * reduction buttons. The view acts as its own click listener, and onLazyClick forwards every click
 * except the reduction one to the listener set through bindClickListener. The list is filled once
 * at construction, and nothing is set up in edit mode.
 */
package cn.torvalor.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cl.base.LogUtil
import cl.base.SoundEffectBean

import cn.torvalor.adapter.SoundEffectAdapter

import com.OnLazyClickListener
import com.ixvafen.qianshou.R

/**
 * Any use of this class draws a deprecation warning from the compiler.
 */
@Deprecated("废弃")
class SoundEffectView : LinearLayout, OnLazyClickListener {
    /**
     * Stays null until bindClickListener runs; forwarded clicks are dropped while it is null.
     */
    private var mOnLazyClickListener: OnLazyClickListener? = null
    /**
     * Assigned only outside edit mode; loadData depends on it being set first.
     */
    private lateinit var mAdapter: SoundEffectAdapter

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        initView()
    }

    private fun initView() {
        if (isInEditMode) {
            return
        }
        orientation = VERTICAL
        setBackgroundResource(R.drawable.res_1l0umjeb)
        LayoutInflater.from(context).inflate(R.layout.layout_d7gfzd, this, true)

        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.rv_soundEffect).layoutManager = manager
        mAdapter = SoundEffectAdapter()
        findViewById<RecyclerView>(R.id.rv_soundEffect).adapter = mAdapter

        // setOnClickListener accepts this view, so OnLazyClickListener is an OnClickListener type,
        // and both buttons route into onLazyClick.
        findViewById<ImageView>(R.id.iv_soundEffect_close).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_soundEffect_reduction).setOnClickListener(this)

        loadData()
    }

    fun bindClickListener(onLazyClickListener: OnLazyClickListener?) {
        mOnLazyClickListener = onLazyClickListener
    }

    override fun onLazyClick(v: View) {
        // Logs at error level on every click, whichever view was tapped.
        LogUtil.e("SoundEffect", "DT onLazyClick")
        when (v.id) {
            // This id is read from the com.rallera.xindong R class, while the layout was inflated
            // with this app's R; this branch forwards nothing.
            com.rallera.xindong.R.id.tv_soundEffect_reduction -> {

            }
            else -> {
                // The close button and any other id reach the bound listener.
                mOnLazyClickListener?.onLazyClick(v)
            }
        }
    }

    private fun loadData() {
        val list = ArrayList<SoundEffectBean>()
        // Six entries with ids 0 to 5; only the first is built with true, and the rest with false.
        list.add(SoundEffectBean(0, true))
        list.add(SoundEffectBean(1, false))
        list.add(SoundEffectBean(2, false))
        list.add(SoundEffectBean(3, false))
        list.add(SoundEffectBean(4, false))
        list.add(SoundEffectBean(5, false))
        // Replaces the adapter's whole data set with the new list.
        mAdapter.setNewData(list)
    }
}
