/*
 * A FrameLayout that inflates a circular avatar plus a frame overlay and fills both in
 * bindAvatarAndFrame. A non-empty headType always wins and is shown as an effect image. Otherwise
 * a non-empty headId is handed to AvatarFrameHelper. With neither, the frame view is hidden.
 */
package cn.torvalor.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import cl.app.utils.StringUtils

import cn.torvalor.utils.AvatarFrameHelper
import cn.torvalor.utils.ImageUtils

import com.ixvafen.qianshou.R

class AvatarView2 : FrameLayout {
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        // In the layout editor preview nothing is inflated, so the avatar and frame child views do
        // not exist there.
        if (isInEditMode) {
            return
        }
        // Inflates into this view as the attached parent; bindAvatarAndFrame finds iv_head_avatar
        // and iv_head_avatarFrame by id inside this layout.
        LayoutInflater.from(context).inflate(R.layout.layout_h5g0as, this)
    }

    /**
     * Example: headId "12" and headType empty take the AvatarFrameHelper branch, which leaves the
     * frame's visibility unchanged here, so an earlier INVISIBLE stays unless the helper sets it.
     */
    fun bindAvatarAndFrame(avatar: String?, gender: Int = 0, headId: String?, headType: String?) {
        ImageUtils.showCircleImage(context, findViewById<ImageView>(R.id.iv_head_avatar), avatar, gender)
        if (StringUtils.isNotEmpty(headId)) {
            if (StringUtils.isNotEmpty(headType)) {
                findViewById<ImageView>(R.id.iv_head_avatarFrame).visibility = View.VISIBLE
                ImageUtils.showEffectImg(context, headType, findViewById<ImageView>(R.id.iv_head_avatarFrame), false)
            } else {
                AvatarFrameHelper.setAvatarImageFrameData(context, headId, findViewById<ImageView>(R.id.iv_head_avatarFrame))
            }
        } else {
            if (StringUtils.isNotEmpty(headType)) {
                findViewById<ImageView>(R.id.iv_head_avatarFrame).visibility = View.VISIBLE
                ImageUtils.showEffectImg(context, headType, findViewById<ImageView>(R.id.iv_head_avatarFrame), false)
            } else {
                // INVISIBLE keeps the frame's space in the layout, unlike GONE.
                findViewById<ImageView>(R.id.iv_head_avatarFrame).visibility = View.INVISIBLE
            }
        }
    }
}
