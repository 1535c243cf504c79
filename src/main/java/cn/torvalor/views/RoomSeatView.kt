/*
 * Draws one seat of a room: an optional video SurfaceView inside a container, an empty-seat image,
 * a seat tag and a border, all styled by setRoomView according to room type and seat index. The
 * layout is inflated into this view once, at construction. Each setRoomView call resets the
 * container background and hides the empty-seat image before the room-type branch shows what it
 * needs.
 */
package cn.torvalor.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import cl.app.utils.StringUtils

import cn.torvalor.utils.setSurfaceViewCorner
import com.ixvafen.qianshou.R
import com.ixvafen.qianshou.databinding.Layout94xjutBinding

class RoomSeatView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var binding: Layout94xjutBinding? = null

    init {
        // Inflating with attachToRoot true adds the layout as this view's children, and bind wraps
        // the inflated result.
        binding = Layout94xjutBinding.bind(
            LayoutInflater.from(context).inflate(R.layout.layout_94xjut, this, true)
        )
    }

    fun setRoomView(roomType: Int, index: Int, surfaceView: SurfaceView) {
        //先添加画面
        if (index == 0 && roomType != 7) {
            // A View can have only one parent, and addView throws IllegalStateException if the
            // surface is still attached elsewhere, so it is detached first.
            val parent = surfaceView.parent
            if (parent is ViewGroup) {
                parent.removeView(surfaceView)
            }
            // Clearing first keeps a single surface in the container across repeated calls.
            binding?.surfaceContainerLayout?.removeAllViews()
            binding?.surfaceContainerLayout?.addView(surfaceView)
        }
        binding?.surfaceContainerLayout?.setBackgroundColor(Color.parseColor("#1AFFFFFF"))
        binding?.clEmptySeat?.visibility = View.GONE
        // Room types without a branch keep only the reset background and the hidden empty-seat
        // image.
        when (roomType) {
            1 -> {
                binding?.let {
                    it.clEmptySeat?.visibility = View.VISIBLE
                    // Indexes 1 and 2 each get their own image; every other index, including 0,
                    // shares a third.
                    it.clEmptySeat.setImageResource(
                        when (index) {
                            1 -> R.drawable.res_ck2vfbv5
                            2 -> R.drawable.res_u7mc294h
                            else -> R.drawable.res_ose3muui
                        }
                    )
                    it.tagSeatTv.text = if (index == 0) "房主" else null
                    // 只有房主位显示标签
                    it.tagSeatTv.visibility = if (index == 0) View.VISIBLE else View.GONE
                }
            }

            5 -> {
                binding?.let {
                    it.clEmptySeat?.visibility = View.VISIBLE
                    it.clEmptySeat.setImageResource(R.drawable.res_ose3muui)
                    // Index 3 shows "3", and index 0 shows the room-owner label.
                    it.tagSeatTv.text = if (index == 0) "房主" else "" + index
                    it.tagSeatTv.visibility = View.VISIBLE
                    // The owner seat gets the border and a 10dp corner value; other seats get 0,
                    // so a reused view loses the rounding.
                    if (index == 0) {
                        it.viewBorder.visibility = View.VISIBLE
                        it.surfaceContainerLayout.setSurfaceViewCorner(StringUtils.dip2Pixel(10f).toFloat()
                        )
                    } else {
                        it.viewBorder.visibility = View.GONE
                        it.surfaceContainerLayout.setSurfaceViewCorner(0f)
                    }
                }
            }

            7 -> {
                binding?.let {
                    // Type 7 replaces the translucent background with a drawable and leaves the
                    // empty-seat image hidden.
                    it.surfaceContainerLayout.setBackgroundResource(R.drawable.res_9l6j0y8q)
                }
            }

            9 -> {
                binding?.let {
                    it.clEmptySeat?.visibility = View.VISIBLE
                    it.clEmptySeat.setImageResource(R.drawable.res_ose3muui)
                    // This uses the same tag rule as type 5, but leaves the border and corner
                    // settings untouched.
                    it.tagSeatTv.text = if (index == 0) "房主" else "" + index
                    it.tagSeatTv.visibility = View.VISIBLE
                }
            }
        }
    }

}
