/*
 * Shows one of three child panels (song choosing, online, sound effect) inside a container that
 * starts hidden. showBottomPopupByType makes the container visible, hides every panel, then
 * reveals the one picked by a type code. hideBottomPopupLayout hides the container and all panels.
 * Clicks on the dismiss view or on iv_soundEffect_close arrive through onLazyClick and close the
 * whole popup.
 */
package cn.torvalor.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import cl.base.MusicBean

import cn.torvalor.module.part2.song.RoomSpeakerManager

import com.OnLazyClickListener
import com.ixvafen.qianshou.R

import kotlinx.android.synthetic.main.layout_acgf2c.view.*

class BottomPopupView2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), OnLazyClickListener {

    init {
        initView()
    }

    private fun initView() {
        // In the layout editor preview nothing is inflated, so it returns before any synthetic
        // view reference is touched.
        if(isInEditMode)return
        LayoutInflater.from(context).inflate(R.layout.layout_acgf2c,this)
        view_singleSongBottom_dismiss.setOnClickListener(this)
        ll_bottomView_soundEffectContainer.bindClickListener(this)
        // The popup starts gone until a show call.
        hideBottomPopupLayout()
    }

    /**
     * 根据不同type值显示弹出布局
     */
    fun showBottomPopupByType(type: Int = 1000){
        visibility = View.VISIBLE
        // Hiding all panels first means only the chosen one is visible after switching types.
        hideLayout()

        // A type with no branch, such as 999, leaves the container visible with no panel shown.
        when(type){
            1000 -> {
                ll_bottomView_chooseSongContainer.visibility = View.VISIBLE
                // The song panel reloads its music info each time it is shown.
                ll_bottomView_chooseSongContainer.getMusicInfo()
            }
            1001 ->  ll_bottomView_onLineContainer.visibility = View.VISIBLE
            1002 ->  ll_bottomView_soundEffectContainer.visibility = View.VISIBLE

        }
    }

    fun showHasSongData(musicBeanList:ArrayList<MusicBean> = arrayListOf()){
        ll_bottomView_chooseSongContainer.loadHasSongData(musicBeanList)
    }

    fun bindPushHelper(pushHelper: RoomSpeakerManager){
        ll_bottomView_onLineContainer.bindData(pushHelper)
    }

    /**
     * 隐藏弹出布局
     */
    fun hideBottomPopupLayout(){
        visibility = View.GONE
        hideLayout()
    }

    private fun hideLayout(){
        ll_bottomView_chooseSongContainer.visibility = View.GONE
        ll_bottomView_onLineContainer.visibility = View.GONE
        ll_bottomView_soundEffectContainer.visibility = View.GONE
    }

    // Any other clicked id is ignored.
    override fun onLazyClick(v: View) {
        when(v.id){
            R.id.iv_soundEffect_close,
            R.id.view_singleSongBottom_dismiss -> hideBottomPopupLayout()
        }
    }

}
