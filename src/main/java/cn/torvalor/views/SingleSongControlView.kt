/*
 * Shows the song-queue summary of a single-song room: a queued count, the current song's name and
 * time, and two action labels. bindMusicData switches between an empty look and one filled from
 * the first queue entry. initView sets that same empty look before any data arrives. Clicks on the
 * count and the two action labels are not handled here but passed to the listener stored by
 * bindClickListener.
 */
package cn.torvalor.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import cl.base.MusicBean
import cl.app.utils.StringUtils

import cn.torvalor.module.helper.CommonHelper

import com.OnLazyClickListener
import com.ixvafen.qianshou.R

import java.util.ArrayList

import kotlinx.android.synthetic.main.layout_single_song_control.view.*

class SingleSongControlView : ConstraintLayout, OnLazyClickListener {

    private var mIsOwner = false
    private var mOnLazyClickListener: OnLazyClickListener? = null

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
        LayoutInflater.from(context).inflate(R.layout.layout_single_song_control, this)
        // 设置默认样式
        tv_singleSongControl_name.text = "暂无播放歌曲"
        tv_singleSongControl_name.requestFocus() //获取焦点
        tv_singleSongControl_time.visibility = View.GONE
        tv_singleSongControl_music.visibility = View.GONE
        tv_singleSongControl_change.visibility = View.GONE
        // 设置监听器
        tv_singleSongControl_count.setOnClickListener(this)
        tv_singleSongControl_music.setOnClickListener(this)
        tv_singleSongControl_change.setOnClickListener(this)
    }

    fun bindClickListener(isHomeOwner: Boolean, onLazyClickListener: OnLazyClickListener?) {
        this.mIsOwner = isHomeOwner
        mOnLazyClickListener = onLazyClickListener
    }

    override fun onLazyClick(v: View) {
        // With no listener bound, clicks are dropped.
        mOnLazyClickListener?.onLazyClick(v)
    }

    // An empty list, which is the default, restores the empty look; otherwise the count reads "已点"
    // plus the size, so three songs give "已点3".
    fun bindMusicData(musicQueueList: ArrayList<MusicBean> = ArrayList()) {
        if (CommonHelper.isEmpty(musicQueueList)) {
            tv_singleSongControl_music.visibility = View.GONE
            tv_singleSongControl_change.visibility = View.GONE

            tv_singleSongControl_count.text = "已点0"
            tv_singleSongControl_name.text = "暂无播放歌曲"
            tv_singleSongControl_name.requestFocus() //获取焦点
            tv_singleSongControl_time.visibility = View.GONE
        } else {
            tv_singleSongControl_music.visibility = View.VISIBLE
            tv_singleSongControl_change.visibility = View.VISIBLE
            tv_singleSongControl_time.visibility = View.VISIBLE
            tv_singleSongControl_count.text = "已点" + musicQueueList.size
            //播放中歌曲播放信息
            val firstMusicBean = musicQueueList[0]
            tv_singleSongControl_name.text = firstMusicBean.musicName
            // The duration is narrowed with toInt() before StringUtils.getTime formats it.
            tv_singleSongControl_time.text = StringUtils.getTime(firstMusicBean.duration.toInt())
        }
    }
}
