/*
 * Builds a vertical, horizontally centred item with an icon above a title by inflating a layout
 * into itself. It then fills both from XML attributes read through the CommonSettingItemView
 * styleable. The init block runs initView on every construction, so the two child references are
 * set before setImageDrawable or setTitle can be used, and both setters do nothing if a child was
 * not found.
 */
package cn.torvalor.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ixvafen.qianshou.R

class IconTitleItemView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null,
                                                  defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private var headIv: ImageView? = null
    private var titleTv: TextView? = null

    private fun initView(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) {
        orientation = VERTICAL //设置垂直布局
        gravity = Gravity.CENTER_HORIZONTAL // 设置居中对齐
        LayoutInflater.from(context).inflate(R.layout.layout_tzkhnf, this, true)
        headIv = findViewById(R.id.icon_iv)
        titleTv = findViewById(com.push.R.id.title_tv)

        // The drawable comes from attribute index 0 and the title from index 1. With a null
        // context no array is obtained, and the children stay empty.
        val array = context?.obtainStyledAttributes(attrs, R.styleable.CommonSettingItemView, defStyleAttr, 0)
        array?.let {
            val title = it.getString(1)
            val drawable = it.getDrawable(0)
            headIv?.setImageDrawable(drawable)
            titleTv?.setText(title)
        }
        array?.recycle()
    }

    fun setImageDrawable(drawableId: Int) {
        headIv?.setImageResource(drawableId)
    }

    fun setTitle(content: String?) {
        titleTv?.setText(content)
    }

    init {
        initView(context, attrs, defStyleAttr)
    }

    companion object {
        const val TAG = "CT"
    }
}
