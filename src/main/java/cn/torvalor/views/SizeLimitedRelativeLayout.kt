/*
 * Measures a RelativeLayout within optional minimum and maximum width and height, each read from
 * styleable attributes or set in code. A bound of 0 means no limit. onMeasure first shrinks the
 * parent's specs to the maximums and measures. If the result falls below a minimum, it measures
 * again with an exact minimum size. Every setter requests a new layout so a changed bound takes
 * effect.
 */
package cn.torvalor.views

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.ixvafen.qianshou.R

@Deprecated("弃用")
class SizeLimitedRelativeLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes) {

    // 最小宽度
    var minWidth: Int = 0
        set(value) {
            field = value
            requestLayoutAndInvalidate()
        }

    // 最大宽度
    var maxWidth: Int = 0
        set(value) {
            field = value
            requestLayoutAndInvalidate()
        }

    // 最小高度
    var minHeight: Int = 0
        set(value) {
            field = value
            requestLayoutAndInvalidate()
        }

    // 最大高度
    var maxHeight: Int = 0
        set(value) {
            field = value
            requestLayoutAndInvalidate()
        }

    init {
        // Styleable indices map as 3 min width, 1 max width, 2 min height and 0 max height; a
        // missing attribute gives 0, meaning unbounded.
        context.obtainStyledAttributes(attrs, R.styleable.AdaptiveRelativeLayout).run {
            minWidth = getDimension(3, 0f).toInt()
            maxWidth = getDimension(1, 0f).toInt()
            minHeight = getDimension(2, 0f).toInt()
            maxHeight = getDimension(0, 0f).toInt()
            recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = getMaxMeasureSpec(widthMeasureSpec, maxWidth)
        val heightSize = getMaxMeasureSpec(heightMeasureSpec, maxHeight)
        // This first pass sets measuredWidth and measuredHeight, which the minimum helpers compare
        // against.
        super.onMeasure(widthSize, heightSize)
        val minWidthMeasureSpec = getMinWidthMeasureSpec(widthSize)
        val minHeightMeaureSpec = getMinHeightMeasureSpec(heightSize)
        // Only a spec raised to a minimum triggers the second pass.
        if (widthSize != minWidthMeasureSpec || heightSize != minHeightMeaureSpec)
            super.onMeasure(minWidthMeasureSpec, minHeightMeaureSpec)
    }

    private fun getMaxMeasureSpec(widthMeasureSpec: Int, size: Int): Int {
        var newMeasureSpec = widthMeasureSpec
        // Only a positive bound below the offered size changes the spec.
        if (size > 0) {
            if (MeasureSpec.getSize(newMeasureSpec) > size) {
                // AT_MOST keeps its mode. Example: AT_MOST 500 with max 300 becomes AT_MOST 300,
                // while EXACTLY 500 becomes EXACTLY 300.
                if (MeasureSpec.getMode(newMeasureSpec) == MeasureSpec.AT_MOST) {
                    newMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST)
                } else {
                    newMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
                }
            }
        }
        return newMeasureSpec
    }

    private fun getMinWidthMeasureSpec(widthMeasureSpec: Int): Int {
        var newMeasureSpec = widthMeasureSpec
        val mode = MeasureSpec.getMode(newMeasureSpec)
        // An EXACTLY spec is kept even when it is below the minimum. Otherwise, if the first pass
        // measured 60 with minWidth 100, the spec becomes EXACTLY 100, and this can exceed
        // maxWidth.
        if (mode != MeasureSpec.EXACTLY) {
            if (measuredWidth < minWidth) {
                newMeasureSpec = MeasureSpec.makeMeasureSpec(minWidth, MeasureSpec.EXACTLY)
            }
        }
        return newMeasureSpec
    }

    private fun getMinHeightMeasureSpec(heightMeasureSpec: Int): Int {
        var newMeasureSpec = heightMeasureSpec
        val mode = MeasureSpec.getMode(newMeasureSpec)
        if (mode != MeasureSpec.EXACTLY) {
            // Same rule as for width: a height measured below minHeight is forced to EXACTLY
            // minHeight unless the spec is already EXACTLY.
            if (measuredHeight < minHeight) {
                newMeasureSpec = MeasureSpec.makeMeasureSpec(minHeight, MeasureSpec.EXACTLY)
            }
        }
        return newMeasureSpec
    }

    private fun requestLayoutAndInvalidate() {
        requestLayout()
        invalidate()
    }
}
