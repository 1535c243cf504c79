/*
 * Draws a stroked arc that starts at the top as a full ring and shrinks to nothing over a
 * 15-second linear animation. initView sets up the paint once. onMeasure fits a square bounding
 * box into the smaller side of the view. onDraw paints the arc from the shared mCurAngle, which
 * the ValueAnimator callback updates before invalidating the view. startCountDown and
 * stopCountDown manage a single animator, and stopping freezes the current angle rather than
 * resetting it.
 */
package cn.torvalor.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import cl.app.utils.StringUtils

class CountDownRingView : View {

    private lateinit var mPaint: Paint
    private lateinit var mRect: RectF
    /**
     * Sweep in degrees passed to drawArc. Negative values sweep counterclockwise, so -360 is a
     * full ring and 0 draws nothing.
     */
    private var mCurAngle = -360f
    private var mStrokeWidth = 0f
    private var mWidth = 0
    private var mHeight = 0
    private var mAnimation: ValueAnimator? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        initView()
    }

    private fun initView() {
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mRect = RectF()

        // In the layout editor the paint keeps its defaults and mStrokeWidth stays 0, so the
        // preview never calls StringUtils.
        if (isInEditMode) return
        mPaint.color = Color.parseColor("#FE3B54")
        mStrokeWidth = StringUtils.Dp2Px(context, 2f).toFloat()
        mPaint.strokeWidth = mStrokeWidth
        mPaint.style = Paint.Style.STROKE
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mWidth = MeasureSpec.getSize(widthMeasureSpec)
        mHeight = MeasureSpec.getSize(heightMeasureSpec)

        // The smaller side makes the oval a circle anchored at the top-left. The stroke is centred
        // on the arc path, so insetting by the full stroke width keeps it inside the bounds. For
        // example, a 200x300 px view with no padding and a 6 px stroke gives a rect from 6 to 194.
        val viewSize = mWidth.coerceAtMost(mHeight)
        mRect.set(
            paddingLeft + mStrokeWidth,
            paddingTop + mStrokeWidth,
            viewSize - paddingRight - mStrokeWidth,
            viewSize - paddingBottom - mStrokeWidth
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas.drawArc(mRect, -90f, mCurAngle, false, mPaint)
    }

    fun startCountDown() {
        // Cancelling first means only one animator writes mCurAngle at a time.
        mAnimation?.cancel()
        // Animating from the current angle rather than -360 means a restart after stopCountDown
        // resumes from the remaining ring but still takes the full 15 seconds. On a fresh start,
        // the sweep at 7.5 s is -180, which is a half ring.
        mAnimation = ValueAnimator.ofFloat(mCurAngle, 0f)
        mAnimation?.duration = 1000 * 15L

        mAnimation?.addUpdateListener {
            mCurAngle = it.animatedValue as Float
            invalidate()
        }
        mAnimation?.interpolator = LinearInterpolator()
        mAnimation?.start()
    }

    fun stopCountDown() {
        mAnimation?.cancel()
        mAnimation = null
    }
}
