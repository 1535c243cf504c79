/*
 * Renders numeric code entry as a row of boxes with a blinking cursor. An invisible EditText fills
 * the view and holds the real text. A LinearLayout of maxLength TextViews sits above it and is
 * redrawn from that text in afterTextChanged. A single ValueAnimator fades the cursor in the
 * current box; it is cancelled and replaced whenever the cursor moves, and stopped on detach or
 * when every box is filled.
 */
package cn.torvalor.views

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt
import androidx.core.view.get

import cl.app.utils.StringUtils

import com.ixvafen.qianshou.R

class VerificationCodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr), TextWatcher {
    companion object {
        private const val TAG = "CY"
    }

    /**最大长度*/
    private var maxLength = 4

    /**输入框*/
    private val editText = EditText(context)

    /**最大数字框框*/
    private val linearLayout = LinearLayout(context)

    /**光标颜色*/
    private var cursorColor: Int = 0

    /**数字颜色*/
    private var numberColor: Int = 0

    /**数字框背景*/
    private var numberBackground: Drawable? = null

    /**聚集效果的背景*/
    private var numberFocusedBackground: Drawable? = null

    private var numberSpacing: Int = 0
    private var numberSize: Float = 0f

    private var animator: Animator? = null

    var onInputComplete: ((String) -> Unit)? = null

    init {
        // Attribute indices: 0 cursor colour, 1 length, 2 box background, 3 digit colour, 4
        // focused background, 5 digit size, 6 spacing.
        context.obtainStyledAttributes(attrs, R.styleable.VerificationCodeView).let { ta ->
            maxLength = ta.getInt(1, 4)
            cursorColor = ta.getColor(0, Color.RED)
            numberColor =
                ta.getColor(3, "#1A1B1C".toColorInt())
            numberBackground = ta.getDrawable(2)
            numberFocusedBackground =
                ta.getDrawable(4)
            numberSpacing = ta.getDimensionPixelSize(
                6,
                StringUtils.dip2Pixel(17f)
            )
            numberSize = ta.getDimension(
                5,
                StringUtils.dip2Pixel(25f).toFloat()
            )
            ta.recycle()
            // With no box background given, both states fall back to the same drawable, so a
            // focused background given on its own is overwritten.
            if (numberBackground == null) {
                numberBackground = ContextCompat.getDrawable(context, R.drawable.res_5sqx8580)
                numberFocusedBackground = ContextCompat.getDrawable(context, R.drawable.res_5sqx8580)
            }
        }

        editText.apply {
            inputType = InputType.TYPE_CLASS_NUMBER
            isCursorVisible = false
            textSize = 0f
            filters = arrayOf(InputFilter.LengthFilter(maxLength))
            background = null

            setTextIsSelectable(false)
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
            addTextChangedListener(this@VerificationCodeView)
        }

        addView(editText)
        linearLayout.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        linearLayout.orientation = LinearLayout.HORIZONTAL
        addView(linearLayout)
        // Zero width with weight 1 splits the width evenly. Each box after the first gets
        // numberSpacing as its start margin, so 4 boxes have 3 gaps.
        for (i in 0 until maxLength) {
            val tv = TextView(context)
            tv.gravity = Gravity.CENTER
            val param = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
            param.weight = 1f
            if (i != 0) {
                param.marginStart = numberSpacing
            }
            tv.layoutParams = param
            tv.background = numberBackground
            linearLayout.addView(tv)
        }
        updateCursor(0)
    }

    /**
     * Drops the old animation and its listeners so the previous box stops recolouring. It then
     * puts a focused "|" in box index and loops a one-second fade of that character from full to
     * zero alpha, after a 100 ms delay. index must be below maxLength.
     */
    private fun updateCursor(index: Int) {
        animator?.removeAllListeners()
        animator?.cancel()
        //范围内按照0-255 255是不透明
        val tv = linearLayout[index] as TextView
        tv.apply {
            background = numberFocusedBackground
            text = "|"
            setTextSize(TypedValue.COMPLEX_UNIT_PX, numberSize)

        }
        // Only the RGB bits are kept, because the animator supplies alpha; Color.RED gives red
        // 255, green 0, blue 0.
        val cursorRGC = cursorColor and 0x00FFFFFF
        val red = (cursorRGC shr 16) and 0xFF
        val green = (cursorRGC shr 8) and 0xFF
        val blue = cursorRGC and 0xFF
        animator = ValueAnimator.ofFloat(1f, 0f).apply {
            duration = 1000
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            startDelay = 100
            addUpdateListener {
                // animatedValue runs from 1 to 0, so alpha runs from 255 to 0; 0.5 gives 127.
                val alpha = (it.animatedValue as Float * 0xFF).toInt()
                val temp = Color.argb(
                    alpha,
                    red,
                    green,
                    blue
                )
                tv.setTextColor(temp)
            }
        }
        animator?.start()
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    /**
     * Rewrites every box from the current text. Boxes past the end get null text, and all boxes
     * get the digit colour and size, which replaces any cursor. For "12" of 4, the cursor then
     * moves to box 2; at full length the animation is only stopped.
     */
    override fun afterTextChanged(s: Editable) {
        val length = s.length
        for (i in 0 until maxLength) {
            val char = s.getOrNull(i)
            val tv = linearLayout[i] as TextView
            tv.text = char?.toString()
            tv.setTextColor(numberColor)
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, numberSize)
            tv.background =
                if (i > length) numberBackground
                else numberFocusedBackground
        }
        if (length < maxLength) {
            updateCursor(length)
            onInputComplete?.invoke(s.toString())
        } else {
            Log.d(TAG, "afterTextChanged: length=$length")
            animator?.removeAllListeners()
            animator?.cancel()
            onInputComplete?.invoke(s.toString())
        }
    }

    /**
     * Restarts the cursor after re-attachment, because onDetachedFromWindow cancels it.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val length = editText.text.length
        if (length < maxLength) {
            updateCursor(length)
        }
    }

    override fun onDetachedFromWindow() {
        animator?.removeAllListeners()
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    /**
     * Exposes the hidden input; edits made through it still reach afterTextChanged.
     */
    fun getTextEdt(): EditText {
        return editText
    }
}
