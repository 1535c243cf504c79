/*
 * Bottom popup panel that holds six KTV sub-panels inside one inflated layout and shows at most
 * one of them at a time. showBottomPopupByType makes the panel visible, hides every sub-panel
 * through hideLayout and then reveals the one matching an integer code. hideBottomPopupLayout
 * hides the panel and resets all sub-panels. Both methods look children up by id, so the layout
 * must have been inflated by initView first.
 */
package cn.torvalor.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.OnLazyClickListener
import com.ixvafen.qianshou.R

class KtvBottomPopupView : ConstraintLayout, OnLazyClickListener {
    constructor(context: Context) : super(context) {
        initView()
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    ) {
        initView()
    }

    /**
     * Shared by all three constructors. The layout is attached directly to this view, so the
     * children found later by findViewById belong to it.
     */
    private fun initView() {
        // In the layout editor preview nothing is inflated and no click listener is registered.
        if (isInEditMode) return
        LayoutInflater.from(context).inflate(R.layout.layout_g1w8k7, this)
        // Must run after inflation because hideLayout looks up the inflated children, and it makes
        // the panel start hidden.
        hideBottomPopupLayout()
        findViewById<View>(R.id.view_ktvSongBottom_dismiss).setOnClickListener(this)
    }

    /**
     * Callback for the listener registered in initView; it hides the panel when the clicked view's
     * id matches.
     */
    override fun onLazyClick(v: View) {
        when (v.id) {
            com.rallera.xindong.R.id.view_ktvSongBottom_dismiss -> {
                hideBottomPopupLayout()
            }
        }
    }

    /**
     * Resets first so only the requested sub-panel stays visible. The codes are 1000
     * SongListTabView (the default), 1001 KtvHaveSongListView, 1002 KtvUserClickSongView, 1003
     * KtvChooseGiftSongView, 1004 KtvPersonSongListView and 1005 KtvJumpLineSettingView. For
     * example, showBottomPopupByType(1004) leaves only KtvPersonSongListView visible. An unknown
     * code shows the panel with every sub-panel gone.
     */
    fun showBottomPopupByType(type: Int = 1000) {
        visibility = View.VISIBLE
        hideLayout()
        when (type) {
            1003 -> {
                findViewById<KtvChooseGiftSongView>(R.id.ll_ktvSongChooseGift_container).visibility =
                        View.VISIBLE
            }
            1004 -> {
                findViewById<KtvPersonSongListView>(R.id.ll_ktvPersonSongList_container).visibility =
                        View.VISIBLE
            }
            1000 -> {
                findViewById<SongListTabView>(R.id.ll_bottomView_ktvSongContainer).visibility =
                        View.VISIBLE
            }
            1001 -> {
                findViewById<KtvHaveSongListView>(R.id.cl_bottomView_ktvHaveSongContainer).visibility =
                        View.VISIBLE
            }
            1002 -> {
                findViewById<KtvUserClickSongView>(R.id.ll_bottomView_ktvClickSongContainer).visibility =
                        View.VISIBLE
            }
            1005 -> {
                findViewById<KtvJumpLineSettingView>(R.id.ll_ktvJumpLineSetting_container).visibility =
                        View.VISIBLE
            }
        }
    }

    /**
     * Leaves the same state as right after initView: the panel is GONE and so is every sub-panel.
     */
    fun hideBottomPopupLayout() {
        visibility = View.GONE
        hideLayout()
    }

    /**
     * The list must cover every case in showBottomPopupByType, or a sub-panel shown once would
     * stay visible under later ones.
     */
    private fun hideLayout() {
        findViewById<SongListTabView>(R.id.ll_bottomView_ktvSongContainer).visibility = View.GONE
        findViewById<KtvHaveSongListView>(R.id.cl_bottomView_ktvHaveSongContainer).visibility =
                View.GONE
        findViewById<KtvUserClickSongView>(R.id.ll_bottomView_ktvClickSongContainer).visibility =
                View.GONE
        findViewById<KtvChooseGiftSongView>(R.id.ll_ktvSongChooseGift_container).visibility = View.GONE
        findViewById<KtvPersonSongListView>(R.id.ll_ktvPersonSongList_container).visibility = View.GONE
        findViewById<KtvJumpLineSettingView>(R.id.ll_ktvJumpLineSetting_container).visibility = View.GONE
    }
}
