/*
 * Wraps an empty-state layout: the image and text are looked up once from the given view, which
 * may be null, and show or hide toggle that root view.
 */
package cn.torvalor.utils

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixvafen.qianshou.R

class EmptyStateView(view: View?) : BaseEmptyView(view) {
    private var emptyImage: ImageView? = view?.findViewById(R.id.empty_image)
    private var emptyText: TextView? = view?.findViewById(R.id.empty_content_text)

    /**
     * Null or empty content keeps whatever text is already shown.
     */
    override fun setEmptyContent(content: String?) {
        if (!TextUtils.isEmpty(content)) {
            emptyText?.text = (content)
        }
    }

    override fun setTopMargin(topMargin: Int) {
        super.setTopMargin(topMargin)
        val params = emptyImage?.layoutParams as LinearLayout.LayoutParams
        params.topMargin = topMargin
        emptyImage?.layoutParams = params
    }

    override fun show() {
        view?.visibility = View.VISIBLE
    }

    /**
     * Uses GONE, so the hidden view takes no layout space.
     */
    override fun hide() {
        view?.visibility = View.GONE
    }

    override fun setEmptyImageRes(res: Int) {
        emptyImage?.setImageResource(res)
    }
}
