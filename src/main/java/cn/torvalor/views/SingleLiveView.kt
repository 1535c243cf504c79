/*
 * Row of six SingleLiveSeatView seats inflated from one layout, which bindData fills with fixed
 * states.
 */
package cn.torvalor.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixvafen.qianshou.R

@Deprecated("废弃")
class SingleLiveView : ConstraintLayout {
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
        LayoutInflater.from(context).inflate(R.layout.layout_862hp5, this)
    }

    /**
     * Seat one gets the speaker state, and seats two to six get the empty state numbered 2 to 6 to
     * match their container ids. In edit mode nothing is inflated, so these lookups find no seats.
     */
    fun bindData() {
        findViewById<SingleLiveSeatView>(R.id.cl_singleLive_oneContainer).bindSpeakerData()
        findViewById<SingleLiveSeatView>(R.id.cl_singleLive_twoContainer).bindEmptyLayout(2)
        findViewById<SingleLiveSeatView>(R.id.cl_singleLive_threeContainer).bindEmptyLayout(3)
        findViewById<SingleLiveSeatView>(R.id.cl_singleLive_fourContainer).bindEmptyLayout(4)
        findViewById<SingleLiveSeatView>(R.id.cl_singleLive_fiveContainer).bindEmptyLayout(5)
        findViewById<SingleLiveSeatView>(R.id.cl_singleLive_sixContainer).bindEmptyLayout(6)
    }


}
