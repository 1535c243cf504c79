/*
 * Lets callers set a view's height and Y translation and read its displayed height.
 */
package cl.base

import android.view.View

interface ViewHeightTarget {
    fun translationYTarget(): View
    fun updateTargetHeight(tH: Int)
    fun updateTargetTranslationY(tY: Float)
    fun referHeight(): Float

    fun referTranslationY(): Float

    fun getCurrentDisplayHeight():Float{
        // Example: height 800 and translation 200 give 600.
        return referHeight() - referTranslationY()
    }
}
