/*
 * Shows up to three circular avatars for a room. bindData hides the whole view for an empty list.
 * Otherwise it hides all three image slots, then reveals and loads one slot per entry in order, so
 * a second call with a shorter list hides slots left over from the earlier call.
 */
package cn.torvalor.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import cl.app.utils.StringUtils

import cn.torvalor.module.helper.CommonHelper
import cn.torvalor.utils.AppConfig
import cn.torvalor.utils.ImageUtils

import com.ixvafen.qianshou.R

/**
 * 描述：房间items
 */
class TopAvatarsView : ConstraintLayout {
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
        if (isInEditMode) return
        LayoutInflater.from(context).inflate(R.layout.layout_1cpfr3, this)
    }

    fun bindData(list: ArrayList<String> = ArrayList()) {
        if (CommonHelper.isEmpty(list)) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            // Resetting all three slots first lets the loop turn on only the slots that have data.
            findViewById<ImageView>(R.id.iv_roomTopAvatar_first).visibility = GONE
            findViewById<ImageView>(R.id.iv_roomTopAvatar_second).visibility = GONE
            findViewById<ImageView>(R.id.iv_roomTopAvatar_third).visibility = GONE
            // Entries past index 2 match none of the branches below and are skipped, so a list of
            // five shows only the first three.
            for (i in 0 until list.size) {
                // An entry that StringUtils reports as empty is replaced by
                // AppConfig.DEFAULT_AVATAR, so its slot still shows an image.
                val data = if (StringUtils.isEmpty(list[i])) AppConfig.DEFAULT_AVATAR else list[i]
                if (i == 0) {
                    findViewById<ImageView>(R.id.iv_roomTopAvatar_first).visibility = VISIBLE
                    ImageUtils.showCircleImage(
                        context,
                        findViewById(R.id.iv_roomTopAvatar_first),
                        data,
                        1
                    )
                }
                if (i == 1) {
                    findViewById<ImageView>(R.id.iv_roomTopAvatar_second).visibility = VISIBLE
                    ImageUtils.showCircleImage(
                        context,
                        findViewById(R.id.iv_roomTopAvatar_second),
                        data,
                        1
                    )
                }
                if (i == 2) {
                    findViewById<ImageView>(R.id.iv_roomTopAvatar_third).visibility = VISIBLE
                    ImageUtils.showCircleImage(
                        context,
                        findViewById(R.id.iv_roomTopAvatar_third),
                        data,
                        1
                    )
                }
            }
        }
    }

}
