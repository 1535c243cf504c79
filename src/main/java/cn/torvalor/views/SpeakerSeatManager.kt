/*
 * Builds the speaker seats inside a ConstraintLayout. It clears the container and adds
 * RoomSeatView children with generated ids, laid out by roomType, then sets the container's top
 * margin. roomType starts at 1. setChangeRoomType rebuilds the seats and then passes roomType,
 * seat index and the SurfaceView to each seat. Child index must equal seat index, so seats are
 * added in order. showBeautyPreviewView moves the SurfaceView into a preview frame and hides the
 * seats, and restores them when asked to hide the preview.
 */
package cn.torvalor.views

import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import cl.app.utils.ScreenUtils
import cl.app.utils.StringUtils

import cn.torvalor.utils.dp
class SpeakerSeatManager(val curSpeakerSeatContainer: ConstraintLayout) {
    private var roomType = 1//默认房间

    init {
        initView()
    }

    private fun initView() {
        // The top offset is 48dp + 138dp + status bar height; every type except 7 uses it.
        val margin =
            48.dp + 138.dp + ScreenUtils.getStatusBarHeight(
                curSpeakerSeatContainer.context
            )
        curSpeakerSeatContainer.removeAllViews()
        // The cast requires the container to sit in a ConstraintLayout. This object is changed
        // below and set back at the end so the new margin takes effect.
        val layoutParams = curSpeakerSeatContainer.layoutParams as ConstraintLayout.LayoutParams
        val list = ArrayList<Int>()
        // Seat counts: type 9 gives 9, type 5 gives 7, type 7 gives 1, any other type gives 3.
        // setSpeakerData repeats this mapping, so the two must stay in step.
        val position = when (roomType) {
            9 -> 9
            5 -> 7
            7 -> 1
            else -> 3
        }
        for (i in 0 until position) {
            list.add(i)
        }
        // Despite its name, dip5 is a 1dp gap.
        val dip5 = 1.dp
        val screenWidth = ScreenUtils.getDisplayWidth()

        when (roomType) {
            // Type 7 has one seat that fills the container, with no top margin and no constraints
            // set.
            7 -> {
                layoutParams.topMargin = 0
                for ((index, _) in list.withIndex()) {
                    val roomSeatView = RoomSeatView(curSpeakerSeatContainer.context).apply {
                        id = View.generateViewId()
                    }
                    val layoutParams = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.MATCH_PARENT
                    )
                    curSpeakerSeatContainer.addView(roomSeatView, layoutParams)
                }
            }
            9 -> {
                layoutParams.topMargin = margin
                // Example: on a 1080px screen with 1dp = 3px, itemWidth = (1080 - 6) / 3 = 358px,
                // giving square seats in a 3×3 grid.
                val itemWidth = (screenWidth - dip5 * 2) / 3

                list.forEachIndexed { index, _ ->
                    val roomSeatView = RoomSeatView(curSpeakerSeatContainer.context).apply {
                        id = View.generateViewId()
                    }
                    val layoutParams = ConstraintLayout.LayoutParams(itemWidth, itemWidth)
                    // Example: index 4 is row 1, col 1. It starts after child 3 and sits below
                    // child 1.
                    val row = index / 3
                    val col = index % 3
                    if (col == 0) {
                        layoutParams.startToStart = 0
                    } else {
                        // Children are added in index order, so getChildAt(index - 1) is the left
                        // neighbour and getChildAt(index - 3) is the seat above.
                        layoutParams.startToEnd = curSpeakerSeatContainer.getChildAt(index - 1).id
                        layoutParams.marginStart = dip5
                    }
                    if (col == 2) {
                        layoutParams.endToEnd = 0
                    }

                    if (row == 0) {
                        layoutParams.topToTop = 0
                        layoutParams.topMargin = dip5
                    } else {
                        layoutParams.topToBottom =
                            curSpeakerSeatContainer.getChildAt(index - 3).id
                        layoutParams.topMargin = dip5
                    }
                    curSpeakerSeatContainer.addView(roomSeatView, layoutParams)
                }
            }
            // Type 5 puts a square host seat top-left with a 6dp start margin. Six seats follow in
            // two rows of three, each with a height of 140/125 of its width.
            5 -> {
                layoutParams.topMargin = margin
                for ((index, _) in list.withIndex()) {
                    if (index == 0) {
                        val roomSeatView = RoomSeatView(curSpeakerSeatContainer.context).apply {
                            id = View.generateViewId()
                        }
                        val itemWidth = (screenWidth - dip5 * 2) / 3
                        val layoutParams = ConstraintLayout.LayoutParams(itemWidth, itemWidth)
                        layoutParams.startToStart = 0
                        layoutParams.topToTop = 0
                        layoutParams.marginStart = 6.dp
                        curSpeakerSeatContainer.addView(roomSeatView, layoutParams)
                    } else {
                        val itemWidth = (screenWidth - dip5 * 2) / 3
                        val roomSeatView = RoomSeatView(curSpeakerSeatContainer.context).apply {
                            id = View.generateViewId()
                        }
                        val layoutParams = ConstraintLayout.LayoutParams(
                            itemWidth,
                            (itemWidth * 140f / 125f).toInt()
                        )
                        // realIndex numbers the six seats from 0. Their child index is realIndex +
                        // 1 because of the host seat.
                        val realIndex = index - 1
                        val row = realIndex / 3
                        val col = realIndex % 3
                        if (col == 0) {
                            layoutParams.startToStart = 0
                        } else {
                            // The left neighbour's child index is realIndex. Example: index 2
                            // (realIndex 1) starts after child 1.
                            layoutParams.startToEnd = curSpeakerSeatContainer.getChildAt(realIndex).id
                            layoutParams.marginStart = dip5
                        }
                        if (col == 2) {
                            layoutParams.endToEnd = 0
                        }

                        // The first row hangs below the host seat. Example: index 4 sits below
                        // child 1, the seat directly above it.
                        if (row == 0) {
                            layoutParams.topToBottom =
                                curSpeakerSeatContainer.getChildAt(0).id
                            layoutParams.topMargin = 6.dp
                        } else {
                            layoutParams.topToBottom =
                                curSpeakerSeatContainer.getChildAt(index - 3).id
                            layoutParams.topMargin = dip5
                        }
                        curSpeakerSeatContainer.addView(roomSeatView, layoutParams)
                    }
                }
            }
            else -> {
                layoutParams.topMargin = margin
                list.forEachIndexed { index, _ ->
                    val roomSeatView = RoomSeatView(curSpeakerSeatContainer.context).apply {
                        id = View.generateViewId()
                    }
                    if (index == 0) {
                        // The host seat is centred, with 107dp taken off each side. Example:
                        // 1080px with 1dp = 3px gives 1080 - 642 = 438px wide and 438 × 169 / 161
                        // = 459px tall.
                        val firstItemWidth =
                            (screenWidth - StringUtils.dip2Pixel(107f) * 2).toInt()
                        val firstItemHeight = (firstItemWidth * 169f / 161f).toInt()
                        val layoutParams = ConstraintLayout.LayoutParams(
                            firstItemWidth,
                            firstItemHeight
                        )
                        layoutParams.apply {
                            startToStart = 0
                            endToEnd = 0
                            topToTop = 0
                            topMargin = dip5
                        }
                        curSpeakerSeatContainer.addView(roomSeatView, layoutParams)
                    } else {
                        // Two seats share the row below the host, separated by a 1dp gap, each
                        // with a height of 200/188 of its width.
                        val itemWidth = (screenWidth - dip5) / 2
                        val layoutParams = ConstraintLayout.LayoutParams(
                            itemWidth,
                            (itemWidth * 200f / 188f).toInt()
                        )
                        layoutParams.topToBottom = curSpeakerSeatContainer.getChildAt(0).id
                        layoutParams.topMargin = dip5
                        if (index == 1) {
                            layoutParams.startToStart = 0
                        } else {
                            // Seat 2 starts after seat 1 and is pinned to the end, closing the
                            // row.
                            layoutParams.startToEnd = curSpeakerSeatContainer.getChildAt(1).id
                            layoutParams.marginStart = dip5
                            layoutParams.endToEnd = 0
                        }
                        curSpeakerSeatContainer.addView(roomSeatView, layoutParams)
                    }
                }
            }
        }
        // Setting the params back requests a new layout with the changed top margin.
        curSpeakerSeatContainer.layoutParams = layoutParams
    }

    /**
     * The order matters: the type is stored, the children are rebuilt, and only then are the seats
     * bound by index.
     */
    fun setChangeRoomType(roomType: Int, surfaceView: SurfaceView) {
        this.roomType = roomType
        initView()
        setSpeakerData(roomType, surfaceView)
    }

    fun showBeautyPreviewView(
        previewBeautyView: FrameLayout,
        surfaceView: SurfaceView,
        isShow: Boolean
    ) {
        previewBeautyView.removeAllViews()
        if (isShow) {
            curSpeakerSeatContainer.visibility = View.GONE
            previewBeautyView.visibility = View.VISIBLE
            // A View can have only one parent, so it is detached before addView, which would
            // otherwise throw.
            if (surfaceView.parent is ViewGroup) {
                (surfaceView.parent as? ViewGroup)?.removeView(surfaceView)
            }
            previewBeautyView.addView(
                surfaceView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        } else {
            // Hiding the preview rebuilds all seats and hands the SurfaceView back to them through
            // setSpeakerData.
            setChangeRoomType(roomType, surfaceView)
            curSpeakerSeatContainer.visibility = View.VISIBLE
            previewBeautyView.visibility = View.GONE
        }
    }

    private fun setSpeakerData(roomType: Int, surfaceView: SurfaceView) {
        val list = ArrayList<Int>()
        val position = when (roomType) {
            9 -> 9
            5 -> 7
            7 -> 1
            else -> 3
        }
        for (i in 0 until position) {
            list.add(i)
        }
        // The safe cast skips any child that is not a RoomSeatView, and a missing child index
        // gives null and is skipped.
        list.forEachIndexed { index, _ ->
            (curSpeakerSeatContainer.getChildAt(index) as? RoomSeatView)?.setRoomView(roomType, index, surfaceView)
        }
    }
}
