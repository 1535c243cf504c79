package cn.torvalor.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * Panel of the KTV bottom popup for a user's own song list. KtvBottomPopupView shows one panel at a time; this
 * one stacks the views its layout puts in it from top to bottom.
 */
class KtvPersonSongListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
    }
}
