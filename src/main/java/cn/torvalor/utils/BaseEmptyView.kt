/*
 * Base for empty-state placeholders wrapping an optional View. Its setters default to no-ops that
 * subclasses override, while every subclass must implement show and hide.
 */
package cn.torvalor.utils

import android.view.View
import androidx.annotation.DrawableRes

abstract class BaseEmptyView(val view: View?) {

    open fun setEmptyContent(content: String?) {}

    open fun setAction(content: String?, clickListener: View.OnClickListener) {}

    open fun setEmptyImageRes(@DrawableRes res: Int) {}

    open fun setTopMargin(topMargin: Int) {}

    abstract fun show()

    abstract fun hide()
}
